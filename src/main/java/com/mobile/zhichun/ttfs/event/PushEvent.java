package com.mobile.zhichun.ttfs.event;

/**
 * 推送消息
 *
 */
public class PushEvent extends BaseEvent{

}
