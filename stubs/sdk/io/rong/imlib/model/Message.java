// Stand-in for the RongCloud IM SDK (io.rong.imlib.model.Message): one stored message of a conversation.
package io.rong.imlib.model;

/**
 * 一条消息。发送方和接收方各存一份：发送方的 targetId 是接收方，接收方的 targetId 是发送方。
 */
public class Message {

	public enum MessageDirection {
		SEND, RECEIVE
	}

	/**
	 * Only two statuses exist here, while the SDK also has others such as SENDING and READ, so no
	 * message here is ever pending.
	 */
	public enum SentStatus {
		SENT, FAILED
	}

	private int mMessageId;
	private Conversation.ConversationType mConversationType;
	private String mTargetId;
	private MessageDirection mMessageDirection;
	private SentStatus mSentStatus = SentStatus.SENT;
	private MessageContent mContent;
	private long mSentTime;

	public Message(int messageId, Conversation.ConversationType type, String targetId,
			MessageDirection direction, MessageContent content, long sentTime) {
		mMessageId = messageId;
		mConversationType = type;
		mTargetId = targetId;
		mMessageDirection = direction;
		mContent = content;
		mSentTime = sentTime;
	}

	public int getMessageId() {
		return mMessageId;
	}

	public Conversation.ConversationType getConversationType() {
		return mConversationType;
	}

	public String getTargetId() {
		return mTargetId;
	}

	public MessageDirection getMessageDirection() {
		return mMessageDirection;
	}

	public SentStatus getSentStatus() {
		return mSentStatus;
	}

	public void setSentStatus(SentStatus sentStatus) {
		mSentStatus = sentStatus;
	}

	public MessageContent getContent() {
		return mContent;
	}

	public long getSentTime() {
		return mSentTime;
	}
}
