package com.mobile.zhichun.ttfs.event;

/** 
 * 登录认证
 * 
 */
public class LoginEvent extends BaseEvent {

}
