package com.mobile.zhichun.ttfs.event;

/**
 * 完成
 * 
 */
public class ComepleteEvent extends BaseEvent {

}
