/*
 * Shows a bottom-anchored, full-width share sheet with five targets and hands the tapped one to
 * ShareUtil.shareToSns. The Builder holds the context and the UMSocialService given by the caller.
 * create inflates share_layout, wires every target to the Builder's own onClick and returns the
 * dialog without showing it. A click first dismisses the dialog, then shares to the SHARE_MEDIA
 * value matching the tapped view's id.
 */
package com.mobile.zhichun.ttfs.share;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

public class ShareCustomDialog extends Dialog {

	/**
	 * Window setup runs in the constructor, before any content is set. Zero decor padding lets the
	 * layout reach the screen edges. Gravity BOTTOM with MATCH_PARENT width and WRAP_CONTENT
	 * height gives a sheet only as tall as its content, entering and leaving with AnimBottom.
	 */
	public ShareCustomDialog(Context context) { 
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
	
	/**
	 * The Builder keeps the last dialog made by create in a field, so cancelDialog and
	 * isDialogShowing act on that one; isDialogShowing needs create to have run first.
	 */
	public static class Builder implements android.view.View.OnClickListener {
        private Context mContext;
        private ShareCustomDialog dialog;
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

    	public Builder(Context context) {
    		this.mIsFromFind = false;
    		this.mContext = context;
    	}
    	
    	public void setIsFromFind(boolean where) {
    		this.mIsFromFind = where;
    	}
    	
    	/**
    	 * Must be set before the first tap, because onClick passes this value straight to every
    	 * share call.
    	 */
    	public void setUMSocialService(UMSocialService umController) {
    		this.mUMController = umController;
    	}
    	
    	public boolean isDialogShowing() {
    		return dialog.isShowing();
    	}
    	
    	public void cancelDialog() {
    		if (dialog != null) {
    			dialog.dismiss();
    		}
    	}
    	
    	public ShareCustomDialog create() {
    		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		this.dialog = new ShareCustomDialog(mContext);
    		// A touch outside the sheet dismisses it without sharing.
    		this.dialog.setCanceledOnTouchOutside(true);
    		this.contentView = inflater.inflate(R.layout.share_layout, null);
    		mSinaTextView = (TextView) contentView.findViewById(R.id.sina);
    		mWxTextView = (TextView) contentView.findViewById(R.id.wx);
    		mWxFriendTextView = (TextView) contentView.findViewById(R.id.wx_friend);
    		mQQTextView = (TextView) contentView.findViewById(R.id.qq);
    		mQZoneTextView = (TextView) contentView.findViewById(R.id.qqzone);
    		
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
			// Dismissing comes before the switch, so the sheet closes even for an id that matches
			// no case.
			cancelDialog();
			switch(v.getId()) {
			case R.id.sina:
				ShareUtil.shareToSns(mContext, mUMController, SHARE_MEDIA.SINA);
				break;
			case R.id.wx:
				ShareUtil.shareToSns(mContext, mUMController, SHARE_MEDIA.WEIXIN);
				break;
			case R.id.wx_friend:
				ShareUtil.shareToSns(mContext, mUMController, SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
			case R.id.qq:
				ShareUtil.shareToSns(mContext, mUMController, SHARE_MEDIA.QQ);
				break;
			case R.id.qqzone:
				ShareUtil.shareToSns(mContext, mUMController, SHARE_MEDIA.QZONE);
				break;
			}
		}
    }
}
