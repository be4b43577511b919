/*
 * Static helpers shared by the Robolectric tests. startServer must run first in each test: it
 * resets app-wide statics (the default EventBus and FastActionGuard's last action time), mounts
 * one temporary SD card for the whole run, starts ReplacementServer, points the app at it, and
 * reloads SysEnv from preferences. register and registerComplete create accounts through real HTTP
 * calls, and logIn then saves one as the device's UserData. waitFor polls a condition while
 * running the main looper's queue, so background requests and their main-thread callbacks can
 * finish. openInfoTab, open and pick/pickRange drive MainActivity's info tab and the wheel
 * dialogs.
 */
package com.mobile.zhichun.ttfs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mobile.zhichun.ttfs.activity.MainActivity;
import com.mobile.zhichun.ttfs.common.wheel.WheelView;
import com.mobile.zhichun.ttfs.fragment.InfoFragment;

import com.alibaba.fastjson.JSON;
import com.mobile.zhichun.ttfs.model.Account;
import com.mobile.zhichun.ttfs.model.RegisterRequest;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.model.TokenModel;
import com.mobile.zhichun.ttfs.model.UserData;
import com.mobile.zhichun.ttfs.server.ReplacementServer;
import com.mobile.zhichun.ttfs.system.AppContext;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.FastActionGuard;
import com.mobile.zhichun.ttfs.utils.HttpUtil;
import com.mobile.zhichun.ttfs.utils.RequireDataUtil;
import com.mobile.zhichun.ttfs.utils.UserDataUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import java.util.function.BooleanSupplier;

/**
 * Shared test set-up: the replacement server, users registered on it, and waiting for background work.
 */
public final class TestSupport {

	/** One SD card for the run, as on a phone: the app keeps its folders on it in static fields. */
	private static Path sdCard;

	private TestSupport() {
	}

