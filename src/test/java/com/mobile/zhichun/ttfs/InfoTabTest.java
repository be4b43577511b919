/*
 * Builds MainActivity's Info tab after logging in an account registered on a fresh
 * ReplacementServer, then drives it with real clicks and dialog buttons. Server-side state is read
 * from the live Account object, so results that change after a click are polled with waitFor. One
 * test follows a picked file through the clip screen to the upload and into slot one. Another
 * seeds three stored photos as a "###"-joined list and checks how the slot tags follow the
 * server's reordered list. A third checks that the require switch's state agrees on the server, on
 * screen and locally; jpeg and writeJpeg make solid-colour pictures.
 */
package com.mobile.zhichun.ttfs;

import static com.mobile.zhichun.ttfs.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.mobile.zhichun.ttfs.TestSupport.openInfoTab;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.activity.ClipImageActivity;
import com.mobile.zhichun.ttfs.activity.MainActivity;
import com.mobile.zhichun.ttfs.model.Account;
import com.mobile.zhichun.ttfs.model.TokenModel;
import com.mobile.zhichun.ttfs.server.ReplacementServer;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.RequireDataUtil;
import com.mobile.zhichun.ttfs.utils.UserDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The Info tab of MainActivity: a photo picked from the album goes through PostPicDialog,
 * ClipImageActivity and the upload into the first empty slot; set-first and delete reorder the
 * slots from the server's list; the requirement switch sends its flag to /access/require.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoTabTest {

	/**
	 * A new server for each test; every account, photo and require flag the assertions read is
	 * held here.
	 */
	private ReplacementServer mServer;
	/**
	 * Its account id is the key for fetching the server-side Account whose fields the tests poll.
	 */
	private TokenModel mToken;

	@Before
	public void setUp() throws Exception {
		mServer = TestSupport.startServer();
		// registerComplete is used, unlike the plain register MeetTabTest uses to get the
		// incomplete-profile dialog, so the Info tab opens without that dialog.
		mToken = TestSupport.registerComplete(mServer, "13800138001", "小林", "female");
	}

	@After
	public void tearDown() {
		// Runs even after a failed assertion, so no server outlives its test.
		mServer.stop();
	}

	/**
	 * NATIVE graphics gives real bitmap pixels and sizes, so the decoded upload can be measured: a
	 * 200x150 picture, rotated and clipped to a square, must come back 150x150.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command runs
	public void pickedPictureIsClippedUploadedAndShownInTheFirstEmptySlot() throws Exception {
		// With no photos, img1 is the empty slot that takes the upload, and img2 stays hidden
		// until img1 is filled.
		mToken.getAccount().setPhotos(null);
		TestSupport.logIn(mToken);
		// A MainActivity closed earlier (log out, log in again) must not upload the picture too.
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		View info = openInfoTab(main.get());
		ImageView img1 = (ImageView) info.findViewById(R.id.img1);
		assertEquals(View.GONE, info.findViewById(R.id.img2).getVisibility());

		// An empty slot's dialog offers only the album: face (set first) and delete are hidden
		// because there is no photo to act on.
		img1.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.face).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.delete).getVisibility());
		dialog.findViewById(R.id.photo).performClick();

		// The album answers with the file Uri of the picture.
		ShadowActivity shadowMain = shadowOf(main.get());
		// The pick request is taken from the shadow's queue so receiveResult can answer it as the
		// album would, with a file Uri.
		ShadowActivity.IntentForResult pick = shadowMain.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picture is non-square, 200x150, so the upload's 150x150 size shows that the clip
		// happened.
		File picture = writeJpeg(new File(main.get().getCacheDir(), "album.jpg"), 200, 150, Color.BLUE);
		shadowMain.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		// Answering the pick starts ClipImageActivity, with the picked Uri passed as a string
		// under IMG_DIR.
		Intent clip = shadowMain.getNextStartedActivity();
		assertEquals(ClipImageActivity.class.getName(), clip.getComponent().getClassName());
		assertEquals(Uri.fromFile(picture).toString(), clip.getStringExtra(ClipImageActivity.IMG_DIR));
		ClipImageActivity clipActivity = Robolectric.buildActivity(ClipImageActivity.class, clip).setup().get();
		// The main looper is advanced two seconds after rote, so work posted by that tap runs
		// before ok clips the picture and finishes the screen.
		clipActivity.findViewById(R.id.rote).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		clipActivity.findViewById(R.id.ok).performClick();
		assertTrue(clipActivity.isFinishing());

		// The server's photos and img1's tag change after the clip screen closes, not within the
		// click, so both are polled together.
		Account account = mServer.account(mToken.getAccount().getId());
		waitFor(() -> account.getPhotos() != null && img1.getTag() != null);
		String url = account.getPhotos();
		// One upload leaves a single URL under the server's photo prefix, with no "###" separator.
		assertTrue(url, url.startsWith(mServer.photoUrl()) && !url.contains("###"));
		assertEquals(url, img1.getTag());
		// Filling slot one reveals slot two, untagged, as the next empty slot; the saved user data
		// holds the same single URL.
		assertEquals(View.VISIBLE, info.findViewById(R.id.img2).getVisibility());
		assertNull(info.findViewById(R.id.img2).getTag());
		assertEquals(url, UserDataUtil.readUserData(main.get()).getPhotos());
		// What was uploaded is the clipped square of the rotated picture.
		byte[] uploaded = mServer.photo(url.substring(mServer.photoUrl().length()));
		Bitmap bitmap = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
		assertEquals(150, bitmap.getWidth());
		assertEquals(150, bitmap.getHeight());
	}

	@Test
	public void setFirstAndDeleteReorderTheSlotsFromTheServersList() throws Exception {
		// Three 120x120 pictures are stored directly on the server, and their keys a, b and c
		// become the account's list in that order.
		String a = mServer.putPhoto(jpeg(Color.RED));
		String b = mServer.putPhoto(jpeg(Color.GREEN));
		String c = mServer.putPhoto(jpeg(Color.BLUE));
		Account account = mServer.account(mToken.getAccount().getId());
		account.setPhotos(a + "###" + b + "###" + c);
		TestSupport.logIn(mToken);
		View info = openInfoTab(Robolectric.buildActivity(MainActivity.class).setup().get());
		View img1 = info.findViewById(R.id.img1);
		// Three photos fill img1 to img3, so img4 shows as the empty slot.
		assertEquals(View.VISIBLE, info.findViewById(R.id.img4).getVisibility());

		// A filled slot after the first offers set-first and delete.
		info.findViewById(R.id.img3).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.delete).getVisibility());
		dialog.findViewById(R.id.face).performClick();
		// Set-first on c turns a###b###c into c###a###b on the server, and the slot tags follow
		// that order: img1 c, img2 a, img3 b.
		waitFor(() -> c.equals(img1.getTag()));
		assertEquals(c + "###" + a + "###" + b, account.getPhotos());
		assertEquals(a, info.findViewById(R.id.img2).getTag());
		assertEquals(b, info.findViewById(R.id.img3).getTag());

		// The first slot is the face already: delete only.
		img1.performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.face).getVisibility());
		dialog.findViewById(R.id.delete).performClick();
		// Deleting c from c###a###b leaves a###b, so img1 is a and img2 is b; img3 is empty but
		// visible as the next slot, img4 is hidden, and SysEnv.USER_DATA holds the same list.
		waitFor(() -> a.equals(img1.getTag()));
		assertEquals(a + "###" + b, account.getPhotos());
		assertEquals(b, info.findViewById(R.id.img2).getTag());
		assertNull(info.findViewById(R.id.img3).getTag());
		assertEquals(View.VISIBLE, info.findViewById(R.id.img3).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.img4).getVisibility());
		assertEquals(a + "###" + b, SysEnv.USER_DATA.getPhotos());
	}

	@Test
	public void switchAsksBeforeTurningOnAndSendsTheFlag() {
		TestSupport.logIn(mToken);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View info = openInfoTab(activity);
		Account account = mServer.account(mToken.getAccount().getId());
		// The switch starts on switch_normal, the off image, and the account has no require object
		// on the server yet.
		ImageView status = (ImageView) info.findViewById(R.id.swtich_status);
		assertEquals(R.drawable.switch_normal, shadowOf(status.getDrawable()).getCreatedFromResId());

		// Turning the switch on goes through a confirm dialog with the require message; its
		// positive button sends the request, and the loading dialog opened then becomes the latest
		// dialog.
		info.findViewById(R.id.switch_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.me_require_switch_msg),
				((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.positiveButton).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> account.getRequire() != null);
		assertEquals(1, account.getRequire().getFlag());
		// After turning on, the server flag, the switch image and RequireDataUtil's local copy
		// must all read 1.
		waitFor(() -> shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.switch_pressed);
		assertEquals(1, RequireDataUtil.readrequire(activity).getFlag());

		// Off goes at once, without asking.
		info.findViewById(R.id.switch_layout).performClick();
		// No dialog is opened when turning off, so the latest dialog is still the loading one from
		// turning on.
		assertEquals(loading, ShadowDialog.getLatestDialog());
		waitFor(() -> account.getRequire().getFlag() == 0);
		waitFor(() -> shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.switch_normal);
		assertEquals(0, RequireDataUtil.readrequire(activity).getFlag());
	}

	/**
	 * A 120x120 picture of one colour, compressed in memory at JPEG quality 90 so it can be stored
	 * on the server without a file.
	 */
	private static byte[] jpeg(int color) {
		Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		return bos.toByteArray();
	}

	/**
	 * The same kind of picture at a chosen size, written to a file that try-with-resources closes
	 * before its Uri is handed to the activity.
	 */
	private static File writeJpeg(File file, int width, int height, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}
}
