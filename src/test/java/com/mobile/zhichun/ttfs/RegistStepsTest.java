/*
 * Walks a freshly registered phone account, which has no gender or head image yet, through the
 * registration screens against the replacement server. It then reads the server's copy of the
 * account to check each saved value. Screens are chained by next(), which takes the intent the
 * previous screen started and builds the screen it names, so extras pass along as they would in
 * the app. Pickers are driven through TestSupport.open and pick, with each wheel index written as
 * the value minus the wheel's first value, such as 1993 - 1950 for the year. Two smaller tests
 * check that the birth day resets when the month changes and how the requirement step handles an
 * open lower bound and inverted ranges.
 */
package com.mobile.zhichun.ttfs;

import static com.mobile.zhichun.ttfs.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.mobile.zhichun.ttfs.TestSupport.open;
import static com.mobile.zhichun.ttfs.TestSupport.pick;
import static com.mobile.zhichun.ttfs.TestSupport.pickRange;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.activity.ClipImageActivity;
import com.mobile.zhichun.ttfs.activity.MainActivity;
import com.mobile.zhichun.ttfs.activity.RegistAttestationImgActivity;
import com.mobile.zhichun.ttfs.activity.RegistHeadImgActivity;
import com.mobile.zhichun.ttfs.activity.RegistRequireActivity;
import com.mobile.zhichun.ttfs.activity.RegistUserInfoActivity;
import com.mobile.zhichun.ttfs.model.Account;
import com.mobile.zhichun.ttfs.model.Require;
import com.mobile.zhichun.ttfs.model.TokenModel;
import com.mobile.zhichun.ttfs.server.ReplacementServer;
import com.mobile.zhichun.ttfs.system.SysEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * A new phone account without gender or head image is sent by MainActivity's dialog through
 * RegistUserInfoActivity (/access/update), RegistHeadImgActivity (/access/headImg/edit),
 * RegistRequireActivity (/access/require) and RegistAttestationImgActivity (skipped) back to
 * MainActivity, FinishActivityEvent closing the steps.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistStepsTest {

	private ReplacementServer mServer;
	private TokenModel mToken;

	@Before
	public void setUp() throws Exception {
		mServer = TestSupport.startServer();
		mToken = TestSupport.register(mServer, "13700137000");
		TestSupport.logIn(mToken);
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void theBirthDayFollowsTheDayWheelBackToTheFirstWhenTheMonthTurns() {
		Activity userInfo = Robolectric.buildActivity(RegistUserInfoActivity.class).setup().get();
		Dialog dialog = open(userInfo, R.id.birth);
		// Day index 14 is the 15th; turning the month afterwards must move the day back to the
		// 1st, while the year stays at the 1990 the dialog starts with.
		pick(dialog, R.id.day, 15 - 1);
		pick(dialog, R.id.month, 6 - 1);
		dialog.findViewById(R.id.ok).performClick();
		assertEquals("1990-06-01", text(userInfo, R.id.birth_value));
	}

	@Test
	public void aNewPhoneAccountGoesThroughTheStepsAndEndsOnMainActivity() throws Exception {
		// Taken once before the flow and read again at the end, so the checks expect the server to
		// update this same object.
		Account account = mServer.account(mToken.getAccount().getId());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_info).performClick();
		// Tapping tab_info on an incomplete account shows the complete-your-profile dialog; its
		// positive button starts the first step.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Activity userInfo = next(main, RegistUserInfoActivity.class);

		// gender, then nickname, are refused while missing; nothing reaches the server
		userInfo.findViewById(R.id.next).performClick();
		assertEquals(userInfo.getString(R.string.warm_gender), ShadowToast.getTextOfLatestToast());
		userInfo.findViewById(R.id.female).performClick();
		userInfo.findViewById(R.id.next).performClick();
		assertEquals(userInfo.getString(R.string.warm_nickname), ShadowToast.getTextOfLatestToast());
		// Neither refused tap sent anything, so the server's account still has no gender.
		assertNull(account.getGender());

		Dialog dialog = open(userInfo, R.id.nickname);
		((EditText) dialog.findViewById(R.id.input)).setText("小雨");
		dialog.findViewById(R.id.ok).performClick();
		dialog = open(userInfo, R.id.birth);
		// Index 43 is 1993 on a wheel starting at 1950; the month and day indexes are the value
		// minus one.
		pick(dialog, R.id.year, 1993 - 1950);
		pick(dialog, R.id.month, 6 - 1);
		pick(dialog, R.id.day, 15 - 1);
		dialog.findViewById(R.id.ok).performClick();
		dialog = open(userInfo, R.id.city);
		pick(dialog, R.id.provice, 11); // 浙江省
		pick(dialog, R.id.downtown, 1); // 宁波
		dialog.findViewById(R.id.ok).performClick();
		// Height index 35 on a wheel starting at 130 is 165; weight index 20 on a wheel starting
		// at 30 is 50.
		pickOne(userInfo, R.id.height, R.id.height, 165 - 130);
		pickOne(userInfo, R.id.weight, R.id.weight, 50 - 30);
		pickOne(userInfo, R.id.edu, R.id.edu, 3); // 本科
		pickOne(userInfo, R.id.income, R.id.income, 2);
		pickOne(userInfo, R.id.marry, R.id.marry, 0); // 未婚
		assertEquals("1993-06-15", text(userInfo, R.id.birth_value));
		userInfo.findViewById(R.id.next).performClick();
		// The update goes to the server asynchronously; peek waits for the next screen without
		// consuming it, so next() can still take it.
		waitFor(() -> shadowOf(userInfo).peekNextStartedActivity() != null);
		Activity headImg = next(userInfo, RegistHeadImgActivity.class);

		// head image: album → ClipImageActivity → upload
		headImg.findViewById(R.id.headimg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
		Intent pick = shadowOf(headImg).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 400×300 red JPEG in the cache directory is returned as the album's result.
		File picture = writeJpeg(new File(headImg.getCacheDir(), "me.jpg"));
		shadowOf(headImg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Activity clip = next(headImg, ClipImageActivity.class);
		// getNextStartedActivity takes the most recent start first, so the clip screen came out
		// above and the album pick intent is what remains.
		assertEquals(pick, shadowOf(headImg).getNextStartedActivity()); // the album, answered
		// Advances the main looper by two seconds, so any work the clip screen posted with a delay
		// runs before OK is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a tap after a look
		clip.findViewById(R.id.ok).performClick();
		headImg.findViewById(R.id.next).performClick();
		waitFor(() -> shadowOf(headImg).peekNextStartedActivity() != null);
		Activity require = next(headImg, RegistRequireActivity.class);

		// requirements: age 25 ~ 32 and 本科 (wheel index 4, sent as 3)
		dialog = open(require, R.id.age);
		// On the age wheels, index 0 is 不限 and index k is 17 + k, so index 8 is 25 and index 15 is
		// 32.
		pick(dialog, R.id.age_low, 25 - 17);
		pick(dialog, R.id.age_high, 32 - 17);
		dialog.findViewById(R.id.ok).performClick();
		pickOne(require, R.id.edu, R.id.edu, 4);
		assertEquals("25 ~ 32 岁", text(require, R.id.age_value));
		require.findViewById(R.id.next).performClick();
		waitFor(() -> shadowOf(require).peekNextStartedActivity() != null);
		Activity attestation = next(require, RegistAttestationImgActivity.class);

		attestation.findViewById(R.id.action_bar_right_btn).performClick(); // 跳过
		// Skipping finishes this screen and the three earlier steps together.
		assertTrue(attestation.isFinishing());
		assertTrue(userInfo.isFinishing());
		assertTrue(headImg.isFinishing());
		assertTrue(require.isFinishing());
		int flags = shadowOf(attestation).peekNextStartedActivity().getFlags();
		// Masked so that only the CLEAR_TOP bit is compared; other flags on the intent do not
		// matter.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, flags & Intent.FLAG_ACTIVITY_CLEAR_TOP); // one main screen
		MainActivity again = (MainActivity) next(attestation, MainActivity.class);

		assertEquals("female", account.getGender());
		assertEquals("小雨", account.getNickName());
		assertEquals("1993-06-15", account.getBirth());
		assertEquals("浙江省", account.getProvince());
		assertEquals("宁波", account.getCity());
		assertEquals(165, account.getHeight());
		assertEquals(50, account.getWeight());
		assertEquals(Integer.valueOf(3), account.getEdu());
		assertEquals(Integer.valueOf(2), account.getIncome());
		assertEquals(Integer.valueOf(0), account.getMaritalStatus());
		String head = account.getHeadImg();
		assertTrue(head.startsWith(mServer.photoUrl()));
		// The file name after the last '/' of the head URL must name a non-empty photo that the
		// server stored from the upload.
		assertTrue(mServer.photo(head.substring(head.lastIndexOf('/') + 1)).length > 0);
		assertEquals(Integer.valueOf(25), account.getRequire().getAge_low());
		assertEquals(Integer.valueOf(32), account.getRequire().getAge_high());
		assertEquals(Integer.valueOf(3), account.getRequire().getEdu());
		// The local user data must carry the same head URL the server saved.
		assertEquals(head, SysEnv.USER_DATA.getHeadImg());

		// the tabs now switch without the complete-your-profile dialog
		Dialog before = ShadowDialog.getLatestDialog();
		again.findViewById(R.id.tab_info).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((ViewPager) again.findViewById(R.id.tabpager)).getCurrentItem());
		// The latest dialog being the same object means the tab tap showed no new dialog.
		assertEquals(before, ShadowDialog.getLatestDialog());
		assertFalse(again.isFinishing());
	}

	@Test
	public void theRequireStepSendsALoneUpperBoundAndKeepsItOverAnInvertedRange() {
		Activity require = Robolectric.buildActivity(RegistRequireActivity.class).setup().get();
		// Index 0 on the low wheel is 不限 and index 13 on the high wheel is 30, so only an upper
		// bound is set.
		pickRange(require, R.id.age, R.id.age_low, R.id.age_high, 0, 30 - 17); // 不限 ~ 30
		// 32 ~ 25 is inverted, so it is refused with warm_age and the earlier 不限 ~ 30 stays in
		// place.
		pickRange(require, R.id.age, R.id.age_low, R.id.age_high, 32 - 17, 25 - 17);
		assertEquals(require.getString(R.string.warm_age), ShadowToast.getTextOfLatestToast());
		// Height indexes count from 139, giving 170 ~ 160, which is also inverted and refused.
		pickRange(require, R.id.height, R.id.height_low, R.id.height_high, 170 - 139, 160 - 139);
		assertEquals(require.getString(R.string.require_warm_height), ShadowToast.getTextOfLatestToast());
		assertEquals("小于30岁", text(require, R.id.age_value));

		require.findViewById(R.id.next).performClick();
		waitFor(() -> shadowOf(require).peekNextStartedActivity() != null);
		// Read once the next screen has started, which marks that the requirement was sent.
		Require sent = mServer.account(mToken.getAccount().getId()).getRequire();
		assertNull(sent.getAge_low());
		assertEquals(Integer.valueOf(30), sent.getAge_high());
		assertNull(sent.getHeight_low());
		assertNull(sent.getHeight_high());
	}

	/** Takes the screen the activity started and runs it. */
	private static Activity next(Activity from, Class<? extends Activity> screen) {
		// Consumes the most recent start, and the class is asserted before building, so a wrong
		// step fails here rather than later on a missing view.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens a one-wheel picker, turns it to index and taps OK. */
	private static void pickOne(Activity activity, int row, int wheel, int index) {
		// row is the view tapped to open the dialog and wheel is the picker inside it; every call
		// here passes the same id for both.
		Dialog dialog = open(activity, row);
		pick(dialog, wheel, index);
		dialog.findViewById(R.id.ok).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static File writeJpeg(File file) throws Exception {
		// The bitmap is filled with a single color and written as a quality-90 JPEG; the stream is
		// closed before the file is returned.
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}
}
