/*
 * Two fields with plain accessors; type is a primitive int, so an advertisement whose type was
 * never set counts as type 0.
 */
package com.mobile.zhichun.ttfs.model;

import java.io.Serializable;

/**
 * 启动页广告：type 0 开屏，其它为主页
 */
public class Advertisement implements Serializable {
	private static final long serialVersionUID = 1L;

	private int type;
	private String adUrl;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}
}
