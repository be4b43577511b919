package com.mobile.zhichun.ttfs.event;

/**
 * exit
 *
 */
public class ExitEvent extends BaseEvent {

}
