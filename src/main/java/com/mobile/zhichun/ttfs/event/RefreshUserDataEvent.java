/*
 * Carries an int status, 0 unless one argument is passed.
 */
package com.mobile.zhichun.ttfs.event;

/**
 * 刷新用户数据
 * 
 */
public class RefreshUserDataEvent extends BaseEvent {

	public int status = 0;

	@Override
	public void setParameters(Object... obj) {
		if (obj != null && obj.length == 1) {
			// A null Integer throws NullPointerException on unboxing.
			status = (Integer) obj[0];
		}
	}
}
