/*
 * Keeps one WebSocket link alive inside an Android service and turns incoming messages into
 * EventBus events. onCreate publishes itself through the static mInstance, builds the shared
 * static SocketUtil, connects, and schedules a repeating ELITOR_CLOCK broadcast. onDestroy stops
 * the socket, cancels that alarm and clears mInstance. Other classes reach the socket only through
 * mInstance, so these methods are usable only between onCreate and onDestroy.
 */
package com.mobile.zhichun.ttfs.service;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.mobile.zhichun.ttfs.event.BaseEvent;
import com.mobile.zhichun.ttfs.model.SocketMessage;
import com.mobile.zhichun.ttfs.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class SocketService extends Service {
	
	Context mContext;
    public static boolean mFlag = true;
    public static SocketUtil mSocket;
    public final static int PUSH = 0;
    /**
     * Set in onCreate and nulled in onDestroy; callers read null as "service not running".
     */
    public static SocketService mInstance = null;
	Timer mHeartBeatTimer;
	private final int mReconnectTime = 60 * 1000;
	private AlarmManager mAlarmManager;
    private PendingIntent mPiWakeUp;
    private SocketMessage mSocketMessage;
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	
    	return super.onStartCommand(intent, flags, startId);
    }	
    
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		mContext = this.getApplicationContext();
		mFlag = true;
		mInstance = this;
		mSocket = new SocketUtil();
		mSocket.startConnecting();
		
		Intent alarmIntent = new Intent("ELITOR_CLOCK");
	    // Request code 0 with FLAG_UPDATE_CURRENT yields one reusable PendingIntent, the same
	    // object later passed to cancel in onDestroy.
	    mPiWakeUp = PendingIntent.getBroadcast(this.getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	    long triggerAtTime = System.currentTimeMillis() + mReconnectTime;
	    // RTC uses wall-clock time and does not wake a sleeping device; the first broadcast fires
	    // at now plus 60000 ms, then every 60000 ms.
	    mAlarmManager.setRepeating(AlarmManager.RTC, triggerAtTime, mReconnectTime, mPiWakeUp);
	}
	
	@Override
	public void onDestroy() { 
		super.onDestroy();
		mSocket.flag = false;
		mSocket.disConnect();
		mAlarmManager.cancel(mPiWakeUp);
		mInstance = null;
	}
	
	public void sendMessage(String message) {
		if (!mSocket.mConnection.isConnected()) {
			mSocket.startConnecting();
		}
		mSocket.sendText(message);
	}
	
	public boolean isConnected() {
		return mSocket.mConnection.isConnected();
	}
	
	public void onReceiveSocketMessage(String message) {
		if(StringUtils.isNotEmpty(message)) {
			// Null or empty text is skipped; otherwise the JSON is mapped onto SocketMessage, and
			// only type PUSH (0) posts a Push event while other types are dropped.
			mSocketMessage = JSON.parseObject(message, SocketMessage.class);
			switch(mSocketMessage.getType()) {
			case PUSH:
				EventBus.getDefault().post(BaseEvent.makeEvent(BaseEvent.EventType.Push));
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 重连
	 */
    public void reConnect() {
    	// Each call makes its own one-shot Timer that tries one connect after 60 seconds and then
    	// cancels itself, ending its thread.
    	final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				mSocket.startConnecting();
				timer.cancel();
			}
		}, mReconnectTime);
    }
    
    public void startConnect() {
    	mSocket.startConnecting();
    }
    
    public void disConnect() {
    	mSocket.disConnect();
    }
    
    public boolean isScreenLocked(Context context) {  
    	KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);  
        return keyguardManager.inKeyguardRestrictedInputMode();
    } 
}
