/*
 * Exercises SocketService's connection to the replacement server in two ways. The first test logs
 * in, opens MainActivity and runs the SocketService start that MainActivity requested. After a
 * third account registers, it expects the pushed reload to grow the Meet list from one name to
 * two. The second test builds the service directly, has the server drop its socket, and fires the
 * service's repeating ELITOR_CLOCK alarm to see it connect again. tearDown destroys whichever of
 * the service and the activity a test created, then stops the server.
 */
package com.mobile.zhichun.ttfs;

import static com.mobile.zhichun.ttfs.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.mobile.zhichun.ttfs.activity.MainActivity;
import com.mobile.zhichun.ttfs.model.Account;
import com.mobile.zhichun.ttfs.model.TokenModel;
import com.mobile.zhichun.ttfs.server.ReplacementServer;
import com.mobile.zhichun.ttfs.service.SocketService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SocketService's WebSocket to the replacement server; a push reloads the Meet tab, and
 * MyReceiver on the ELITOR_CLOCK alarm keeps the connection.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private ReplacementServer mServer;
	private Context mApp;
	private ActivityController<MainActivity> mController;
	private ServiceController<SocketService> mService;

	@Before
	public void setUp() throws Exception {
		mApp = TestSupport.app();
		mServer = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		if (mService != null) {
			mService.destroy();
		}
		if (mController != null) {
			mController.pause().stop().destroy();
		}
		mServer.stop();
	}

	/** Nicknames of the accounts the list holds (the footer row excluded). */
	private static List<String> shown(ListView list) {
		// Counts only the items ahead of the footer rows, so a footer is never cast to Account; an
		// adapter that is not yet set gives an empty list.
		List<String> names = new ArrayList<String>();
		if (list.getAdapter() != null) {
			for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
				names.add(((Account) list.getAdapter().getItem(i)).getNickName());
			}
		}
		return names;
	}

	/** Runs the service MainActivity asked for (Robolectric only records startService). */
	private void runStartedService() {
		Intent started = null;
		// If MainActivity started the service more than once, the last recorded intent wins.
		for (Intent intent : shadowOf((android.app.Application) mApp).getAllStartedServices()) {
			if (SocketService.class.getName().equals(intent.getComponent().getClassName())) {
				started = intent;
			}
		}
		assertNotNull("MainActivity starts SocketService", started);
		// startCommand(0, 1) delivers the recorded intent with no flags as start id 1, after
		// create as the system would.
		mService = Robolectric.buildService(SocketService.class, started).create().startCommand(0, 1);
	}

	@Test
	public void anotherAccountRegisteringPushesAndTheMeetTabReloads() {
		TestSupport.registerComplete(mServer, "13900000001", "小红", "female");
		TokenModel me = TestSupport.registerComplete(mServer, "13900000002", "小明", "male");
		TestSupport.logIn(me);

		mController = Robolectric.buildActivity(MainActivity.class).setup();
		ListView list = (ListView) mController.get().findViewById(R.id.match_list);
		// The list loads asynchronously and posts its results to the main thread, so each poll
		// advances the main looper by 200 ms before counting.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return shown(list).size() == 1;
		});
		runStartedService();
		// Waits until the server sees my socket, so the registration below happens once a push can
		// reach me.
		waitFor(() -> mServer.socketConnected(me.getAccount().getId()));

		// the server pushes {"type":0} to the connected accounts when a new one registers
		TestSupport.registerComplete(mServer, "13900000003", "小青", "female");
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return shown(list).size() == 2;
		});
		// The newly registered account is shown after the one that was already listed.
		assertEquals(Arrays.asList("小红", "小青"), shown(list));
	}

	@Test
	public void theAlarmReconnectsADroppedConnection() {
		TokenModel me = TestSupport.register(mServer, "13900000004");
		TestSupport.logIn(me);
		int id = me.getAccount().getId();
		// Only create() is run, with no start command; the wait expects the connection to open
		// from create alone.
		mService = Robolectric.buildService(SocketService.class).create();
		waitFor(() -> mServer.socketConnected(id) && SocketService.mInstance.isConnected());

		mServer.dropSocket(id);
		// Both sides must report the connection gone before the alarm fires, so the reconnect
		// checked below is a new one.
		waitFor(() -> !SocketService.mInstance.isConnected() && !mServer.socketConnected(id));

		// the service's repeating ELITOR_CLOCK alarm reaches MyReceiver
		ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm clock = null;
		// Keeps the last scheduled alarm whose PendingIntent carries the ELITOR_CLOCK action.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if ("ELITOR_CLOCK".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				clock = alarm;
			}
		}
		assertNotNull(clock);
		// Fires the alarm at once rather than waiting out its interval.
		alarms.fireAlarm(clock);
		waitFor(() -> mServer.socketConnected(id) && SocketService.mInstance.isConnected());
	}
}
