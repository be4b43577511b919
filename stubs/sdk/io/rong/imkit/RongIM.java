// Stand-in for the RongCloud IM kit (io.rong.imkit.RongIM): entry point of the in-memory IM
// (see io.rong.imlib.IMServer); connection, logout and the hooks the app registers (received
// messages, location provider, conversation taps).
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.LocationMessage;

public class RongIM {

	/** 聊天界面点“位置”时调用：应用选好位置后回调 LocationCallback */
	public interface LocationProvider {
		void onStartLocation(Context context, LocationCallback callback);

		interface LocationCallback {
			/** 把位置消息发到当前会话 */
			void onSuccess(LocationMessage message);

			void onFailure(String msg);
		}
	}

	/** 会话列表点击某个会话时调用；返回 true 表示已处理 */
	public interface ConversationBehaviorListener {
		boolean onConversationClick(Context context, Conversation conversation);
	}

	private static final RongIM sInstance = new RongIM();
	private static LocationProvider sLocationProvider;
	private static ConversationBehaviorListener sConversationBehaviorListener;

	private RongIM() {
	}

	/** 内存实现无需初始化 */
	public static void init(Context context) {
	}

	/** 始终返回同一个实例 */
	public static RongIM getInstance() {
		return sInstance;
	}

	/** 见 RongIMClient.connect：token 对应的用户立即连接 */
	public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
		return RongIMClient.connect(token, callback);
	}

	/** 已连接时的客户端，未连接（或已退出）时为 null */
	public RongIMClient getRongIMClient() {
		return RongIMClient.getCurrent();
	}

	public void logout() {
		RongIMClient client = RongIMClient.getCurrent();
		if (client != null) {
			client.disconnect();
		}
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		RongIMClient.setOnReceiveMessageListener(listener);
	}

	public static void setLocationProvider(LocationProvider provider) {
		sLocationProvider = provider;
	}

	public static LocationProvider getLocationProvider() {
		return sLocationProvider;
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		sConversationBehaviorListener = listener;
	}

	public static ConversationBehaviorListener getConversationBehaviorListener() {
		return sConversationBehaviorListener;
	}
}
