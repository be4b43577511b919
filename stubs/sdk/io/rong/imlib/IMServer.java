// Stand-in for the RongCloud IM service behind the SDK (not a client class of the vendor): an
// in-memory message store shared by every client of this process, keyed by user id, so that a
// test can make another user send a message to the connected user with deliver(from, to, text).
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 内存中的 IM 服务：每个用户的会话和消息、黑名单、用户信息。
 * 所有回调和界面刷新都投递到主线程。
 */
public final class IMServer {

	/** 一个用户的一个会话及其消息 */
	private static class Box {
		Conversation mConversation;
		List<Message> mMessages = new ArrayList<>();
	}

	/** userId -> (type:targetId -> 会话) */
	private static final Map<String, Map<String, Box>> sBoxes = new HashMap<>();
	/** userId -> 被他拉黑的用户 */
	private static final Map<String, Set<String>> sBlacklists = new HashMap<>();
	private static final Map<String, UserInfo> sUserInfos = new HashMap<>();
	/** 会话或消息有变化时在主线程运行（界面刷新） */
	private static final List<Runnable> sWatchers = new CopyOnWriteArrayList<>();
	private static int sNextMessageId = 1;
	private static long sLastTime;

	private IMServer() {
	}

	/**
	 * 用户 fromUserId 给 toUserId 发一条文本私聊消息，两人的会话里各存一份。
	 * toUserId 是当前连接的用户时，调用注册的收消息监听（主线程）。
	 *
	 * @return false 表示 toUserId 已把 fromUserId 拉黑，消息没有送达
	 */
	public static boolean deliver(String fromUserId, String toUserId, String text) {
		return send(fromUserId, ConversationType.PRIVATE, toUserId, TextMessage.obtain(text))
				.getSentStatus() == Message.SentStatus.SENT;
	}

	/** 登记用户信息，会话列表用它的名字做标题 */
	public static void putUserInfo(UserInfo userInfo) {
		synchronized (IMServer.class) {
			sUserInfos.put(userInfo.getUserId(), userInfo);
		}
		changed();
	}

	public static synchronized UserInfo getUserInfo(String userId) {
		return sUserInfos.get(userId);
	}

	/** 某用户某会话的全部消息（旧的在前） */
	public static synchronized List<Message> getMessages(String userId, ConversationType type,
			String targetId) {
		Box box = box(userId, type, targetId, false);
		return box == null ? new ArrayList<Message>() : new ArrayList<>(box.mMessages);
	}

	/** 清空全部用户、消息、黑名单、用户信息和界面监听，并断开连接（测试之间用） */
	public static void reset() {
		sWatchers.clear();
		synchronized (IMServer.class) {
			sBoxes.clear();
			sBlacklists.clear();
			sUserInfos.clear();
			sNextMessageId = 1;
		}
		RongIMClient.dropConnection();
		changed();
	}

	/**
	 * Both copies are stored at once inside this process, with no network step. In the SDK, a send
	 * goes through the RongCloud service and reaches the recipient on their own device.
	 */
	static Message send(String fromUserId, ConversationType type, String toUserId,
			MessageContent content) {
		Message sent;
		Message received = null;
		synchronized (IMServer.class) {
			long now = Math.max(sLastTime + 1, System.currentTimeMillis());
			sLastTime = now;
			sent = new Message(sNextMessageId++, type, toUserId,
					Message.MessageDirection.SEND, content, now);
			store(fromUserId, sent, false);
			if (isBlocked(toUserId, fromUserId)) {
				sent.setSentStatus(Message.SentStatus.FAILED);
			} else {
				received = new Message(sNextMessageId++, type, fromUserId,
						Message.MessageDirection.RECEIVE, content, now);
				store(toUserId, received, true);
			}
		}
		if (received != null) {
			RongIMClient.dispatchReceived(toUserId, received);
		}
		changed();
		return sent;
	}

