/*
 * Two checks with no screens: HttpUtil.doGet against a server that was started and then stopped
 * must give a Result with a non-200 status and a non-empty entity, and DateWeekUtil.getMonthDay
 * must follow the Gregorian leap-year rules.
 */
package com.mobile.zhichun.ttfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.server.ReplacementServer;
import com.mobile.zhichun.ttfs.utils.DateWeekUtil;
import com.mobile.zhichun.ttfs.utils.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A request that cannot reach the server still gives a Result to show, and
 * the birth picker's day wheel follows the month and leap years.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void anUnreachableServerGivesAFailedResultWithAMessage() throws Exception {
		ReplacementServer server = TestSupport.startServer();
		// The app is still pointed at this server's address after it stops, so the request finds
		// nothing listening.
		server.stop();
		Result result = new HttpUtil().doGet("/access/userInfo");
		assertNotEquals(200, result.getStatus());
		assertFalse(result.getEntity().isEmpty());
	}

	@Test
	public void monthLengthsFollowLeapYears() {
		// 2000 is divisible by 400, so February has 29 days.
		assertEquals(29, DateWeekUtil.getMonthDay(2000, 2));
		// 1900 is divisible by 100 but not by 400, so February has 28 days.
		assertEquals(28, DateWeekUtil.getMonthDay(1900, 2));
		assertEquals(29, DateWeekUtil.getMonthDay(1996, 2));
		assertEquals(30, DateWeekUtil.getMonthDay(1996, 11));
		assertEquals(31, DateWeekUtil.getMonthDay(1996, 12));
	}
}
