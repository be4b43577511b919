// Stand-in for the Umeng social SDK (com.umeng.socialize.UMShareAPI): third-party sign-in and
// share without any network or other app. Sign-in always succeeds on the main thread with an
// account id stable for this device and platform ("uid" for QQ / Weibo, "openid" for WeChat).
// A share is recorded (see getShares) and reported as done.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

	public static final int ACTION_AUTHORIZE = 0;

	/** 一次分享的记录 */
	public static class Share {
		public final SHARE_MEDIA platform;
		public final String text;
		public final String url;

		Share(SHARE_MEDIA platform, String text, String url) {
			this.platform = platform;
			this.text = text;
			this.url = url;
		}
	}

	private static final List<Share> sShares = new ArrayList<>();
	private final Context mContext;

	private UMShareAPI(Context context) {
		mContext = context.getApplicationContext();
	}

	public static UMShareAPI get(Context context) {
		return new UMShareAPI(context);
	}

	/**
	 * 第三方登录：主线程回调 onComplete，data 里 QQ、微博是 "uid"，微信是 "openid"，
	 * 值为 平台名_本机随机 id（同一设备同一平台不变）；另有 "platform"。
	 */
	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform,
			final UMAuthListener listener) {
		// The activity argument is ignored here. The real SDK opens the platform's sign-in from
		// it.
		final Map<String, String> data = new HashMap<>();
		String id = platform.name().toLowerCase() + "_" + deviceId();
		data.put(platform == SHARE_MEDIA.WEIXIN ? "openid" : "uid", id);
		data.put("platform", platform.name());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, ACTION_AUTHORIZE, data);
			}
		});
	}

	/** 没有第三方界面返回结果，什么也不做 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** 分享到 platform：记录下来，主线程回调 onResult */
	public void share(Activity activity, SHARE_MEDIA platform, String text, String url,
			UMShareListener listener) {
		// The activity argument is ignored and nothing is sent. The real SDK opens the platform's
		// share screen.
		record(platform, text, url, listener);
	}

	/** 已做过的分享，先做的在前 */
	public static List<Share> getShares() {
		synchronized (sShares) {
			return new ArrayList<>(sShares);
		}
	}

	static void record(final SHARE_MEDIA platform, String text, String url,
			final UMShareListener listener) {
		synchronized (sShares) {
			sShares.add(new Share(platform, text, url));
		}
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onResult(platform);
				}
			});
		}
	}

	private String deviceId() {
		SharedPreferences pref = mContext.getSharedPreferences("umeng_social_stub",
				Context.MODE_PRIVATE);
		String id = pref.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			pref.edit().putString("device_id", id).commit();
		}
		return id;
	}
}
