/*
 * Tests LoginActivity's two ways in, each against a fresh ReplacementServer. The phone test opens
 * PhoneRegistActivity from the login screen and checks the toasts for a ten-digit number and for a
 * good number without a code. It then requests the server's code and reads and sets the private
 * mCountNum field by reflection to check and shorten the countdown. The WeChat test checks the
 * account the server created, the saved UserData and its in-memory copy, and the start of
 * MainActivity.
 */
package com.mobile.zhichun.ttfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.mobile.zhichun.ttfs.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.activity.LoginActivity;
import com.mobile.zhichun.ttfs.activity.MainActivity;
import com.mobile.zhichun.ttfs.activity.PhoneRegistActivity;
import com.mobile.zhichun.ttfs.model.Account;
import com.mobile.zhichun.ttfs.model.UserData;
import com.mobile.zhichun.ttfs.server.ReplacementServer;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.UserDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * From LoginActivity: the phone screen's checks and countdown, and the WeChat login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Eleven digits; dropping the last one gives the bad number the phone test tries first.
	 */
	private static final String PHONE = "13900139000";

	/**
	 * Stopped in tearDown; the tests read issued codes and created accounts from it.
	 */
	private ReplacementServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void phoneScreenChecksInputCountsDownAndClosesLogin() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.phone).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		PhoneRegistActivity activity = Robolectric.buildActivity(PhoneRegistActivity.class, intent).setup().get();
		EditText phone = (EditText) activity.findViewById(R.id.phone);
		EditText code = (EditText) activity.findViewById(R.id.code);
		final TextView getCode = (TextView) activity.findViewById(R.id.get_code);

		// a bad number: neither register nor get code asks the server, and nothing counts down
		phone.setText("1390013900");
		activity.findViewById(R.id.finish).performClick();
		assertEquals(activity.getString(R.string.regist_phone_error), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		getCode.performClick();
		assertEquals(activity.getString(R.string.regist_phone_error), ShadowToast.getTextOfLatestToast());
		assertNull(mServer.lastCode("1390013900"));
		// mCountNum is private, so it is read by reflection; 0 shows that no countdown began for
		// the bad number.
		Field count = PhoneRegistActivity.class.getDeclaredField("mCountNum");
		count.setAccessible(true);
		assertEquals(0, count.getInt(activity));

		// a good number without a code
		phone.setText(PHONE);
		activity.findViewById(R.id.finish).performClick();
		assertEquals(activity.getString(R.string.regist_code_error), ShadowToast.getTextOfLatestToast());
		// A missing code is rejected before any request, so the server still holds no code for the
		// good number.
		assertNull(mServer.lastCode(PHONE));

		// get code: the button counts down; near its end it shows re_send and may be used again
		getCode.performClick();
		waitFor(() -> mServer.lastCode(PHONE) != null);
		// While counting, the button text is digits followed by the resend-countdown suffix.
		waitFor(() -> getCode.getText().toString().matches("\\d+秒后重发"));
		// Setting mCountNum to 2 jumps near the end of the countdown, so the button reaches
		// re_send without waiting the full time.
		count.setInt(activity, 2);
		waitFor(() -> activity.getString(R.string.re_send).equals(getCode.getText().toString()));
		// The code the server last issued for this number is typed in, so finish registers the
		// number and logs it in.
		code.setText(mServer.lastCode(PHONE));
		activity.findViewById(R.id.finish).performClick();
		waitFor(() -> activity.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// FinishActivityEvent closes the login screen behind
		assertTrue(login.isFinishing());
		UserData saved = UserDataUtil.readUserData(login);
		// The IM token in the saved user data must map, on the server, to the same account as the
		// phone number.
		assertEquals(mServer.accountByPhone(PHONE).getId(), mServer.accountByImToken(saved.getImToken()).getId());
	}

	@Test
	public void weChatLoginRegistersAndOpensMain() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.wx).performClick();
		waitFor(() -> activity.isFinishing());

		UserData saved = UserDataUtil.readUserData(activity);
		Account account = mServer.accountByToken(saved.getToken());
		assertNotNull(account);
		// Type 1 and the "weixin_" prefix on the other-platform id are how an account made through
		// the WeChat path shows on the server.
		assertEquals(1, account.getType());
		assertTrue(account.getOtherPlatformId().startsWith("weixin_"));
		// The saved id is an int and the account id an Integer, so intValue makes the comparison
		// numeric.
		assertEquals(account.getId().intValue(), saved.getId());
		assertEquals(mServer.accountByImToken(saved.getImToken()).getId(), account.getId());
		// The token is in both the stored user data and SysEnv.USER_DATA.
		assertEquals(saved.getToken(), SysEnv.USER_DATA.getToken());
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// the loading dialog was shown for the request and is gone
		Dialog loading = ShadowDialog.getLatestDialog();
		assertNotNull(loading);
		assertFalse(loading.isShowing());
	}
}