	private static void store(String userId, Message message, boolean unread) {
		Box box = box(userId, message.getConversationType(), message.getTargetId(), true);
		box.mMessages.add(message);
		box.mConversation.setLatestMessage(message);
		if (unread) {
			box.mConversation.setUnreadMessageCount(box.mConversation.getUnreadMessageCount() + 1);
		}
	}

	private static Box box(String userId, ConversationType type, String targetId, boolean create) {
		Map<String, Box> boxes = sBoxes.get(userId);
		if (boxes == null) {
			if (!create) {
				return null;
			}
			boxes = new LinkedHashMap<>();
			sBoxes.put(userId, boxes);
		}
		String key = type.getName() + ":" + targetId;
		Box box = boxes.get(key);
		if (box == null && create) {
			box = new Box();
			box.mConversation = new Conversation(type, targetId);
			boxes.put(key, box);
		}
		return box;
	}

	static synchronized Conversation getConversation(String userId, ConversationType type,
			String targetId) {
		Box box = box(userId, type, targetId, false);
		return box == null ? null : box.mConversation;
	}

	/** 有消息或置顶的会话：置顶在前，其余按最后消息时间新的在前 */
	static synchronized List<Conversation> getConversationList(String userId) {
		List<Conversation> list = new ArrayList<>();
		Map<String, Box> boxes = sBoxes.get(userId);
		if (boxes != null) {
			for (Box box : boxes.values()) {
				if (box.mConversation.getLatestMessage() != null || box.mConversation.isTop()) {
					list.add(box.mConversation);
				}
			}
		}
		Collections.sort(list, new Comparator<Conversation>() {
			@Override
			public int compare(Conversation a, Conversation b) {
				if (a.isTop() != b.isTop()) {
					return a.isTop() ? -1 : 1;
				}
				return Long.compare(b.getSentTime(), a.getSentTime());
			}
		});
		return list;
	}

	static void setTop(String userId, ConversationType type, String targetId, boolean isTop) {
		synchronized (IMServer.class) {
			box(userId, type, targetId, true).mConversation.setTop(isTop);
		}
		changed();
	}

	static void setNotificationStatus(String userId, ConversationType type, String targetId,
			ConversationNotificationStatus status) {
		synchronized (IMServer.class) {
			box(userId, type, targetId, true).mConversation.setNotificationStatus(status);
		}
		changed();
	}

	static void clearMessages(String userId, ConversationType type, String targetId) {
		synchronized (IMServer.class) {
			Box box = box(userId, type, targetId, false);
			if (box == null) {
				return;
			}
			box.mMessages.clear();
			box.mConversation.setLatestMessage(null);
			box.mConversation.setUnreadMessageCount(0);
		}
		changed();
	}

	static void clearUnread(String userId, ConversationType type, String targetId) {
		synchronized (IMServer.class) {
			Box box = box(userId, type, targetId, false);
			if (box == null || box.mConversation.getUnreadMessageCount() == 0) {
				return;
			}
			box.mConversation.setUnreadMessageCount(0);
		}
		changed();
	}

	static void setBlocked(String userId, String otherId, boolean blocked) {
		synchronized (IMServer.class) {
			Set<String> set = sBlacklists.get(userId);
			if (set == null) {
				set = new HashSet<>();
				sBlacklists.put(userId, set);
			}
			if (blocked) {
				set.add(otherId);
			} else {
				set.remove(otherId);
			}
		}
	}

	static synchronized boolean isBlocked(String userId, String otherId) {
		Set<String> set = sBlacklists.get(userId);
		return set != null && set.contains(otherId);
	}

	public static void addWatcher(Runnable watcher) {
		sWatchers.add(watcher);
	}

	public static void removeWatcher(Runnable watcher) {
		sWatchers.remove(watcher);
	}

	static void changed() {
		for (Runnable watcher : sWatchers) {
			onMain(watcher);
		}
	}

	static void onMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
