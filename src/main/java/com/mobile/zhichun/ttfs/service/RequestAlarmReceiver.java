package com.mobile.zhichun.ttfs.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.activity.Appstart;

/**
 * 订阅提醒：MainActivity 设定的每日 20:46 闹钟到点后，在通知栏提示今日缘分已送达，
 * 点击通知从启动页进入应用。
 */
public class RequestAlarmReceiver extends BroadcastReceiver {

	public static final int NOTIFICATION_ID = 2046;

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent startIntent = new Intent(context, Appstart.class);
		startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				startIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.app_icon)
				.setContentTitle(context.getResources().getString(R.string.app_name))
				.setContentText(context.getResources().getString(R.string.guide_warm))
				.setTicker(context.getResources().getString(R.string.guide_warm))
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, notification);
	}
}
