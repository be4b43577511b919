/*
 * Shows the settings screen for one private chat, whose target id arrives as the "id" intent
 * extra. It offers switches for pinning, new-message notifications and blacklisting, plus an
 * action to clear the chat's messages. onCreate registers the activity on the default EventBus,
 * binds views and listeners, then asks the RongIM client for the current notification, pin and
 * blacklist states, whose callbacks paint the switches. A tap on a row sends the opposite of its
 * stored flag to the client. The pin and notification switches change only when a load callback or
 * matching event reports back, while the blacklist switch flips at once and is confirmed through a
 * dialog.
 */
package com.mobile.zhichun.ttfs.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.common.CustomDialog.Builder;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event.ConversationNotificationEvent;
import io.rong.imkit.model.Event.ConversationTopEvent;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.BlacklistStatus;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;

public class SingleDetailActivity extends BaseActivity implements
		OnClickListener {

	private ImageView mBackImageView;
	private RelativeLayout mBackBtn;
	private TextView mActionBarView;
	/**
	 * Target id of the private conversation, read once in onCreate; every client call and event
	 * filter keys on it.
	 */
	private String mPrivateId;

	private RelativeLayout mGroupToplr;
	private RelativeLayout mGroupClearlr;
	private RelativeLayout mGroupNewMsglr;
	private RelativeLayout mPblr;

	private ImageView mNewMsgSwitchView;
	private ImageView mTopSwitchView;
	private ImageView mPbSwitchView;

	/**
	 * These flags mirror the switch images, and onClick sends the inverse of each one as the
	 * requested new state.
	 */
	private boolean mTopIsOpen;
	private boolean mNewMsgIsOpen;
	private boolean mIsPb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_detail_layout);
		// The check avoids registering the same subscriber twice, which EventBus rejects with an
		// exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// Must be set before initData runs, because every query there uses this id.
		mPrivateId = getIntent().getStringExtra("id");

		// Order matters: views must be found before listeners attach and before initData's
		// callbacks change switch images.
		initViews();
		initListeners();
		initData();
		mActionBarView.setText(getResources().getString(
				R.string.single_detail_title));

	}

	/**
	 * Syncs the new-message switch when the notification status of this
	 * private conversation changes.
	 * 
	 * @param event
	 */
	public void onEvent(ConversationNotificationEvent event) {
		// Events for other targets are ignored, and the type is compared by numeric value so only
		// private conversations pass; NOTIFY turns the switch on and any other status turns it
		// off.
		if (event != null && event.getTargetId().equals(mPrivateId)) {
			if (event.getConversationType().getValue() == ConversationType.PRIVATE
					.getValue()) {
				if (event.getStatus() == ConversationNotificationStatus.NOTIFY) {
					changeNewMsgSwichStatus(true);
				} else {
					changeNewMsgSwichStatus(false);
				}
			}

		}
	}

	/**
	 * The pin switch reaches the UI through this handler, since topToggleSwitch only sends the
	 * request and passes no callback.
	 */
	public void onEvent(ConversationTopEvent conversationTopEvent) {
		if (conversationTopEvent != null
				&& conversationTopEvent.getTargetId().equals(mPrivateId)) {
			if (conversationTopEvent.getConversationType().getValue() == ConversationType.PRIVATE
					.getValue()) {
				Log.i("zj", "onEvent:" + conversationTopEvent.isTop());
				changeTopSwichStatus(conversationTopEvent.isTop());
			}
		}

	}

	/**
	 * Issues three independent asynchronous queries whose callbacks may arrive in any order, each
	 * touching only its own switch; a failed query leaves that switch and flag untouched.
	 */
	private void initData() {
		// 免打扰
		RongIM.getInstance().getRongIMClient()
				.getConversationNotificationStatus(ConversationType.PRIVATE,
						mPrivateId, new ResultCallback<ConversationNotificationStatus>() {

							@Override
							public void onError(ErrorCode errorCode) {
							}

							@Override
							public void onSuccess(ConversationNotificationStatus status) {
								// Only DO_NOT_DISTURB counts as off here, the mirror of onEvent,
								// which treats only NOTIFY as on.
								if (status == ConversationNotificationStatus.DO_NOT_DISTURB) {
									changeNewMsgSwichStatus(false);
								} else {
									changeNewMsgSwichStatus(true);
								}
							}
						});
		//置顶
		RongIM.getInstance().getRongIMClient()
				.getConversation(ConversationType.PRIVATE,
						mPrivateId, new ResultCallback<Conversation>() {

							@Override
							public void onSuccess(Conversation conversation) {
								// A null result leaves the pin switch and mTopIsOpen as they were.
								if (conversation != null) {
									changeTopSwichStatus(conversation.isTop());
									Log.i("zj", "Conversation onSuccess:" + conversation.isTop());
								}
							}

							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
								Log.i("zj", "Conversation onError:" + errorCode);
							}
						});
		
		//黑名单
		RongIM.getInstance().getRongIMClient().getBlacklistStatus(mPrivateId,
				new ResultCallback<BlacklistStatus>() {
					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
					}

					@Override
					public void onSuccess(BlacklistStatus blacklistStatus) {
						// Blacklist status is compared by numeric value; changePbSwichStatus
						// stores the flag itself as well, so the assignments beside each call
						// repeat it.
						if (blacklistStatus.getValue() == BlacklistStatus.IN_BLACK_LIST
								.getValue()) {
							mIsPb = true;
							changePbSwichStatus(mIsPb);
						} else {
							mIsPb = false;
							changePbSwichStatus(mIsPb);					
						}
					}
				});
		
	}

	/**
	 * Sends the pin request without a callback, so nothing changes here: with mTopIsOpen true a
	 * tap sends false and the image stays pinned until a ConversationTopEvent arrives.
	 */
	protected void topToggleSwitch(boolean isOpen) {
		RongIM.getInstance()
				.getRongIMClient()
				.setConversationToTop(ConversationType.PRIVATE, mPrivateId,
						isOpen, null);
	}

	/**
	 * Maps true to NOTIFY and false to DO_NOT_DISTURB; the empty callback means the switch updates
	 * only through onEvent(ConversationNotificationEvent).
	 */
	protected void newMsgToggleSwitch(boolean isOpen) {
		ConversationNotificationStatus status;
		if (isOpen) {
			status = ConversationNotificationStatus.NOTIFY;
		} else {
			status = ConversationNotificationStatus.DO_NOT_DISTURB;
		}
		// Returns without sending when the id is empty or no client is available.
		if (TextUtils.isEmpty(mPrivateId) || RongIM.getInstance() == null
				|| RongIM.getInstance().getRongIMClient() == null)
			return;
		RongIM.getInstance().getRongIMClient()
				.setConversationNotificationStatus(ConversationType.PRIVATE,
						mPrivateId, status,
						new ResultCallback<ConversationNotificationStatus>() {
							@Override
							public void onError(ErrorCode errorCode) {
							}

							@Override
							public void onSuccess(
									ConversationNotificationStatus status) {
							}

						});
	}

	/**
	 * Only the positive button goes on to clearAllMsg; cancel just closes the dialog.
	 */
	private void showClearAllMsgDialog() {
		Builder builder = new Builder(this);
		builder.setMessage(getResources().getString(R.string.group_clear_msg));
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						clearAllMsg();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Clears the stored messages of this private conversation with no callback, so nothing on this
	 * screen reflects the result.
	 */
	private void clearAllMsg() {
		if (TextUtils.isEmpty(mPrivateId) || RongIM.getInstance() == null
				|| RongIM.getInstance().getRongIMClient() == null)
			return;
		RongIM.getInstance().getRongIMClient()
				.clearMessages(ConversationType.PRIVATE, mPrivateId, null);
	}

	private void initViews() {
		mBackImageView = (ImageView) findViewById(R.id.back);
		mBackImageView.setVisibility(View.VISIBLE);
		mBackBtn = (RelativeLayout) findViewById(R.id.action_bar_left_btn);
		mActionBarView = (TextView) findViewById(R.id.action_bar_title);

		mGroupToplr = (RelativeLayout) findViewById(R.id.group_top_layout);
		mGroupClearlr = (RelativeLayout) findViewById(R.id.group_clear_layout);
		mGroupNewMsglr = (RelativeLayout) findViewById(R.id.group_new_msg_layout);
		mTopSwitchView = (ImageView) findViewById(R.id.top_switch);
		mNewMsgSwitchView = (ImageView) findViewById(R.id.new_msg_switch);
        
		mPblr = (RelativeLayout) findViewById(R.id.pb_layout);
		mPbSwitchView = (ImageView) findViewById(R.id.pb_switch);
	}

	private void initListeners() {
		mBackBtn.setOnClickListener(this);
		mGroupToplr.setOnClickListener(this);
		mGroupClearlr.setOnClickListener(this);
		mGroupNewMsglr.setOnClickListener(this);
		mPblr.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_left_btn:
			finish();
			break;
		case R.id.group_top_layout:
			topToggleSwitch(!mTopIsOpen);
			break;
		case R.id.pb_layout:
			// Unlike the other toggles, the blacklist flag and image flip immediately, before any
			// dialog or client call.
			changeClickPbSwichStatus(!mIsPb);
			break;
		case R.id.group_new_msg_layout:
			newMsgToggleSwitch(!mNewMsgIsOpen);
			break;
		case R.id.group_clear_layout:
			showClearAllMsgDialog();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops events from reaching a finished activity and
		// drops the bus's reference to it.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Used for state read from the client: sets the flag and image without sending anything back.
	 */
	private void changePbSwichStatus(boolean isOpen) {
		this.mIsPb = isOpen;
		if(isOpen){
			mPbSwitchView.setImageDrawable(getResources().getDrawable(R.drawable.switch_pressed));
		}else{
			mPbSwitchView.setImageDrawable(getResources().getDrawable(R.drawable.switch_normal));
		}
	}
	
	/**
	 * Handles a tap: flag and image change first; turning on then asks for confirmation through
	 * showPbDialog, while turning off removes the target from the blacklist at once with no
	 * dialog.
	 */
	private void changeClickPbSwichStatus(boolean isOpen) {
		this.mIsPb = isOpen;
		if (isOpen) {
			mPbSwitchView.setImageDrawable(getResources().getDrawable(R.drawable.switch_pressed));
		} else {
			mPbSwitchView.setImageDrawable(getResources().getDrawable(R.drawable.switch_normal));
		}
		if (TextUtils.isEmpty(mPrivateId) || RongIM.getInstance() == null
				|| RongIM.getInstance().getRongIMClient() == null)
			return;
		if (mIsPb) {
			showPbDialog();
		} else {
			RongIM.getInstance().getRongIMClient().removeFromBlacklist(mPrivateId, null);
		}
	}

	/**
	 * Confirm adds the target to the blacklist with no callback; cancel puts the flag and image
	 * back to off, undoing what changeClickPbSwichStatus set.
	 */
	private void showPbDialog() {
		Builder builder = new Builder(this);
		builder.setMessage(getResources().getString(R.string.pb_msg));
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						RongIM.getInstance().getRongIMClient().addToBlacklist(mPrivateId, null);
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mIsPb = false;
						mPbSwitchView.setImageDrawable(getResources().getDrawable(R.drawable.switch_normal));
					}
				});
		builder.create().show();
	}

	/**
	 * switch_pressed marks the on state here and in the other switch methods.
	 */
	private void changeTopSwichStatus(boolean isOpen) {
		this.mTopIsOpen = isOpen;
		if(isOpen){
			mTopSwitchView.setImageDrawable(getResources().getDrawable(R.drawable.switch_pressed));
		}else{
			mTopSwitchView.setImageDrawable(getResources().getDrawable(R.drawable.switch_normal));
		}
	}

	/**
	 * Stores whether notifications are on, so the next tap on the row requests the opposite.
	 */
	private void changeNewMsgSwichStatus(boolean isNotify) {
		this.mNewMsgIsOpen = isNotify;
		if (isNotify) {
			mNewMsgSwitchView.setImageDrawable(getResources().getDrawable(R.drawable.switch_pressed));
		} else {
			mNewMsgSwitchView.setImageDrawable(getResources().getDrawable(R.drawable.switch_normal));
		}
	}

}
