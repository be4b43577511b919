package com.mobile.zhichun.ttfs.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.zhichun.ttfs.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 邀请好友给我添加印象标签的分享框：从底部弹出，选一个平台把印象页的链接分享出去。
 */
public class ShareTagDialog extends Dialog {

	public ShareTagDialog(Context context) {
		super(context, R.style.custom_dialog);
		Window window = getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setWindowAnimations(R.style.AnimBottom);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
	}

	public static class Builder implements View.OnClickListener {
		private Context mContext;
		private Activity mActivity;
		private ShareTagDialog dialog;
		private View contentView;
		private String mUrl;

		public Builder(Context context) {
			this.mContext = context;
		}

		/**
		 * The activity the share starts from; it hands its activity results on to UMShareAPI.
		 */
		public void setActivity(Activity activity) {
			this.mActivity = activity;
		}

		/**
		 * The link of my impression page that is shared.
		 */
		public void setUrl(String url) {
			this.mUrl = url;
		}

		public void cancelDialog() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		public ShareTagDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.dialog = new ShareTagDialog(mContext);
			this.dialog.setCanceledOnTouchOutside(true);
			this.contentView = inflater.inflate(R.layout.share_dialog_layout, null);
			contentView.findViewById(R.id.wx).setOnClickListener(this);
			contentView.findViewById(R.id.wx_cricle).setOnClickListener(this);
			contentView.findViewById(R.id.qq).setOnClickListener(this);
			contentView.findViewById(R.id.qq_zone).setOnClickListener(this);
			contentView.findViewById(R.id.sina).setOnClickListener(this);
			contentView.findViewById(R.id.cancel).setOnClickListener(this);
			this.dialog.setContentView(contentView);
			return dialog;
		}

		@Override
		public void onClick(View v) {
			cancelDialog();
			SHARE_MEDIA media;
			switch (v.getId()) {
			case R.id.wx:
				media = SHARE_MEDIA.WEIXIN;
				break;
			case R.id.wx_cricle:
				media = SHARE_MEDIA.WEIXIN_CIRCLE;
				break;
			case R.id.qq:
				media = SHARE_MEDIA.QQ;
				break;
			case R.id.qq_zone:
				media = SHARE_MEDIA.QZONE;
				break;
			case R.id.sina:
				media = SHARE_MEDIA.SINA;
				break;
			default:
				// 取消
				return;
			}
			ShareUtil.shareToSns(mActivity, mContext.getString(R.string.share_intro), mUrl,
					media);
		}
	}
}
