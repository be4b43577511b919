/*
 * Exercises three profile screens against ReplacementServer for a logged-in user with a complete
 * profile, created in setUp: removing a tag, sending a company attestation, and logging out or
 * clearing saved pictures from settings. Each test checks both the server's copy of the account,
 * through mServer.account, and the UserData saved on the device. Requests run in the background,
 * so tests block with TestSupport.waitFor until the screen finishes or the server answers. The
 * attestation test walks the whole picture path: the dialog's album button, an ACTION_PICK result,
 * ClipImageActivity, and then the submit button.
 */
package com.mobile.zhichun.ttfs;

import static com.mobile.zhichun.ttfs.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.activity.ClipImageActivity;
import com.mobile.zhichun.ttfs.activity.LoginActivity;
import com.mobile.zhichun.ttfs.activity.MainActivity;
import com.mobile.zhichun.ttfs.activity.MeAttestationActivity;
import com.mobile.zhichun.ttfs.activity.MeSettingActivity;
import com.mobile.zhichun.ttfs.activity.MeTagsActivity;
import com.mobile.zhichun.ttfs.common.FlowLayout;
import com.mobile.zhichun.ttfs.model.Account;
import com.mobile.zhichun.ttfs.model.Require;
import com.mobile.zhichun.ttfs.model.TokenModel;
import com.mobile.zhichun.ttfs.server.ReplacementServer;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.FileUtils;
import com.mobile.zhichun.ttfs.utils.HttpUtil;
import com.mobile.zhichun.ttfs.utils.RequireDataUtil;
import com.mobile.zhichun.ttfs.utils.UserDataUtil;

