// Stand-in for the RongCloud IM SDK (io.rong.imlib.model.Conversation): one conversation of the
// connected user, with its type, pin and notification state.
package io.rong.imlib.model;

import io.rong.imlib.IMServer;

/**
 * 会话
 */
public class Conversation {

	/**
	 * Only two types exist here, unlike the SDK, which also has group, discussion and chat room
	 * conversations.
	 */
	public enum ConversationType {
		PRIVATE(1, "private"), SYSTEM(2, "system");

		private int mValue;
		private String mName;

		ConversationType(int value, String name) {
			mValue = value;
			mName = name;
		}

		public int getValue() {
			return mValue;
		}

		public String getName() {
			return mName;
		}
	}

	public enum ConversationNotificationStatus {
		DO_NOT_DISTURB(0), NOTIFY(1);

		private int mValue;

		ConversationNotificationStatus(int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}
	}

	private ConversationType mConversationType;
	private String mTargetId;
	private boolean mIsTop;
	private ConversationNotificationStatus mNotificationStatus = ConversationNotificationStatus.NOTIFY;
	private Message mLatestMessage;
	private int mUnreadMessageCount;

	public Conversation(ConversationType type, String targetId) {
		mConversationType = type;
		mTargetId = targetId;
	}

	public ConversationType getConversationType() {
		return mConversationType;
	}

	public String getTargetId() {
		return mTargetId;
	}

	/**
	 * 对方的名字（用户信息里有就用），否则是对方 id
	 */
	public String getConversationTitle() {
		UserInfo userInfo = IMServer.getUserInfo(mTargetId);
		if (userInfo != null && userInfo.getName() != null) {
			return userInfo.getName();
		}
		return mTargetId;
	}

	public boolean isTop() {
		return mIsTop;
	}

	public void setTop(boolean isTop) {
		mIsTop = isTop;
	}

	public ConversationNotificationStatus getNotificationStatus() {
		return mNotificationStatus;
	}

	public void setNotificationStatus(ConversationNotificationStatus status) {
		mNotificationStatus = status;
	}

	/** 最后一条消息，没有时为 null */
	public Message getLatestMessage() {
		return mLatestMessage;
	}

	public void setLatestMessage(Message message) {
		mLatestMessage = message;
	}

	public long getSentTime() {
		return mLatestMessage == null ? 0 : mLatestMessage.getSentTime();
	}

	public int getUnreadMessageCount() {
		return mUnreadMessageCount;
	}

	public void setUnreadMessageCount(int count) {
		mUnreadMessageCount = count;
	}
}
