/*
 * Shows a greeting dialog that, when its say-hi entry is tapped, opens a private RongCloud chat
 * with a target user and sends a fixed greeting text. Callers set the target id and name on the
 * Builder, then call create(). create() inflates say_hi_layout, picks one of six random images,
 * and makes the Builder the click handler for both the say-hi text and the cancel icon. Any click
 * first dismisses the dialog.
 */
package com.mobile.zhichun.ttfs.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.rongyun.RongCloudEvent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.Random;

public class SyaHiDialog extends Dialog {

	public SyaHiDialog(Context context) {
		super(context, R.style.say_hi_dialog);
	}

	public static class Builder implements View.OnClickListener {

		private Context mContext;
		private String mId;
		private TextView mSayHiTextView;
		private ImageView mCancelView;
		private View contentView;
		private SyaHiDialog dialog;
		private ImageView mImgView;
		private String mName;

		public Builder(Context context) {
			this.mContext = context;

		}

		/**
		 * Must be set before the say-hi entry is clicked; the same id is used both to open the
		 * chat and as the message target.
		 */
		public void setTagetId(String id) {
			this.mId = id;
		}

		public void setName(String name) {
			this.mName = name;
		}

		public boolean isDialogShowing() {
			return dialog.isShowing();
		}

		public void cancelDialog() {
			if (dialog != null)
				dialog.dismiss();
		}

		public SyaHiDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new SyaHiDialog(mContext);
			dialog.setCanceledOnTouchOutside(true);
			contentView = inflater
					.inflate(R.layout.say_hi_layout, null);
			mSayHiTextView = (TextView) contentView.findViewById(R.id.say_hi);
			mCancelView = (ImageView) contentView.findViewById(R.id.cancel);
			mImgView = (ImageView) contentView.findViewById(R.id.img);
			// A new image is chosen on every create() call.
			randomImg();
			mCancelView.setOnClickListener(this);
			mSayHiTextView.setOnClickListener(this);
			dialog.setContentView(contentView);
			return dialog;
		}

		private void randomImg() {
			Random ran = new Random();
			// nextInt(6) yields 0 to 5, one value per drawable, so the default branch is never
			// taken.
			int i = ran.nextInt(6);
			switch (i) {
			case 0:
				mImgView.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.say_hi_1));
				break;
			case 1:
				mImgView.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.say_hi_2));
				break;
			case 2:
				mImgView.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.say_hi_3));
				break;
			case 3:
				mImgView.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.say_hi_4));
				break;
			case 4:
				mImgView.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.say_hi_5));
				break;
			case 5:
				mImgView.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.say_hi_6));
				break;
			default:
				break;
			}
		}

		@Override
		public void onClick(View v) {
			// Dismissing first means the cancel icon needs no case of its own; it falls through to
			// default.
			cancelDialog();
			switch (v.getId()) {
			case R.id.say_hi:

				RongCloudEvent.startPrivateChat(mContext, mId, mName);
				// The greeting is sent after the chat screen is started, and the send callbacks
				// below are empty, so neither the success nor the error of the send is acted on
				// here.
				TextMessage greeting = TextMessage
						.obtain("你好啊,很高兴认识你");
				RongIM.getInstance().getRongIMClient()
						.sendMessage(Conversation.ConversationType.PRIVATE, mId, greeting, "", "",
								new RongIMClient.SendMessageCallback() {

									@Override
									public void onSuccess(Integer integer) {

									}

									@Override
									public void onError(Integer messageId,
											RongIMClient.ErrorCode e) {

									}

								});

				break;
			default:
				break;
			}
		}
	}
}
