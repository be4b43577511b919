// Stand-in for the RongCloud IM kit (io.rong.imkit.model.Event): events the IM posts on
// de.greenrobot.event.EventBus when a conversation's pin or notification state changes.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;

/**
 * Only these two of the IM kit's many event types are defined in this stub.
 */
public class Event {

	/** 会话置顶状态改变 */
	public static class ConversationTopEvent {
		private ConversationType mConversationType;
		private String mTargetId;
		private boolean mIsTop;

		public ConversationTopEvent(ConversationType type, String targetId, boolean isTop) {
			mConversationType = type;
			mTargetId = targetId;
			mIsTop = isTop;
		}

		public ConversationType getConversationType() {
			return mConversationType;
		}

		public String getTargetId() {
			return mTargetId;
		}

		public boolean isTop() {
			return mIsTop;
		}
	}

	/** 会话消息提醒状态改变 */
	public static class ConversationNotificationEvent {
		private String mTargetId;
		private ConversationType mConversationType;
		private ConversationNotificationStatus mStatus;

		public ConversationNotificationEvent(String targetId, ConversationType type,
				ConversationNotificationStatus status) {
			mTargetId = targetId;
			mConversationType = type;
			mStatus = status;
		}

		public String getTargetId() {
			return mTargetId;
		}

		public ConversationType getConversationType() {
			return mConversationType;
		}

		public ConversationNotificationStatus getStatus() {
			return mStatus;
		}
	}
}