import io.rong.imkit.RongIM;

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
 * MeTagsActivity removes a tag (/access/tags/delete), MeAttestationActivity sends a
 * picture, company and job (upload + /access/company/edit), MeSettingActivity clears the saved
 * pictures, and log out from it goes through MainActivity's ExitEvent handler to LoginActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class TagsAttestationSettingTest {

	private ReplacementServer mServer;
	/**
	 * The user saved on the device in setUp. Its account id selects that user's copy on the
	 * server.
	 */
	private TokenModel mToken;

	@Before
	public void setUp() throws Exception {
		mServer = TestSupport.startServer();
		// registerComplete gives the tags "旅行###电影", which MeTagsActivity shows as two tags.
		mToken = TestSupport.registerComplete(mServer, "13900139000", "小林", "0");
		TestSupport.logIn(mToken);
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * setup() runs create, start and resume. A null intent is passed for screens that read no
	 * extras.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void removedTagIsSavedOnServerAndDevice() {
		MeTagsActivity activity = start(MeTagsActivity.class, null);
		FlowLayout tags = (FlowLayout) activity.findViewById(R.id.tag);
		assertEquals(2, tags.getChildCount());

		// The removal stays local until the right action-bar button sends it to the server.
		tags.getChildAt(0).performClick(); // "旅行"
		activity.findViewById(R.id.action_bar_right_btn).performClick();
		// The save is a background request, and the screen finishes after it, so isFinishing turns
		// true only once the request is done.
		waitFor(activity::isFinishing);

		// With one tag left the stored value has no "###" separator.
		assertEquals("电影", mServer.account(mToken.getAccount().getId()).getTags());
		assertEquals("电影", UserDataUtil.readUserData(TestSupport.app()).getTags());
	}

	@Test
	public void attestationNeedsAllThreeThenIsStoredAndPending() throws Exception {
		// Company and job are filled before the first submit, so the only thing missing is the
		// picture.
		MeAttestationActivity activity = start(MeAttestationActivity.class, null);
		((EditText) activity.findViewById(R.id.company)).setText("某某科技");
		((EditText) activity.findViewById(R.id.job)).setText("工程师");

		// no picture yet: only the warning
		activity.findViewById(R.id.action_bar_right_btn).performClick();
		// The warning appears even though company and job are set, because the picture is still
		// missing.
		assertEquals(activity.getString(R.string.attestation_job_error), ShadowToast.getTextOfLatestToast());
		// A status of 0 on the server shows that nothing was sent.
		assertEquals(0, mServer.account(mToken.getAccount().getId()).getCompanyStatus());

		// picture: the album button of PostPicDialog, the album answers with the picture's Uri,
		// then ClipImageActivity
		activity.findViewById(R.id.headimg).performClick();
		// The photo button of the dialog that headimg opened starts the album pick.
		ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
		// The shadow records both the intent and the request code. receiveResult below looks up
		// the code by this intent.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A real 400×300 JPEG in the cache folder, so the Uri returned below points at a file that
		// decodes.
		File picture = writeJpeg(new File(activity.getCacheDir(), "card.jpg"));
		// Answering the pick is what makes the activity start ClipImageActivity.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent clip = shadowOf(activity).getNextStartedActivity();
		assertEquals(ClipImageActivity.class.getName(), clip.getComponent().getClassName());
		// Built from the clip intent so it receives the picture the attestation screen passed on.
		ClipImageActivity clipActivity = start(ClipImageActivity.class, clip);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a tap after a look
		clipActivity.findViewById(R.id.ok).performClick();

		// The second submit has all three parts. It uploads the picture and then posts the company
		// and job.
		activity.findViewById(R.id.action_bar_right_btn).performClick();
		waitFor(activity::isFinishing);

		Account account = mServer.account(mToken.getAccount().getId());
		// Status 1 is what the test treats as pending: the info tab below shows attestation_ing
		// for it.
		assertEquals(1, account.getCompanyStatus());
		assertEquals("某某科技", account.getCompany());
		assertEquals("工程师", account.getJob());
		String stored = account.getCompanyVerify();
		// companyVerify is a URL whose text after the last slash is the file name the server
		// stored. A non-null photo for that name shows the upload arrived.
		assertNotNull(mServer.photo(stored.substring(stored.lastIndexOf('/') + 1)));
		assertEquals(1, UserDataUtil.readUserData(TestSupport.app()).getCompanyStatus());
		Intent main = shadowOf(activity).getNextStartedActivity();
		// The flag check after this masks with &, so it passes whatever other flags are set
		// alongside FLAG_ACTIVITY_CLEAR_TOP.
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// back to the one main screen, made anew, not a second one on top of it
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// MainActivity is made from that intent, and its info tab is opened to read the job line.
		View info = TestSupport.openInfoTab(start(MainActivity.class, main));
		assertEquals(activity.getString(R.string.attestation_ing), ((TextView) info.findViewById(R.id.job)).getText());
	}

	@Test
	public void logOutFromSettingsLandsOnLoginWithDataCleared() {
		Require require = new Require();
		// A non-null age_low saved before logout gives the test something to check is cleared.
		require.setAge_low(24);
		RequireDataUtil.updaterequire(TestSupport.app(), require);
		MainActivity main = start(MainActivity.class, null);
		TestSupport.openInfoTab(main); // reads the saved requirement into SysEnv.REQUIRE
		MeSettingActivity setting = start(MeSettingActivity.class, null);

		// The exit button finishes the settings screen, and MainActivity finishes too through its
		// ExitEvent handler.
		setting.findViewById(R.id.exit).performClick();

		assertTrue(setting.isFinishing());
		assertTrue(main.isFinishing());
		// The login screen is started by MainActivity, not by the settings screen.
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The saved token becomes the empty string, not null.
		assertEquals("", UserDataUtil.readUserData(TestSupport.app()).getToken());
		// Logging out also drops the IM client.
		assertNull(RongIM.getInstance().getRongIMClient());
		// the next user to log in gets no requirement of mine
		assertNull(RequireDataUtil.readrequire(TestSupport.app()).getAge_low());
		// Both the saved requirement and the copy in SysEnv are cleared.
		assertNull(SysEnv.REQUIRE.getAge_low());
		// the logout request reaches the server: the old token stops working
		SysEnv.USER_DATA.setToken(mToken.getAccessToken());
		// The old token is put back so HttpUtil sends it. The logout request runs in the
		// background, so the test polls until the server answers 401.
		waitFor(() -> new HttpUtil().doGet("/access/userInfo").getStatus() == 401);
	}

	@Test
	public void clearCacheRemovesTheSavedPictures() throws Exception {
		// The file goes under ConstantUtil.IMAGE_SAVE_PATH on the temporary SD card that
		// startServer set up.
		FileUtils.saveFile(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), "main_appstart.png");
		File saved = new File(ConstantUtil.IMAGE_SAVE_PATH, "main_appstart.png");
		assertTrue(saved.exists());

		start(MeSettingActivity.class, null).findViewById(R.id.clear).performClick();

		assertFalse(saved.exists());
	}

	/**
	 * Writes a solid blue JPEG at quality 90 and returns the same File it was given.
	 */
	private static File writeJpeg(File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}
}
