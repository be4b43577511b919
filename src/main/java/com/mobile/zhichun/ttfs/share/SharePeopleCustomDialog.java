/*
 * Shows a share sheet that also displays a head image and remembers some completed shares by id.
 * The Builder collects the context, UMSocialService, image URL and share id through setters. The
 * URL must be set before create, and the id and controller before the first tap, since onClick
 * reads them then. create inflates share_people_layout, loads the image when a URL is set, wires
 * five targets to onClick and returns the dialog unshown.
 */
package com.mobile.zhichun.ttfs.share;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.PreferenceUtil;
import com.mobile.zhichun.ttfs.utils.StringUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

public class SharePeopleCustomDialog extends Dialog {
	
	/**
	 * The constructor only applies the custom_dialog style, so window placement comes from that
	 * style alone.
	 */
	public SharePeopleCustomDialog(Context context) { 
        super(context, R.style.custom_dialog); 
    }
	
	public static class Builder implements android.view.View.OnClickListener {
        private Context mContext;
        private SharePeopleCustomDialog dialog;
    	private TextView mSinaTextView;
    	private TextView mQQTextView;
    	private TextView mQZoneTextView;
    	private TextView mWxTextView;
    	private TextView mWxFriendTextView;
        private View contentView;  	
    	private boolean mIsShowQQ = true;
    	private boolean mIsShowQzone = true;
    	private boolean mIsShowSina = true;
    	private boolean mIsShowWx = true;
    	private boolean mIsShowWxFriend = true;
    	private boolean mIsFromFind;
    	private UMSocialService mUMController;
    	private ImageView mHeadImgView;
    	private String mUrl;
    	private int mId;
    	
    	public Builder(Context context) {
    		this.mIsFromFind = false;
    		this.mContext = context;
    	}
    	
    	public void setIsFromFind(boolean where) {
    		this.mIsFromFind = where;
    	}
    	
    	/**
    	 * The Integer is unboxed into an int, so a null id throws here; if this is never called,
    	 * mId stays 0 and the key becomes "share_0".
    	 */
    	public void setShareId(Integer id) {
    		this.mId = id;
    	}
    	
    	public void setUMSocialService(UMSocialService umController) {
    		this.mUMController = umController;
    	}

    	/**
    	 * Read only inside create, so setting it afterwards does not change an image already
    	 * shown.
    	 */
    	public void setHeadImgUrl(String url) {
    		this.mUrl = url;
    	}
    	
    	public boolean isDialogShowing() {
    		return dialog.isShowing();
    	}
    	
    	public void cancelDialog() {
    		if (dialog != null) {
    			dialog.dismiss();
    		}
    	}
    	
    	public SharePeopleCustomDialog create() {
    		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		this.dialog = new SharePeopleCustomDialog(mContext);
    		this.dialog.setCanceledOnTouchOutside(true);
    		this.contentView = inflater.inflate(R.layout.share_people_layout, null);
    		mSinaTextView = (TextView) contentView.findViewById(R.id.sina);
    		mWxTextView = (TextView) contentView.findViewById(R.id.wx);
    		mWxFriendTextView = (TextView) contentView.findViewById(R.id.wx_friend);
    		mQQTextView = (TextView) contentView.findViewById(R.id.qq);
    		mQZoneTextView = (TextView) contentView.findViewById(R.id.qqzone);
    		mHeadImgView = (ImageView) contentView.findViewById(R.id.head_img);
    		if (!TextUtils.isEmpty(mUrl)) {
    			// The URL passes through urlFormat with "600x600" before loading into head_img
    			// with SysEnv.PHOTO_IMG_OPTION_WITHMEMORY; a null or empty URL leaves the view as
    			// laid out.
    			SysEnv.imageLoader.displayImage(StringUtils.urlFormat(mUrl, "600x600"), mHeadImgView, SysEnv.PHOTO_IMG_OPTION_WITHMEMORY, null);
	    	}
    		mSinaTextView.setOnClickListener(this);
    		mWxTextView.setOnClickListener(this);
    		mWxFriendTextView.setOnClickListener(this);
    		mQQTextView.setOnClickListener(this);
    		mQZoneTextView.setOnClickListener(this);
    		this.dialog.setContentView(contentView);
    		return dialog;
    	}


		@Override
		public void onClick(View v) {
			// The sheet is dismissed before any share call, whatever view was tapped.
			cancelDialog();
			switch(v.getId()) {
			case R.id.sina:
				ShareUtil.shareToSns(mContext, mUMController, SHARE_MEDIA.SINA);
				break;
			case R.id.wx:
				ShareUtil.shareToSns(mContext, mUMController, SHARE_MEDIA.WEIXIN);
				// Only the WEIXIN and QQ branches store true under "share_" plus the id in the
				// ConstantUtil.TTFS preferences, so id 42 writes "share_42". The flag is written
				// right after the share call is made.
				PreferenceUtil.setBoolean(mContext, ConstantUtil.TTFS, "share_" + mId, true);
				break;
			case R.id.wx_friend:
				ShareUtil.shareToSns(mContext, mUMController, SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
			case R.id.qq:
				ShareUtil.shareToSns(mContext, mUMController, SHARE_MEDIA.QQ);
				PreferenceUtil.setBoolean(mContext, ConstantUtil.TTFS, "share_" + mId, true);
				break;
			case R.id.qqzone:
				ShareUtil.shareToSns(mContext, mUMController, SHARE_MEDIA.QZONE);
				break;
			}
		}
    }
}