	public static Context app() {
		// A new application for each Robolectric test, so its preferences start empty.
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the replacement server, points the app at it and loads the saved data as Appstart does. */
	public static ReplacementServer startServer() throws Exception {
		// a new default EventBus: screens of earlier tests stay registered on the old one
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		// defaultInstance is private and static, so set(null, null) clears it. The next
		// EventBus.getDefault() then builds a new bus.
		bus.setAccessible(true);
		bus.set(null, null);
		// as on a phone that has been up a while: the first OK tap is not "too fast"
		Field lastAction = FastActionGuard.class.getDeclaredField("sLastActionTimeMillis");
		// Setting 0 puts the last action far in the past, so the first tap of a test counts as a
		// new one.
		lastAction.setAccessible(true);
		lastAction.set(null, 0L);
		// The folder is created only on the first call. Later tests get the same folder, and files
		// written by earlier tests are still in it.
		if (sdCard == null) {
			sdCard = Files.createTempDirectory("sdcard");
		}
		// Robolectric resets shadow state between tests, so the folder is set again on every call.
		ShadowEnvironment.setExternalStorageDirectory(sdCard);
		AppContext.init(app());
		ReplacementServer server = new ReplacementServer().start();
		// Requests from HttpUtil go to this server only after this call, so register and logIn
		// must follow startServer.
		ReplacementServer.pointApp(server);
		SysEnv.USER_DATA = UserDataUtil.readUserData(app());
		SysEnv.REQUIRE = RequireDataUtil.readrequire(app());
		return server;
	}

	/** Registers a phone user on the server with the code it sent, as the phone login does. */
	public static TokenModel register(ReplacementServer server, String phone) {
		HttpUtil http = new HttpUtil();
		// Asks the server for a code, which it records for this phone. lastCode reads that code
		// back instead of an SMS.
		http.doPost("/access/open/getValidateCode", phone);
		RegisterRequest request = new RegisterRequest();
		request.setType(0);
		request.setPhoneNo(phone);
		request.setValidateCode(server.lastCode(phone));
		Result result = http.doPost("/access/open/register", JSON.toJSONString(request));
		// Any status other than 200 fails the calling test, with the server's entity as the
		// message.
		if (result.getStatus() != 200) {
			throw new AssertionError(result.getEntity());
		}
		// On success the entity is the TokenModel JSON, holding the access token, the IM token and
		// the account.
		return JSON.parseObject(result.getEntity(), TokenModel.class);
	}

	/** Registers a user whose profile is complete (gender, nickname, head image, photos, tags). */
	public static TokenModel registerComplete(ReplacementServer server, String phone, String nickName, String gender) {
		TokenModel token = register(server, phone);
		Account account = server.account(token.getAccount().getId());
		account.setNickName(nickName);
		account.setGender(gender);
		account.setBirth("1992-05-01");
		account.setProvince("北京市");
		account.setCity("北京市");
		account.setHeight(170);
		account.setWeight(55);
		account.setEdu(3);
		account.setIncome(3);
		account.setMaritalStatus(0);
		// The head image URL is the server's photo URL plus "head-<account id>.jpg". The same URL
		// is the only entry in photos.
		account.setHeadImg(server.photoUrl() + "head-" + account.getId() + ".jpg");
		account.setPhotos(account.getHeadImg());
		// Two tags joined by "###", which the tag screen shows as two items.
		account.setTags("旅行###电影");
		account.setDeclaration(nickName + "的自我介绍");
		// The token carries the filled account, so logIn saves the complete profile.
		token.setAccount(account);
		return token;
	}

	/** Saves a registered user on this device as the login screens do (token, IM token, account). */
	public static void logIn(TokenModel token) {
		// A JSON round trip copies the fields Account and UserData share; fields UserData does not
		// have are dropped.
		UserData data = JSON.parseObject(JSON.toJSONString(token.getAccount()), UserData.class);
		data.setToken(token.getAccessToken());
		data.setImToken(token.getImToken());
		// A saved user who is not on a first run is routed by the launcher by token and profile,
		// not to the guide.
		data.setFirstrun(false);
		UserDataUtil.updateUserData(app(), data);
		// SysEnv is read back from storage so it holds exactly what was saved.
		SysEnv.USER_DATA = UserDataUtil.readUserData(app());
		SysEnv.REQUIRE = RequireDataUtil.readrequire(app());
	}

	/** Waits for background work, running the main looper's posted work meanwhile. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is 10 s of real time, because background threads run on the real clock and
		// not on the looper's.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Running the main queue first lets callbacks posted by background threads happen
			// before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked once more after each idle, so a result that arrives just
			// before the deadline still counts.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// The 20 ms sleep gives background threads time to progress between polls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Taps MainActivity's Info tab and returns InfoFragment's view. */
	public static View openInfoTab(MainActivity activity) {
		activity.findViewById(R.id.tab_info).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// position 2 is the third page of tabpager.
		Fragment fragment = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.tabpager + ":2");
		assertTrue(fragment instanceof InfoFragment);
		return fragment.getView();
	}

	/** Taps a row and returns the dialog it shows. */
	public static Dialog open(Activity activity, int row) {
		activity.findViewById(row).performClick();
		// The latest dialog shown so far. The check below fails if it is not showing after the
		// tap.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Turns a wheel of the dialog to the item at index, as a scroll that stops there does. */
	public static void pick(Dialog dialog, int wheel, int index) {
		((WheelView) dialog.findViewById(wheel)).setCurrentItem(index);
	}

	/** Opens a two-wheel range picker (item 0 is 不限), picks low and high and taps OK. */
	public static void pickRange(Activity activity, int row, int lowWheel, int highWheel, int low, int high) {
		// Index 0 of either wheel is 不限, so picking 0 leaves that end of the range open.
		Dialog dialog = open(activity, row);
		pick(dialog, lowWheel, low);
		pick(dialog, highWheel, high);
		dialog.findViewById(R.id.ok).performClick();
	}
}
