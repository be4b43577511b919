/*
 * Carries the pager index as an Integer, set by a one-argument setParameters call.
 */
package com.mobile.zhichun.ttfs.event;

/**
 * 切换页面
 * 
 */
public class ChangePagerEvent extends BaseEvent {

	public Integer cur;

	@Override
	public void setParameters(Object... obj) {
		if (obj != null && obj.length == 1) {
			cur = (Integer) obj[0];
		}
	}
}
