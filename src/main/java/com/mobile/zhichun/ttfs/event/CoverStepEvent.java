/*
 * Carries the cover value as an Integer; only a single-argument setParameters call sets it.
 */
package com.mobile.zhichun.ttfs.event;

/**
 * 设置涂层的显示隐藏
 * 
 */
public class CoverStepEvent extends BaseEvent {
	public Integer cover;

	@Override
	public void setParameters(Object... obj) {
		if (obj != null && obj.length == 1) {
			cover = (Integer) obj[0];
		}
	}
}
