/*
 * Lets the user send a position into a chat without showing a map. onCreate reads a last known fix
 * into mLat and mLng, and initViews then shows it as "lat,lng" text. A tap on the send view hands
 * a LocationMessage to the callback stored on AppContext and closes the screen. initLocation must
 * run before initViews, or the label would show the 0,0 defaults.
 */
package com.mobile.zhichun.ttfs.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.system.AppContext;

import io.rong.imkit.RongIM;
import io.rong.message.LocationMessage;

/**
 * 发送位置：没有地图，取本机最后一次定位（没有则为 0,0），
 * 点发送后通过聊天界面留下的 LocationCallback 把位置消息送回会话，然后关闭。
 */
public class SOSOLocationActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mLocationView;
	private View mSendView;

	/**
	 * Written only by initLocation and read by both the label and the sent message, so the two
	 * always carry the same numbers.
	 */
	private double mLat = 0;
	private double mLng = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.de_ac_soso_map);
		initLocation();
		initViews();
	}

	private void initViews() {
		mLocationView = (TextView) findViewById(R.id.text);
		mLocationView.setText(getPoi());
		mSendView = findViewById(R.id.ok);
		mSendView.setOnClickListener(this);
	}

	/**
	 * 先取网络定位，再取 GPS 定位的最后结果；都没有时保持 0,0
	 */
	private void initLocation() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		Location location = null;
		try {
			location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		if (location != null) {
			mLat = location.getLatitude();
			mLng = location.getLongitude();
		}
	}

	private String getPoi() {
		// Example: lat 39.9 and lng 116.4 give "39.9,116.4"; the same text is also passed as the
		// message's poi.
		return mLat + "," + mLng;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			RongIM.LocationProvider.LocationCallback callback = null;
			if (AppContext.getInstance() != null) {
				callback = AppContext.getInstance().getLastLocationCallback();
			}
			// With no stored callback the tap only closes the screen and nothing is sent.
			if (callback != null) {
				callback.onSuccess(LocationMessage.obtain(mLat, mLng, getPoi(), null));
				// 回调只用一次
				AppContext.getInstance().setLastLocationCallback(null);
			}
			finish();
			break;
		default:
			break;
		}
	}
}
