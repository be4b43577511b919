/*
 * showLog has an empty body, so calling it produces no output.
 */
package com.mobile.zhichun.ttfs.utils;

public class LogUtil {
	public static final boolean IS_DEBUG = false;
	public static final String ZJ = "zj";

	public static final void showLog(String msg) {
	}
}
