/*
 * Carries a show flag, which is true by default.
 */
package com.mobile.zhichun.ttfs.event;

/** 
 * 是否显示组件
 *
 * 
 */
public class NewMsgEvent extends BaseEvent {
	public boolean isShow = true;
	@Override
	public void setParameters(Object... obj) {
		if (obj != null && obj.length == 1) {
			// A null argument throws NullPointerException when unboxed.
			isShow = (Boolean) obj[0];
		}
	}
}
