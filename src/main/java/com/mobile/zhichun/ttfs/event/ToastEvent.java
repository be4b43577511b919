/*
 * Carries the message text, set from a single setParameters argument.
 */
package com.mobile.zhichun.ttfs.event;

public class ToastEvent extends BaseEvent {

	public String msg;
	@Override
	public void setParameters(Object... obj) {
		if (obj != null && obj.length == 1) {
			msg = (String) obj[0];
		}
	}

}
