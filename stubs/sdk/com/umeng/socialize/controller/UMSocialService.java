// Stand-in for the Umeng social SDK (com.umeng.socialize.controller.UMSocialService): posts a
// share to a platform; the share is recorded in UMShareAPI.getShares() and
// reported as done, nothing goes to a network.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMSocialService {

	/** 分享到 platform，主线程回调 listener.onResult（listener 可为 null） */
	public void postShare(Context context, SHARE_MEDIA platform, UMShareListener listener) {
		UMShareAPI.get(context).share(null, platform, null, null, listener);
	}
}
