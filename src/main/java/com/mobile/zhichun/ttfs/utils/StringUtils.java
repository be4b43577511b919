package com.mobile.zhichun.ttfs.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str) || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 是否为11位手机号
	 */
	public static boolean isPhone(String phoneNo) {
		return phoneNo != null && PHONE.matcher(phoneNo.trim()).matches();
	}

	/**
	 * 图片服务器地址加上尺寸参数，如 600x600；非 http 地址原样返回
	 */
	public static String urlFormat(String url, String size) {
		if (isEmpty(url) || !url.startsWith("http")) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + "size=" + size;
	}
}
