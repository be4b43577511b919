/*
 * Exercises MainActivity's tabs against a fresh ReplacementServer by registering accounts, logging
 * one in and reading the Meet tab's list through shown. That list's evidence is the HAS_GET_DATA
 * preference, the JSON account list FileUtils keeps, and the rows and footer of the match
 * ListView. Other tests cover a cached list equal to the reply followed by a RefreshData event and
 * rows built from sparse accounts. They also cover the countdown threads' lifetime under a forced
 * default time zone, the daily alarm's trigger time and the dialog shown for an incomplete
 * profile.
 */
package com.mobile.zhichun.ttfs;

import static com.mobile.zhichun.ttfs.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mobile.zhichun.ttfs.activity.MainActivity;
import com.mobile.zhichun.ttfs.activity.MatcherDetailActivity;
import com.mobile.zhichun.ttfs.activity.RegistUserInfoActivity;
import com.mobile.zhichun.ttfs.common.CustomDialog;
import com.mobile.zhichun.ttfs.common.TagGroup;
import com.mobile.zhichun.ttfs.common.item.MatcherItem;
import com.mobile.zhichun.ttfs.event.BaseEvent;
import com.mobile.zhichun.ttfs.fragment.MeetFragment;
import com.mobile.zhichun.ttfs.model.Account;
import com.mobile.zhichun.ttfs.model.TokenModel;
import com.mobile.zhichun.ttfs.server.ReplacementServer;
import com.mobile.zhichun.ttfs.service.RequestAlarmReceiver;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.FileUtils;
import com.mobile.zhichun.ttfs.utils.PreferenceUtil;
import com.mobile.zhichun.ttfs.utils.VirtualDataUtil;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

