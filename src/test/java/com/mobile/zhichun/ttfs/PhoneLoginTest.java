/*
 * Drives phone sign-up end to end against a replacement server started fresh for each test.
 * askCode types the number, taps "get code" and reads back the code the server recorded. The
 * activity then submits that code, and the tests check the server, SysEnv.USER_DATA, the "TTFS"
 * preferences and the next screen. The success test goes on to register a second account through
 * RegistAsyncTask and to query matches with that account's token, so it depends on
 * SysEnv.USER_DATA being switched to that token between the two calls. The failure test submits a
 * code that differs only in its last digit.
 */
package com.mobile.zhichun.ttfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.mobile.zhichun.ttfs.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.mobile.zhichun.ttfs.activity.MainActivity;
import com.mobile.zhichun.ttfs.activity.PhoneRegistActivity;
import com.mobile.zhichun.ttfs.asynctask.AskMatcherDataAsyncTask;
import com.mobile.zhichun.ttfs.asynctask.RegistAsyncTask;
import com.mobile.zhichun.ttfs.model.Account;
import com.mobile.zhichun.ttfs.model.RegisterRequest;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.model.TokenModel;
import com.mobile.zhichun.ttfs.server.ReplacementServer;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.UserDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Phone login: PhoneRegistActivity asks the replacement server for a code and registers
 * with it through RegistAsyncTask; a second user then finds the first one in /matcher/query.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

	/**
	 * Shared by askCode and by both tests' server lookups, so the account the server creates can
	 * be found by this number.
	 */
	private static final String PHONE = "13800138000";

	private ReplacementServer mServer;
	private Context mApp;

	@Before
	public void setUp() throws Exception {
		mApp = TestSupport.app();
		mServer = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void phoneUserRegistersAndIsFoundByASecondUser() {
		PhoneRegistActivity activity = Robolectric.buildActivity(PhoneRegistActivity.class).setup().get();
		String code = askCode(activity);

		((EditText) activity.findViewById(R.id.code)).setText(code);
		activity.findViewById(R.id.finish).performClick();
		// Registration runs asynchronously; a non-null, non-empty token is the signal that it
		// finished, and the rest of the test reads that token.
		waitFor(() -> SysEnv.USER_DATA.getToken() != null && !SysEnv.USER_DATA.getToken().isEmpty());

		Account first = mServer.accountByPhone(PHONE);
		assertNotNull(first);
		String token = SysEnv.USER_DATA.getToken();
		// The token issued to the device must resolve on the server to the same account that was
		// created for PHONE.
		assertEquals(first.getId(), mServer.accountByToken(token).getId());
		assertEquals(first.getId().intValue(), SysEnv.USER_DATA.getId());
		assertEquals(token, UserDataUtil.readUserData(mApp).getToken());
		// a password the user data carries is not kept on the device
		SysEnv.USER_DATA.setPassword("secret");
		UserDataUtil.updateUserData(mApp, SysEnv.USER_DATA);
		// Only the key's absence in the preferences is checked, so the password may still sit in
		// memory on SysEnv.USER_DATA.
		assertFalse(mApp.getSharedPreferences("TTFS", Context.MODE_PRIVATE).contains(UserDataUtil.PASSWORD));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// the first user goes through the registration steps: only complete profiles are matched
		first.setGender("male");
		// Done on the Account object the server returned; the match query below expects the server
		// to see these changes.
		first.setHeadImg(mServer.photoUrl() + "head.jpg");

		// a second user signs in with a third-party uid, then asks for today's matches
		RegisterRequest req = new RegisterRequest();
		req.setPhoneNo("wx-uid-2");
		req.setType(1);
		final AtomicReference<Result> registered = new AtomicReference<>();
		// The (String) null given to executeOnExecutor passes one null argument rather than a null
		// varargs array, and THREAD_POOL_EXECUTOR lets the task run while waitFor polls.
		new RegistAsyncTask(mApp, new RegistAsyncTask.RegistAsyncTaskListener() {
			public void onSuccess(Result result) { registered.set(result); }
			public void onError(Result result) { }
			public void onCancelled() { }
		}, req)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) null);
		waitFor(() -> registered.get() != null);
		assertEquals(200, registered.get().getStatus());
		TokenModel second = JSON.parseObject(registered.get().getEntity(), TokenModel.class);
		assertNotEquals(first.getId(), second.getAccount().getId());
		// Makes the following match query run as the second account.
		SysEnv.USER_DATA.setToken(second.getAccessToken());

		final AtomicReference<Result> matches = new AtomicReference<>();
		new AskMatcherDataAsyncTask(mApp, new AskMatcherDataAsyncTask.AskMatcherDataAsyncTaskListener() {
			public void onSuccess(Result result) { matches.set(result); }
			public void onCancelled() { }
			public void onError(Result result) { }
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) null);
		waitFor(() -> matches.get() != null);
		assertEquals(200, matches.get().getStatus());
		List<Account> list = JSON.parseArray(matches.get().getEntity(), Account.class);
		// Exactly one account must come back, and it must be the first user, now complete.
		assertEquals(1, list.size());
		assertEquals(first.getId(), list.get(0).getId());
		assertEquals(PHONE, list.get(0).getPhoneNo());
	}

	@Test
	public void wrongCodeIsRefusedWithTheServersMessage() {
		PhoneRegistActivity activity = Robolectric.buildActivity(PhoneRegistActivity.class).setup().get();
		String code = askCode(activity);
		// Adds one to the last digit, wrapping 9 to 0, so the code always changes in exactly one
		// place: "4721" becomes "4722" and "4729" becomes "4720".
		String wrong = code.substring(0, code.length() - 1) + ((code.charAt(code.length() - 1) - '0' + 1) % 10);

		((EditText) activity.findViewById(R.id.code)).setText(wrong);
		activity.findViewById(R.id.finish).performClick();
		// The toast text is the signal that the server's refusal came back and was shown.
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		// A refused code must leave no account, no token and no navigation behind.
		assertNull(mServer.accountByPhone(PHONE));
		assertTrue(SysEnv.USER_DATA.getToken() == null || SysEnv.USER_DATA.getToken().isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Types the phone number, taps "get code" and reads the code from the server, as from an SMS. */
	private String askCode(PhoneRegistActivity activity) {
		((EditText) activity.findViewById(R.id.phone)).setText(PHONE);
		activity.findViewById(R.id.get_code).performClick();
		waitFor(() -> mServer.lastCode(PHONE) != null);
		String code = mServer.lastCode(PHONE);
		// Also guarantees that the last character is a digit, which the char arithmetic in the
		// wrong-code test relies on.
		assertTrue(code.matches("\\d{4,6}"));
		return code;
	}

}
