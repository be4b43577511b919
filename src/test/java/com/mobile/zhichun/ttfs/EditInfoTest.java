package com.mobile.zhichun.ttfs;

import static com.mobile.zhichun.ttfs.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static com.mobile.zhichun.ttfs.TestSupport.openInfoTab;
import static com.mobile.zhichun.ttfs.TestSupport.open;
import static com.mobile.zhichun.ttfs.TestSupport.pick;
import static com.mobile.zhichun.ttfs.TestSupport.pickRange;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.activity.MainActivity;
import com.mobile.zhichun.ttfs.activity.MeRequireActivity;
import com.mobile.zhichun.ttfs.activity.MeUserInfoActivity;
import com.mobile.zhichun.ttfs.common.wheel.WheelView;
import com.mobile.zhichun.ttfs.common.wheelsdialog.CityPickWheelDialog;
import com.mobile.zhichun.ttfs.common.wheelsdialog.HomePickWheelRequireDialog;
import com.mobile.zhichun.ttfs.model.Account;
import com.mobile.zhichun.ttfs.model.Require;
import com.mobile.zhichun.ttfs.model.TokenModel;
import com.mobile.zhichun.ttfs.server.ReplacementServer;
import com.mobile.zhichun.ttfs.utils.RequireDataUtil;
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
 * MeUserInfoActivity and MeRequireActivity, opened from the Info tab, edit rows
 * through the wheel pickers and input dialogs and save to /access/update and /access/require.
 */
@RunWith(RobolectricTestRunner.class)
public class EditInfoTest {

	private ReplacementServer mServer;
	private TokenModel mToken;
	private Account mAccount;

	@Before
	public void setUp() throws Exception {
		mServer = TestSupport.startServer();
		mToken = TestSupport.registerComplete(mServer, "13800138002", "小林", "female");
		mAccount = mServer.account(mToken.getAccount().getId());
		TestSupport.logIn(mToken);
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void nicknameCityAndHeightSavedShowOnTheInfoTabAndTheServer() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View info = openInfoTab(main);
		Activity edit = openFrom(main, info, R.id.userinfo, MeUserInfoActivity.class);

		Dialog dialog = open(edit, R.id.nickname);
		((EditText) dialog.findViewById(R.id.input)).setText("小蓝");
		dialog.findViewById(R.id.ok).performClick();
		dialog = open(edit, R.id.city);
		pick(dialog, R.id.provice, 11); // 浙江省
		pick(dialog, R.id.downtown, 1); // 宁波
		dialog.findViewById(R.id.ok).performClick();
		dialog = open(edit, R.id.height);
		pick(dialog, R.id.height, 180 - 130);
		dialog.findViewById(R.id.ok).performClick();
		assertEquals("宁波", text(edit, R.id.city_value));
		assertEquals("180 CM", text(edit, R.id.height_value));

		edit.findViewById(R.id.action_bar_right_btn).performClick();
		waitFor(edit::isFinishing);
		assertEquals("小蓝", mAccount.getNickName());
		assertEquals("浙江省", mAccount.getProvince());
		assertEquals("宁波", mAccount.getCity());
		assertEquals(180, mAccount.getHeight());
		assertEquals(Integer.valueOf(3), mAccount.getEdu()); // untouched rows go back as they were
		assertEquals("小蓝", ((TextView) info.findViewById(R.id.nickname)).getText().toString());
		assertEquals("宁波", UserDataUtil.readUserData(main).getCity());
	}

	@Test
	public void aPickersOkWritesItsValueAndCancelDoesNot() {
		Activity edit = Robolectric.buildActivity(MeUserInfoActivity.class).setup().get();
		Dialog dialog = open(edit, R.id.height);
		pick(dialog, R.id.height, 185 - 130);
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("170CM", text(edit, R.id.height_value));
		dialog = open(edit, R.id.nickname);
		((EditText) dialog.findViewById(R.id.input)).setText("小蓝");
		dialog.findViewById(R.id.cancel).performClick();
		assertEquals("小林", text(edit, R.id.nickname_value));

		dialog = open(edit, R.id.height);
		pick(dialog, R.id.height, 175 - 130);
		dialog.findViewById(R.id.ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("175 CM", text(edit, R.id.height_value));
		edit.findViewById(R.id.action_bar_right_btn).performClick();
		waitFor(edit::isFinishing);
		assertEquals(175, mAccount.getHeight());
		assertEquals("小林", mAccount.getNickName());
		assertEquals("北京市", UserDataUtil.readUserData(edit).getProvince()); // the province not picked stays
	}

	@Test
	public void requirementsAreSavedAndALowNotBelowTheHighIsRefused() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity require = openFrom(main, openInfoTab(main), R.id.require, MeRequireActivity.class);
		pickRange(require, R.id.age, R.id.age_low, R.id.age_high, 25 - 17, 30 - 17);
		assertEquals("25 ~ 30 岁", text(require, R.id.age_value));

		// 30 ~ 25 and 180 ~ 170: a warning, and the earlier choice stays
		pickRange(require, R.id.age, R.id.age_low, R.id.age_high, 30 - 17, 25 - 17);
		assertEquals(require.getString(R.string.warm_age), ShadowToast.getTextOfLatestToast());
		assertEquals("25 ~ 30 岁", text(require, R.id.age_value));
		pickRange(require, R.id.height, R.id.height_low, R.id.height_high, 180 - 139, 170 - 139);
		assertEquals(require.getString(R.string.require_warm_height), ShadowToast.getTextOfLatestToast());
		assertEquals("不限", text(require, R.id.height_value));

		require.findViewById(R.id.action_bar_right_btn).performClick();
		waitFor(require::isFinishing);
		assertEquals(Integer.valueOf(25), mAccount.getRequire().getAge_low());
		assertEquals(Integer.valueOf(30), mAccount.getRequire().getAge_high());
		assertNull(mAccount.getRequire().getHeight_low());
		assertEquals(Integer.valueOf(30), RequireDataUtil.readrequire(main).getAge_high());
	}

