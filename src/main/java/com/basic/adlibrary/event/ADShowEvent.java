package com.basic.adlibrary.event;

//广告展示通知
public class ADShowEvent {

}
