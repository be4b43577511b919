/*
 * Carries only an int type, which reads 0 until set; there is no payload field.
 */
package com.mobile.zhichun.ttfs.model;

import java.io.Serializable;

/**
 * WebSocket 推送消息
 */
public class SocketMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
