/*
 * Carries a rated account's id, a point value and text through plain accessors that check no
 * range. The id is boxed and may be null, while point reads 0 until set.
 */
package com.mobile.zhichun.ttfs.model;

import java.io.Serializable;

/**
 * 对约会对象的评价
 */
public class Evaluation implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer evaluatedAccountId;
	private int point;
	private String content;

	public Integer getEvaluatedAccountId() {
		return evaluatedAccountId;
	}

	public void setEvaluatedAccountId(Integer evaluatedAccountId) {
		this.evaluatedAccountId = evaluatedAccountId;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
