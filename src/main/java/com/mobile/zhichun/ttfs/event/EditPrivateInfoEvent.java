/*
 * Carries one String in info, set only when setParameters gets exactly one argument.
 */
package com.mobile.zhichun.ttfs.event;

public class EditPrivateInfoEvent extends BaseEvent{

	public String info;
	
	@Override
	public void setParameters(Object... obj) {
		if (obj != null && obj.length == 1) {
			info = (String) obj[0];
		}
	}
}
