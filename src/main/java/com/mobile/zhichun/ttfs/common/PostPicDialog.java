/*
 * Shows a photo action sheet pinned to the bottom of the screen. The constructor sets the window
 * to full width, bottom gravity and a slide animation. The Builder collects up to five labels,
 * each with a listener, and create() inflates the layout and binds every button through
 * bindButton. The click handlers pass along the dialog held in mDialog.
 */
package com.mobile.zhichun.ttfs.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.R;

/**
 * 底部弹出的选图菜单：相册、拍照、设为封面、删除、取消。只显示设置过的按钮，按钮只回调监听，关闭由监听自己做。
 */
public class PostPicDialog extends Dialog {

	public PostPicDialog(Context context) {
		super(context, R.style.custom_dialog);

		Window window = getWindow();
		// Clearing the decor padding lets the content span the full screen width.
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setWindowAnimations(R.style.AnimBottom); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM; // 设置dialog 在底部
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The attributes must be written back for the gravity and size to take effect.
		window.setAttributes(wl);
	}

	public static class Builder {
		private Context mContext;
		private PostPicDialog mDialog;

		private String mAlbumText;
		private String mCameraText;
		private String mFaceText;
		private String mDeleteText;
		private String mCancelText;
		private DialogInterface.OnClickListener mAlbumListener;
		private DialogInterface.OnClickListener mCameraListener;
		private DialogInterface.OnClickListener mFaceListener;
		private DialogInterface.OnClickListener mDeleteListener;
		private DialogInterface.OnClickListener mCancelListener;

		public Builder(Context context) {
			this.mContext = context;
		}

		public Builder setPhotoAlbumButton(String text,
				DialogInterface.OnClickListener listener) {
			this.mAlbumText = text;
			this.mAlbumListener = listener;
			return this;
		}

		public Builder setCameraButton(String text,
				DialogInterface.OnClickListener listener) {
			this.mCameraText = text;
			this.mCameraListener = listener;
			return this;
		}

		public Builder setFaceButton(String text,
				DialogInterface.OnClickListener listener) {
			this.mFaceText = text;
			this.mFaceListener = listener;
			return this;
		}

		public Builder setDeleteButton(String text,
				DialogInterface.OnClickListener listener) {
			this.mDeleteText = text;
			this.mDeleteListener = listener;
			return this;
		}

		public Builder setCancelButton(String text,
				DialogInterface.OnClickListener listener) {
			this.mCancelText = text;
			this.mCancelListener = listener;
			return this;
		}

		public PostPicDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mDialog = new PostPicDialog(mContext);
			// A tap outside the sheet cancels it.
			mDialog.setCanceledOnTouchOutside(true);
			View layout = inflater.inflate(R.layout.post_pic_dialog_layout, null);

			// 每个按钮上方的分隔线跟着按钮一起显示或隐藏
			bindButton(layout, R.id.photo, 0, mAlbumText, mAlbumListener);
			bindButton(layout, R.id.img, R.id.line_one, mCameraText, mCameraListener);
			bindButton(layout, R.id.face, R.id.line_two, mFaceText, mFaceListener);
			bindButton(layout, R.id.delete, R.id.line_three, mDeleteText, mDeleteListener);
			bindButton(layout, R.id.cancelButton, R.id.line_four, mCancelText, mCancelListener);

			mDialog.setContentView(layout);
			return mDialog;
		}

		private void bindButton(View layout, int buttonId, int lineId, String text,
				final DialogInterface.OnClickListener listener) {
			TextView button = (TextView) layout.findViewById(buttonId);
			// Only a null text hides the button. The listener may still be null, which leaves a
			// visible button that does nothing.
			if (text == null) {
				button.setVisibility(View.GONE);
				if (lineId != 0) {
					layout.findViewById(lineId).setVisibility(View.GONE);
				}
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) {
						// Every button reports BUTTON_NEUTRAL, so listeners are told apart by
						// which listener was called, not by the which argument.
						listener.onClick(mDialog, DialogInterface.BUTTON_NEUTRAL);
					}
				}
			});
		}
	}
}
