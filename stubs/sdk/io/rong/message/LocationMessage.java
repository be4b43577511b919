// Stand-in for the RongCloud IM SDK (io.rong.message.LocationMessage): a location message body,
// handed back by the app's location screen through RongIM.LocationProvider.LocationCallback.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * 位置消息：聊天里显示地点名（经纬度与地图图片这里不显示）
 */
public class LocationMessage extends MessageContent {
	private String mPoi;

	private LocationMessage(String poi) {
		mPoi = poi;
	}

	public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
		return new LocationMessage(poi);
	}

	public String getPoi() {
		return mPoi;
	}
}
