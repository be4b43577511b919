package com.mobile.zhichun.ttfs.utils;

/**
 * 日期工具
 */
public class DateWeekUtil {

	/**
	 * 某年某月的天数，month 为 1-12
	 */
	public static int getMonthDay(int year, int month) {
		switch (month) {
		case 2:
			boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
			return leap ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}
}
