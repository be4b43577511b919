/*
 * Carries the edited Account; setParameters sets it only for exactly one argument, otherwise the
 * field stays as before.
 */
package com.mobile.zhichun.ttfs.event;

import com.mobile.zhichun.ttfs.model.Account;

/**
 * 个人信息编辑完成
 *
 */
public class EditUserInfoEvent extends BaseEvent{

	public Account account;

	@Override
	public void setParameters(Object... obj) {
		if (obj != null && obj.length == 1) {
			account = (Account) obj[0];
		}
	}
}
