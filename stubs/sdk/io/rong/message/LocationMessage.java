// Stand-in for the RongCloud IM SDK (io.rong.message.LocationMessage): a location message body,
// handed back by the app's location screen through RongIM.LocationProvider.LocationCallback.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * 位置消息：经纬度、地点名、地图图片
 */
public class LocationMessage extends MessageContent {
	private double mLat;
	private double mLng;
	private String mPoi;
	private Uri mImgUri;

	private LocationMessage(double lat, double lng, String poi, Uri imgUri) {
		mLat = lat;
		mLng = lng;
		mPoi = poi;
		mImgUri = imgUri;
	}

	public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
		return new LocationMessage(lat, lng, poi, imgUri);
	}

	public double getLat() {
		return mLat;
	}

	public double getLng() {
		return mLng;
	}

	public String getPoi() {
		return mPoi;
	}

	public Uri getImgUri() {
		return mImgUri;
	}
}
