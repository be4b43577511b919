/*
 * Keeps the body as an unparsed String, so callers decode entity themselves; status reads 0 until
 * set.
 */
package com.mobile.zhichun.ttfs.model;

import java.io.Serializable;

/**
 * 服务器返回结果：HTTP 状态码与返回体
 */
public class Result implements Serializable {
	private static final long serialVersionUID = 1L;

	private int status;
	private String entity;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}
}
