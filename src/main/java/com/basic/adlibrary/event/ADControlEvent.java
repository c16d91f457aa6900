package com.basic.adlibrary.event;

//广告控制通知
public class ADControlEvent {

}
