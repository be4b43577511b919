package com.mobile.zhichun.ttfs;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import com.mobile.zhichun.ttfs.activity.ClipImageActivity;
import com.mobile.zhichun.ttfs.activity.MainActivity;
import com.mobile.zhichun.ttfs.event.BaseEvent;
import com.mobile.zhichun.ttfs.event.RefreshUserDataEvent;
import com.mobile.zhichun.ttfs.model.Account;
import com.mobile.zhichun.ttfs.model.Require;
import com.mobile.zhichun.ttfs.model.TokenModel;
import com.mobile.zhichun.ttfs.server.ReplacementServer;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.FastActionGuard;
import de.greenrobot.event.EventBus;
import java.io.*;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoScratchTest {
	ReplacementServer server;
	MainActivity main;
	View info;

	static byte[] jpeg(int color, int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		Canvas c = new Canvas(b);
		Paint p = new Paint(); p.setColor(Color.WHITE); p.setTextSize(40);
		c.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 4f, p);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		return bos.toByteArray();
	}

	static void shot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("/tmp/shots/info-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
	static void shotDialog(Dialog d, String name) throws Exception {
		View v = d.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.DKGRAY);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("/tmp/shots/info-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
	static void settle() {
		long end = System.currentTimeMillis() + 1500;
		TestSupport.waitFor(() -> System.currentTimeMillis() > end);
	}

	void pickAndClip(int color, String shotName) throws Exception {
		ShadowActivity sm = shadowOf(main);
		ShadowActivity.IntentForResult pick = sm.getNextStartedActivityForResult();
		File f = new File(main.getCacheDir(), "pic" + color + ".jpg");
		try (FileOutputStream o = new FileOutputStream(f)) { o.write(jpeg(color, 400, 300)); }
		sm.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		Intent clip = sm.getNextStartedActivity();
		ClipImageActivity ca = Robolectric.buildActivity(ClipImageActivity.class, clip).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		if (shotName != null) shot(ca, shotName);
		ca.findViewById(R.id.ok).performClick();
		assertTrue(ca.isFinishing());
	}

	@Test
	public void a() throws Exception {
		java.lang.reflect.Field fe = EventBus.class.getDeclaredField("defaultInstance"); fe.setAccessible(true); fe.set(null, null);
		java.lang.reflect.Field fg = FastActionGuard.class.getDeclaredField("sLastActionTimeMillis"); fg.setAccessible(true); fg.set(null, 0L);
		server = TestSupport.startServer();
		TokenModel t = TestSupport.registerComplete(server, "13800138009", "小林", "女");
		Account acc = server.account(t.getAccount().getId());
		acc.setHeadImg(server.putPhoto(jpeg(Color.MAGENTA, 200, 200)));
		String red = server.putPhoto(jpeg(Color.RED, 300, 300)), green = server.putPhoto(jpeg(Color.GREEN, 300, 300));
		acc.setPhotos(red + "###" + green);
		acc.setCompany("某公司"); acc.setJob("工程师"); acc.setCompanyStatus(3); acc.setStatus(1);
		TestSupport.logIn(t);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_info).performClick();
		Fragment fr = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tabpager + ":2");
		info = fr.getView();
		settle();
		shot(main, "1-start");

		info.findViewById(R.id.img3).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		shotDialog(d, "2-dialog-empty");
		d.findViewById(R.id.photo).performClick();
		pickAndClip(Color.BLUE, "3-clip");
		TestSupport.waitFor(() -> info.findViewById(R.id.img3).getTag() != null);
		settle();
		shot(main, "4-added");
		System.err.println("SERVER after add: " + acc.getPhotos() + "\nLOCAL: " + SysEnv.USER_DATA.getPhotos());
		String blue = (String) info.findViewById(R.id.img3).getTag();

		info.findViewById(R.id.img3).performClick();
		d = ShadowDialog.getLatestDialog();
		shotDialog(d, "5-dialog-filled");
		d.findViewById(R.id.face).performClick();
		TestSupport.waitFor(() -> blue.equals(info.findViewById(R.id.img1).getTag()));
		settle();
		shot(main, "6-setfirst");
		System.err.println("SERVER after setFirst: " + acc.getPhotos() + "\nLOCAL: " + SysEnv.USER_DATA.getPhotos());

		info.findViewById(R.id.img1).performClick();
		d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.delete).performClick();
		TestSupport.waitFor(() -> !blue.equals(info.findViewById(R.id.img1).getTag()));
		settle();
		shot(main, "7-deleted");
		System.err.println("SERVER after delete: " + acc.getPhotos() + "\nLOCAL: " + SysEnv.USER_DATA.getPhotos());

		// head image
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		String oldHead = acc.getHeadImg();
		info.findViewById(R.id.headimg).performClick();
		d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.photo).performClick();
		pickAndClip(Color.YELLOW, null);
		TestSupport.waitFor(() -> !oldHead.equals(acc.getHeadImg()));
		settle();
		shot(main, "8-head");
		System.err.println("HEAD server " + acc.getHeadImg() + " local " + SysEnv.USER_DATA.getHeadImg());

		// switch
		info.findViewById(R.id.switch_layout).performClick();
		d = ShadowDialog.getLatestDialog();
		shotDialog(d, "9-switch-dialog");
		d.findViewById(R.id.positiveButton).performClick();
		TestSupport.waitFor(() -> acc.getRequire() != null && acc.getRequire().getFlag() == 1);
		settle();
		((android.widget.ScrollView) ((android.view.ViewGroup) info).getChildAt(1)).fullScroll(View.FOCUS_DOWN);
		settle();
		shot(main, "10-switch-on");

		// RefreshUserDataEvent: status 0 reloads from server
		acc.getRequire().setFlag(0);
		acc.setCompanyStatus(1);
		RefreshUserDataEvent ev = (RefreshUserDataEvent) BaseEvent.makeEvent(BaseEvent.EventType.RefreshUserData);
		ev.setParameters(0);
		EventBus.getDefault().post(ev);
		settle();
		System.err.println("JOB after reload: " + ((TextView) info.findViewById(R.id.job)).getText());
		shot(main, "11-reloaded");
		SysEnv.USER_DATA.setNickName("新名字");
		ev = (RefreshUserDataEvent) BaseEvent.makeEvent(BaseEvent.EventType.RefreshUserData);
		ev.setParameters(1);
		EventBus.getDefault().post(ev);
		System.err.println("NICK after redraw: " + ((TextView) info.findViewById(R.id.nickname)).getText());
		server.stop();
	}
}
