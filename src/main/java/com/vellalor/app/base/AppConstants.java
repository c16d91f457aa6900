package com.vellalor.app.base;

/**
 * @Description: APP使用的常量
 */
public class AppConstants {

    /**
     * 用户信息的key
     */
    public final static String USER_INFO = "user_info";

}
