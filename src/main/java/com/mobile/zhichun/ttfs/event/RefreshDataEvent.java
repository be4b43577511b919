package com.mobile.zhichun.ttfs.event;

/**
 * 刷新界面数据
 * 
 */
public class RefreshDataEvent extends BaseEvent {

}
