package com.mobile.zhichun.ttfs.event;

/**
 * 关闭界面
 * 
 */
public class FinishActivityEvent extends BaseEvent {

}
