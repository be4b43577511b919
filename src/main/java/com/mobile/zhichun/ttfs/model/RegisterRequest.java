/*
 * Four fields with plain accessors and no validation, so nothing here checks that the fields a
 * given type needs are filled.
 */
package com.mobile.zhichun.ttfs.model;

import java.io.Serializable;

/**
 * 注册请求：type 0 手机号+验证码，1 微信，2 QQ，3 微博
 */
public class RegisterRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private String phoneNo;
	private String validateCode;
	/**
	 * Reads 0 until set, which is the phone-and-code mode, so the other modes must set it
	 * explicitly.
	 */
	private int type;
	private String deviceToken;

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getValidateCode() {
		return validateCode;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
}
