// Stand-in for the RongCloud IM SDK (io.rong.imlib.RongIMClient): the connection of one user to
// the in-memory IM of IMServer, with the conversation, pin, notification, blacklist and message
// calls the app makes. Callbacks run on the main thread.
package io.rong.imlib;

import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import io.rong.imkit.model.Event;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RongIMClient {

	public enum ErrorCode {
		NOT_CONNECTED(1), REJECTED_BY_BLACKLIST(2), TOKEN_INCORRECT(3);

		private int mValue;

		ErrorCode(int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}
	}

	public enum BlacklistStatus {
		IN_BLACK_LIST(0), NOT_IN_BLACK_LIST(1);

		private int mValue;

		BlacklistStatus(int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}
	}

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class OperationCallback {
		public abstract void onSuccess();

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class SendMessageCallback {
		public abstract void onSuccess(Integer messageId);

		public abstract void onError(Integer messageId, ErrorCode e);
	}

	/** onSuccess gets the user id the token stands for */
	public static abstract class ConnectCallback extends ResultCallback<String> {
		public abstract void onTokenIncorrect();
	}

	public interface OnReceiveMessageListener {
		/**
		 * @param left 还有多少条待收（这里总是 0）
		 */
		boolean onReceived(Message message, int left);
	}

	private static final Pattern TOKEN_PATTERN = Pattern.compile("^im(\\d+)_");
	private static RongIMClient sClient;
	private static OnReceiveMessageListener sReceiveListener;

	private final String mUserId;

	private RongIMClient(String userId) {
		mUserId = userId;
	}

	/**
	 * IM token 对应的用户：形如 "im<id>_<随机串>"（替代服务器签发的样子）时是 <id>，
	 * 其它非空 token 本身就是用户 id；空 token 无效。
	 */
	public static String userIdOf(String token) {
		if (TextUtils.isEmpty(token)) {
			return null;
		}
		Matcher matcher = TOKEN_PATTERN.matcher(token);
		// Any non-empty token connects here, with no check of the token; the SDK has the server
		// check the token and calls onTokenIncorrect when it is rejected.
		return matcher.find() ? matcher.group(1) : token;
	}

	/** 以 token 对应的用户连接（替换已有连接），立即生效；回调在主线程 */
	public static RongIMClient connect(String token, final ConnectCallback callback) {
		final String userId = userIdOf(token);
		if (userId == null) {
			if (callback != null) {
				IMServer.onMain(new Runnable() {
					@Override
					public void run() {
						callback.onTokenIncorrect();
					}
				});
			}
			return null;
		}
		sClient = new RongIMClient(userId);
		if (callback != null) {
			IMServer.onMain(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(userId);
				}
			});
		}
		IMServer.changed();
		return sClient;
	}

	/** 当前连接，未连接时为 null */
	public static RongIMClient getCurrent() {
		return sClient;
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		sReceiveListener = listener;
	}

	static void dropConnection() {
		sClient = null;
	}

	static void dispatchReceived(String userId, final Message message) {
		final RongIMClient client = sClient;
		final OnReceiveMessageListener listener = sReceiveListener;
		if (client != null && client.mUserId.equals(userId) && listener != null) {
			IMServer.onMain(new Runnable() {
				@Override
				public void run() {
					listener.onReceived(message, 0);
				}
			});
		}
	}

	public void disconnect() {
		if (sClient == this) {
			sClient = null;
			IMServer.changed();
		}
	}

	private boolean isConnected() {
		return sClient == this;
	}

	public Message sendMessage(ConversationType type, String targetId, MessageContent content,
			String pushContent, String pushData, final SendMessageCallback callback) {
		if (!isConnected()) {
			if (callback != null) {
				IMServer.onMain(new Runnable() {
					@Override
					public void run() {
						callback.onError(-1, ErrorCode.NOT_CONNECTED);
					}
				});
			}
			return null;
		}
		// pushContent and pushData are ignored here; the SDK uses them for the push notification
		// sent to a recipient who is offline.
		final Message message = IMServer.send(mUserId, type, targetId, content);
		if (callback != null) {
			IMServer.onMain(new Runnable() {
				@Override
				public void run() {
					if (message.getSentStatus() == Message.SentStatus.SENT) {
						callback.onSuccess(message.getMessageId());
					} else {
						callback.onError(message.getMessageId(), ErrorCode.REJECTED_BY_BLACKLIST);
					}
				}
			});
		}
		return message;
	}

	/** 会话列表：置顶在前，其余新的在前 */
	public List<Conversation> getConversationList() {
		return IMServer.getConversationList(mUserId);
	}

	/** 会话的全部消息，旧的在前 */
	public List<Message> getMessages(ConversationType type, String targetId) {
		return IMServer.getMessages(mUserId, type, targetId);
	}

	public void clearMessagesUnreadStatus(ConversationType type, String targetId) {
		IMServer.clearUnread(mUserId, type, targetId);
	}

	public void getConversation(ConversationType type, String targetId,
			ResultCallback<Conversation> callback) {
		if (isConnected()) {
			answer(callback, IMServer.getConversation(mUserId, type, targetId));
		} else {
			fail(callback);
		}
	}

	public void getConversationNotificationStatus(ConversationType type, String targetId,
			ResultCallback<ConversationNotificationStatus> callback) {
		if (isConnected()) {
			Conversation conversation = IMServer.getConversation(mUserId, type, targetId);
			answer(callback, conversation == null ? ConversationNotificationStatus.NOTIFY
					: conversation.getNotificationStatus());
		} else {
			fail(callback);
		}
	}

	public void setConversationNotificationStatus(ConversationType type, String targetId,
			ConversationNotificationStatus status,
			ResultCallback<ConversationNotificationStatus> callback) {
		if (!isConnected()) {
			fail(callback);
			return;
		}
		IMServer.setNotificationStatus(mUserId, type, targetId, status);
		answer(callback, status);
		post(new Event.ConversationNotificationEvent(targetId, type, status));
	}

	public void setConversationToTop(ConversationType type, String targetId, boolean isTop,
			ResultCallback<Boolean> callback) {
		if (!isConnected()) {
			fail(callback);
			return;
		}
		IMServer.setTop(mUserId, type, targetId, isTop);
		answer(callback, true);
		post(new Event.ConversationTopEvent(type, targetId, isTop));
	}

	public void clearMessages(ConversationType type, String targetId,
			ResultCallback<Boolean> callback) {
		if (!isConnected()) {
			fail(callback);
			return;
		}
		IMServer.clearMessages(mUserId, type, targetId);
		answer(callback, true);
	}

	public void getBlacklistStatus(String userId, ResultCallback<BlacklistStatus> callback) {
		if (isConnected()) {
			answer(callback, IMServer.isBlocked(mUserId, userId) ? BlacklistStatus.IN_BLACK_LIST
					: BlacklistStatus.NOT_IN_BLACK_LIST);
		} else {
			fail(callback);
		}
	}

	public void addToBlacklist(String userId, OperationCallback callback) {
		setBlocked(userId, true, callback);
	}

	public void removeFromBlacklist(String userId, OperationCallback callback) {
		setBlocked(userId, false, callback);
	}

	private void setBlocked(String userId, boolean blocked, final OperationCallback callback) {
		final boolean connected = isConnected();
		if (connected) {
			IMServer.setBlocked(mUserId, userId, blocked);
		}
		if (callback != null) {
			IMServer.onMain(new Runnable() {
				@Override
				public void run() {
					if (connected) {
						callback.onSuccess();
					} else {
						callback.onError(ErrorCode.NOT_CONNECTED);
					}
				}
			});
		}
	}

	private static <T> void answer(final ResultCallback<T> callback, final T value) {
		if (callback != null) {
			IMServer.onMain(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(value);
				}
			});
		}
	}

	private static void fail(final ResultCallback<?> callback) {
		if (callback != null) {
			IMServer.onMain(new Runnable() {
				@Override
				public void run() {
					callback.onError(ErrorCode.NOT_CONNECTED);
				}
			});
		}
	}

	private static void post(final Object event) {
		IMServer.onMain(new Runnable() {
			@Override
			public void run() {
				EventBus.getDefault().post(event);
			}
		});
	}
}
