/*
 * Groups two token strings with an Account, and all three are null until set. getAccount returns
 * the very instance that was set, so edits made through it show here.
 */
package com.mobile.zhichun.ttfs.model;

import java.io.Serializable;

/**
 * 注册/登录返回的令牌与用户
 */
public class TokenModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String accessToken;
	private String imToken;
	private Account account;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getImToken() {
		return imToken;
	}

	public void setImToken(String imToken) {
		this.imToken = imToken;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}
}
