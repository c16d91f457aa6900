package com.basic.bdlibrary.bean;

/**
 * One news channel, as the channel list JSON gives it.
 */
public class ChannelBean {
    private String channelName;
    private int channelID;

    public String getChannelName() {
        return channelName;
    }

    public int getChannelID() {
        return channelID;
    }
}
