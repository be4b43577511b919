package com.mobile.zhichun.ttfs.event;

/**
 * 显示地图
 * 
 */
public class ShowMapEvent extends BaseEvent {

}
