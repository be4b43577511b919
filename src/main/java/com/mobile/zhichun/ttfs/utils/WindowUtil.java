package com.mobile.zhichun.ttfs.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class WindowUtil {

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
