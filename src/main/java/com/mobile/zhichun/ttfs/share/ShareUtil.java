package com.mobile.zhichun.ttfs.share;

import android.app.Activity;
import android.content.Context;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.utils.ToastUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享的公共方法：交给友盟分享，结果用 Toast 告诉用户。
 */
public class ShareUtil {

	/**
	 * Shares the content already set on umController to media.
	 */
	public static void shareToSns(Context context, UMSocialService umController,
			SHARE_MEDIA media) {
		umController.postShare(context, media, new ToastShareListener(context));
	}

	/**
	 * Shares content with its link url to media.
	 */
	public static void shareToSns(Activity activity, String content, String url,
			SHARE_MEDIA media) {
		UMShareAPI.get(activity).share(activity, media, content, url,
				new ToastShareListener(activity));
	}

	/** 分享成功、失败各提示一句，取消不提示 */
	private static class ToastShareListener implements UMShareListener {
		private Context mContext;

		ToastShareListener(Context context) {
			mContext = context.getApplicationContext();
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtil.showShortToast(mContext, mContext.getString(R.string.share_suc));
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtil.showShortToast(mContext, mContext.getString(R.string.share_fail));
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	}
}
