// Stand-in for the Umeng social SDK (com.umeng.socialize.controller.UMSocialService): holds the
// share content and posts it to a platform; the share is recorded in UMShareAPI.getShares() and
// reported as done, nothing goes to a network.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMSocialService {
	private String mShareContent;
	private String mTargetUrl;

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public String getShareContent() {
		return mShareContent;
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}

	public String getTargetUrl() {
		return mTargetUrl;
	}

	/** 分享当前内容到 platform，主线程回调 listener.onResult（listener 可为 null） */
	public void postShare(Context context, SHARE_MEDIA platform, UMShareListener listener) {
		UMShareAPI.get(context).share(null, platform, mShareContent, mTargetUrl, listener);
	}
}