/**
 * MainActivity's tabs and the Meet tab's list of today's matches from /matcher/query.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetTabTest {

	private ReplacementServer mServer;
	/**
	 * The application context from TestSupport, used for preferences, the file cache, inflating
	 * rows and the alarm service.
	 */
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

	private MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Reads the HAS_GET_DATA flag in the TTFS preferences, defaulting to false, so waitFor on it
	 * holds until the Meet tab has set it.
	 */
	private boolean replied() {
		return PreferenceUtil.getBoolean(mApp, "TTFS", ConstantUtil.HAS_GET_DATA, false);
	}

	/** Nicknames of the accounts the list holds (the footer row excluded). */
	private static List<String> shown(ListView list) {
		// Counts adapter items minus footers: two accounts and one footer give a count of 3, so
		// only indices 0 and 1 are read; with no adapter the result is empty.
		List<String> names = new ArrayList<String>();
		if (list.getAdapter() != null) {
			for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
				names.add(((Account) list.getAdapter().getItem(i)).getNickName());
			}
		}
		return names;
	}

	@Test
	public void meetTabListsTheOtherUsersAndARowOpensTheirDetail() {
		// Two other accounts and the logged-in one: the list must show only the two others, in the
		// order they were registered.
		TestSupport.registerComplete(mServer, "13800000001", "小红", "female");
		TestSupport.registerComplete(mServer, "13800000002", "小兰", "female");
		TestSupport.logIn(TestSupport.registerComplete(mServer, "13800000003", "小明", "male"));

		MainActivity activity = startMain();
		ListView list = (ListView) activity.findViewById(R.id.match_list);
		// the first load fades the list out and in (1.5 s each) before the rows show
		waitFor(() -> {
			// Each poll advances the main looper 200 ms, so the 1.5 s fades move on between
			// checks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return shown(list).size() == 2;
		});
		assertEquals(Arrays.asList("小红", "小兰"), shown(list));
		assertEquals(1, list.getFooterViewsCount());
		MatcherItem row = (MatcherItem) list.getChildAt(0);
		assertEquals("小红", ((TextView) row.findViewById(R.id.nickname)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.nullView).getVisibility());
		// The reply is also cached by FileUtils as a JSON array of accounts, one entry per row.
		List<Account> cached = JSON.parseArray(FileUtils.read(mApp), Account.class);
		assertEquals(2, cached.size());

		// A row's tap starts MatcherDetailActivity with that row's Account as a serializable
		// extra.
		row.performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(MatcherDetailActivity.class.getName(), detail.getComponent().getClassName());
		Account shown = (Account) detail.getSerializableExtra(MatcherDetailActivity.MATCHER_ACCOUNT);
		assertEquals(mServer.accountByPhone("13800000001").getId(), shown.getId());
	}

	@Test
	public void aReplySameAsTheCachedListStillLetsTheNextRefreshReload() throws Exception {
		TestSupport.registerComplete(mServer, "13800000001", "小红", "female");
		TestSupport.registerComplete(mServer, "13800000002", "小兰", "female");
		TokenModel me = TestSupport.registerComplete(mServer, "13800000003", "小明", "male");
		TestSupport.logIn(me);
		// The cache is seeded with exactly what the server will return for this user, every
		// account but its own, so the first reply equals the cache.
		List<Account> others = new ArrayList<Account>(mServer.accounts());
		others.removeIf(a -> a.getId().equals(me.getAccount().getId()));
		FileUtils.save(mApp, JSON.toJSONString(others));

		MainActivity activity = startMain();
		ListView list = (ListView) activity.findViewById(R.id.match_list);
		// The cached rows show at once; waiting on replied makes sure the equal reply has also
		// been handled.
		waitFor(this::replied);
		assertEquals(Arrays.asList("小红", "小兰"), shown(list));

		// After a fourth account is registered, the RefreshData event must load again even though
		// the last reply matched the cache: three rows, still one footer, and a cache of three.
		TestSupport.registerComplete(mServer, "13800000004", "小青", "female");
		EventBus.getDefault().post(BaseEvent.makeEvent(BaseEvent.EventType.RefreshData));
		waitFor(() -> shown(list).size() == 3);
		assertEquals(Arrays.asList("小红", "小兰", "小青"), shown(list));
		assertEquals(1, list.getFooterViewsCount());
		assertEquals(3, JSON.parseArray(FileUtils.read(mApp), Account.class).size());
	}

	@Test
	public void rowsShowAccountsWithoutTagsBirthOrPictures() {
		// Tags and birth are cleared on the server's own Account object, so the reply carries the
		// account without them.
		Account other = TestSupport.registerComplete(mServer, "13800000001", "小红", "female").getAccount();
		other.setTags(null);
		other.setBirth(null);
		TestSupport.logIn(TestSupport.registerComplete(mServer, "13800000003", "小明", "male"));

		ListView list = (ListView) startMain().findViewById(R.id.match_list);
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return shown(list).size() == 1;
		});
		TagGroup tags = (TagGroup) list.getChildAt(0).findViewById(R.id.tag);
		assertEquals(3, tags.getChildCount()); // height, weight and education, no age
		// Weight is the second of the three tags.
		assertEquals("55KG", ((TextView) tags.getChildAt(1)).getText().toString());

		// a recycled row keeps no picture of the account it showed before
		MatcherItem row = (MatcherItem) LayoutInflater.from(mApp).inflate(R.layout.meet_item_layout, null);
		ImageView head = (ImageView) row.findViewById(R.id.head_img);
		row.bind(VirtualDataUtil.createAccount());
		waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.meet_headimg_def);
		other.setPhotos(null);
		other.setHeadImg(null);
		row.bind(other);
		assertEquals(R.drawable.meet_headimg_def, shadowOf(head.getDrawable()).getCreatedFromResId());
	}

	/** A time zone where the hour is now the given one. */
	private static TimeZone zoneAt(int hour) {
		// Java's % keeps the sign, so +36 then %24 folds the difference into 0..23 and -12 gives
		// -12..+11; at 20 UTC, hour 12 gives (−8 + 36) % 24 − 12 = −8, so GMT-8.
		int offset = ((hour - ZonedDateTime.now(ZoneOffset.UTC).getHour()) % 24 + 36) % 24 - 12;
		return TimeZone.getTimeZone(String.format("GMT%+d", offset));
	}

	/** Countdown threads of Meet tabs that run now and are not among before. */
	private static Set<Thread> countdowns(Set<Thread> before) {
		// A thread counts only while a frame of a MeetFragment inner or anonymous class is on its
		// stack at the snapshot, and only if it is not in before.
		return Thread.getAllStackTraces().entrySet().stream()
				.filter(e -> !before.contains(e.getKey()) && Arrays.stream(e.getValue())
						.anyMatch(f -> f.getClassName().startsWith(MeetFragment.class.getName() + "$")))
				.map(Map.Entry::getKey).collect(Collectors.toSet());
	}

	@Test
	public void theCountdownEndsWithItsViewAndTheTabHearsNoEventsOnceDestroyed() {
		// The default time zone is JVM-wide, so it is restored in finally even when the test
		// fails.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(zoneAt(12)); // the countdown to 20:46 runs
		try {
			TestSupport.logIn(TestSupport.registerComplete(mServer, "13800000003", "小明", "male"));
			// Countdown threads already running from earlier tests form the baseline that later
			// counts exclude.
			Set<Thread> before = countdowns(Collections.emptySet());
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
			waitFor(() -> countdowns(before).size() == 1);
			Set<Thread> first = countdowns(before);

			// a new view of the tab: its countdown takes the place of the old one
			FragmentManager fm = main.get().getSupportFragmentManager();
			// The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>"
			// naming; position 0 is the Meet tab.
			Fragment meet = fm.findFragmentByTag("android:switcher:" + R.id.tabpager + ":0");
			// Detach then attach destroys and recreates the fragment's view but keeps the
			// fragment, so exactly one countdown must remain and none from the first set.
			fm.beginTransaction().detach(meet).commit();
			fm.executePendingTransactions();
			fm.beginTransaction().attach(meet).commit();
			fm.executePendingTransactions();
			waitFor(() -> countdowns(before).size() == 1 && !countdowns(before).containsAll(first));

			// Destroying the activity must end the last countdown and unregister the fragment from
			// the EventBus.
			main.destroy();
			waitFor(() -> countdowns(before).isEmpty());
			assertFalse(EventBus.getDefault().isRegistered(meet));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void openedAfterTwentyFortySixTheDailyReminderWaitsForTomorrow() {
		TestSupport.logIn(TestSupport.registerComplete(mServer, "13800000006", "小雨", "female"));
		TimeZone zone = TimeZone.getDefault();
		// Hour 22 is after 20:46, so today's reminder time has passed; the zone matters only while
		// startMain runs, and currentTimeMillis does not depend on it.
		TimeZone.setDefault(zoneAt(22));
		try {
			startMain();
		} finally {
			TimeZone.setDefault(zone);
		}
		ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
		// The reminder is found by the RequestAlarmReceiver component in its PendingIntent's saved
		// intent; the first match decides, and no match fails the test.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (RequestAlarmReceiver.class.getName().equals(
					shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
				// From anywhere in 22:00 to 22:59, 20:46 the next day is 21 h 47 min to 22 h 46
				// min away, inside the 21 to 23 h bounds.
				assertTrue(wait > 21 * 3600 * 1000L && wait < 23 * 3600 * 1000L); // 20:46 tomorrow
				return;
			}
		}
		throw new AssertionError("no daily reminder");
	}

	@Test
	public void incompleteProfileTabTapShowsTheDialogWhoseOkGoesToRegistUserInfo() {
		// Plain register, without registerComplete, leaves the profile incomplete.
		TestSupport.logIn(TestSupport.register(mServer, "13800000005"));

		MainActivity activity = startMain();
		activity.findViewById(R.id.tab_info).performClick();
		// Idling runs the work posted by the tap, so the dialog is showing when it is read.
		shadowOf(Looper.getMainLooper()).idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomDialog);
		assertTrue(dialog.isShowing());
		assertEquals(mApp.getString(R.string.regist_to_match_dialog_msg),
				((TextView) dialog.findViewById(R.id.message)).getText().toString());
		// The pager stays on tab 0: the tap opened the dialog instead of switching to Info.
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.tabpager)).getCurrentItem());

		dialog.findViewById(R.id.positiveButton).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(RegistUserInfoActivity.class.getName(), next.getComponent().getClassName());
		// The dialog's OK starts RegistUserInfoActivity and finishes MainActivity.
		assertTrue(activity.isFinishing());
	}
}