	@Test
	public void theHomeTownCityFollowsTheProvinceTurnedTo() {
		Activity require = Robolectric.buildActivity(MeRequireActivity.class).setup().get();
		Dialog dialog = open(require, R.id.home);
		pick(dialog, R.id.provice, 23); // 四川省
		pick(dialog, R.id.downtown, 1); // 成都
		pick(dialog, R.id.provice, 12); // 浙江省, its city wheel back at 不限
		dialog.findViewById(R.id.ok).performClick();
		assertEquals("浙江省", text(require, R.id.home_value));

		require.findViewById(R.id.action_bar_right_btn).performClick();
		waitFor(require::isFinishing);
		assertEquals("浙江省", mAccount.getRequire().getHomeProvice());
		assertNull(mAccount.getRequire().getHomeCity());
	}

	@Test
	public void thePlacePickersKeepTheCityIndexAndShowThePickWhenMadeAgain() throws Exception {
		Activity edit = Robolectric.buildActivity(MeUserInfoActivity.class).setup().get();
		CityPickWheelDialog.Builder city = new CityPickWheelDialog.Builder(edit);
		Dialog dialog = city.create();
		pick(dialog, R.id.provice, 11); // 浙江省
		pick(dialog, R.id.downtown, 1); // 宁波
		assertEquals(1, city.getDownTownIndex());
		dialog = city.create();
		assertEquals(11, at(dialog, R.id.provice));
		assertEquals(1, at(dialog, R.id.downtown));
		assertEquals("宁波", city.getDownTown());

		HomePickWheelRequireDialog.Builder home = new HomePickWheelRequireDialog.Builder(edit);
		dialog = home.create();
		pick(dialog, R.id.provice, 23); // 四川省
		pick(dialog, R.id.downtown, 1); // 成都
		assertEquals(1, home.getDownTownIndex());
		pick(dialog, R.id.provice, 12);
		assertEquals(0, home.getDownTownIndex());
	}

	@Test
	public void requirementsSurviveALaterSaveOfMyInfoAndTheSwitch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View info = openInfoTab(main);
		Activity require = openFrom(main, info, R.id.require, MeRequireActivity.class);
		pickRange(require, R.id.age, R.id.age_low, R.id.age_high, 25 - 17, 30 - 17);
		require.findViewById(R.id.action_bar_right_btn).performClick();
		waitFor(require::isFinishing);

		Activity edit = openFrom(main, info, R.id.userinfo, MeUserInfoActivity.class);
		Dialog dialog = open(edit, R.id.nickname);
		((EditText) dialog.findViewById(R.id.input)).setText("小蓝");
		dialog.findViewById(R.id.ok).performClick();
		edit.findViewById(R.id.action_bar_right_btn).performClick();
		waitFor(edit::isFinishing);
		Require kept = RequireDataUtil.readrequire(main);
		assertEquals(Integer.valueOf(25), kept.getAge_low());
		assertEquals(Integer.valueOf(30), kept.getAge_high());

		// the Info tab's switch sends the requirements as they now are
		info.findViewById(R.id.switch_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(() -> mAccount.getRequire().getFlag() == 1);
		assertEquals(Integer.valueOf(25), mAccount.getRequire().getAge_low());
		assertEquals(Integer.valueOf(25), RequireDataUtil.readrequire(main).getAge_low());
	}

	/** The item a wheel of the dialog stands at. */
	private static int at(Dialog dialog, int wheel) throws Exception {
		Field item = WheelView.class.getDeclaredField("mCurrentItem");
		item.setAccessible(true);
		return item.getInt(dialog.findViewById(wheel));
	}

	/** Taps a row of the Info tab and starts the screen it asks for. */
	private static Activity openFrom(MainActivity main, View info, int row, Class<? extends Activity> screen) {
		info.findViewById(row).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
