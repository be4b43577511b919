/*
 * Drives the launcher through each route it can take after its splash, on a Robolectric device:
 * first run to the guide and then login, a saved token to login or main depending on the profile,
 * a saved ad image on the splash, leaving before the timer fires, and no network. setUp gets a
 * fresh ReplacementServer from TestSupport.startServer, which also resets shared app state and
 * reloads saved user data, and tearDown stops it. The launch helper builds whatever activity the
 * manifest's launch intent names. It then advances the main looper by the splash's two seconds and
 * returns the intent the splash started.
 */
package com.mobile.zhichun.ttfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.mobile.zhichun.ttfs.activity.Appstart;
import com.mobile.zhichun.ttfs.activity.GuideActivity;
import com.mobile.zhichun.ttfs.activity.LoginActivity;
import com.mobile.zhichun.ttfs.activity.MainActivity;
import com.mobile.zhichun.ttfs.model.TokenModel;
import com.mobile.zhichun.ttfs.server.ReplacementServer;
import com.mobile.zhichun.ttfs.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The launcher activity that the manifest names routes after its 2 s splash, which shows a
 * saved ad (native graphics, as the start command runs).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private ReplacementServer mServer;

	@Before
	public void setUp() throws Exception {
		// Also reloads SysEnv.USER_DATA and SysEnv.REQUIRE from this test's preferences, so each
		// test starts from what the device has stored.
		mServer = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Starts the launcher as a phone would and returns the screen the splash goes on to. */
	static Intent launch() throws Exception {
		Context app = TestSupport.app();
		// Returns null if the manifest declares no launcher activity, and the next line would then
		// fail with a NullPointerException.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is loaded by name rather than written as Appstart, so the test follows
		// whatever activity the manifest declares.
		Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(start, launcher).setup().get();
		// The main looper is paused, so the splash's delayed routing runs only when the clock is
		// advanced. If the splash waited longer than 2000 ms, nothing would be started yet and the
		// caller would get null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// Takes the next intent off the shadow's queue, or gives null if the splash started
		// nothing.
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsTheGuideThenLoginWithItsFourButtons() throws Exception {
		// A new Robolectric application has no saved user data, so this launch takes the first-run
		// route.
		Intent next = launch();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		((ViewPager) guide.findViewById(R.id.whatsnew_viewpager)).setCurrentItem(3);
		// Item 3 is the fourth page. Idling runs the work the page change posted before btn_start
		// is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.btn_start).performClick();
		Intent login = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// later runs without a token go straight to the login screen
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
		// Built from the intent the guide started, so the login screen is checked as the guide
		// opens it.
		Activity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		// findViewById gives null for a button the layout lacks, which fails the assertNotNull
		// below.
		for (int id : new int[] { R.id.phone, R.id.qq, R.id.wx, R.id.sina }) {
			assertNotNull(screen.findViewById(id));
		}
	}

	@Test
	public void aSavedTokenLeadsToMainOnlyWithACompleteProfile() throws Exception {
		// register sets no profile fields, so this account has a token but an incomplete profile.
		TokenModel incomplete = TestSupport.register(mServer, "13900000001");
		TestSupport.logIn(incomplete);
		// The token alone is not enough: without a profile the launcher still routes to login.
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());

		// A second phone number gives a separate account, and its profile fields are filled by
		// registerComplete.
		TestSupport.logIn(TestSupport.registerComplete(mServer, "13900000002", "小雨", "female"));
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aSavedAdIsShownOnTheSplash() throws Exception {
		// NATIVE graphics mode gives real bitmaps, so the 90×160 image saved here decodes with its
		// true size when the splash reads it.
		Bitmap ad = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
		ad.eraseColor(Color.RED);
		// saveFile writes under ConstantUtil.IMAGE_SAVE_PATH, the folder the splash loads its ad
		// from.
		FileUtils.saveFile(ad, "open_appstart.png");
		Activity splash = Robolectric.buildActivity(Appstart.class).setup().get();
		Drawable shown = ((ImageView) splash.findViewById(R.id.img)).getDrawable();
		// The width of 90 ties the shown drawable to the bitmap saved above.
		assertEquals(90, ((BitmapDrawable) shown).getBitmap().getWidth());
	}

	@Test
	public void leavingTheSplashBeforeItsTwoSecondsGoesNowhere() {
		ActivityController<Appstart> splash = Robolectric.buildActivity(Appstart.class).setup();
		splash.get().onBackPressed();
		// Takes the splash through the rest of its lifecycle, as when the user leaves it.
		splash.pause().stop().destroy();
		// The clock passes the 2 s mark only after destroy, so any routing still scheduled would
		// run now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkItToastsAndGoesToLogin() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the app sees no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
		assertEquals(TestSupport.app().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
	}
}
