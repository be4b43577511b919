package com.mobile.zhichun.ttfs.event;

/**
 * 认证状态改变，进行相应的界面操作
 * 
 */
public class AttestationStatusChangeEvent extends BaseEvent {

}
