package com.mobile.zhichun.ttfs.rongyun;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mobile.zhichun.ttfs.activity.ConversationActivity;
import com.mobile.zhichun.ttfs.event.BaseEvent;
import com.mobile.zhichun.ttfs.system.AppContext;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.LogUtil;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 融云相关：注册监听（新消息、位置、会话点击）、用 IM token 连接、打开私聊
 */
public class RongCloudEvent {

	/**
	 * 注册监听。收到消息时发 NewMsgEvent（主界面消息 Tab 显示红点）；
	 * 聊天里的位置由 AppContext.LocationProvider 提供；会话列表点击打开私聊。
	 */
	public static void init(Context context) {
		AppContext.init(context);
		RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
			@Override
			public boolean onReceived(Message message, int left) {
				EventBus.getDefault().post(BaseEvent.makeEvent(BaseEvent.EventType.NewMsg));
				return false;
			}
		});
		RongIM.setLocationProvider(AppContext.getInstance().new LocationProvider());
		RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
			@Override
			public boolean onConversationClick(Context context, Conversation conversation) {
				startPrivateChat(context, conversation.getTargetId(),
						conversation.getConversationTitle());
				return true;
			}
		});
	}

	/**
	 * 拿到 IM token 后连接融云
	 */
	public static void httpGetTokenSuccess(String imToken) {
		RongIM.connect(imToken, new RongIMClient.ConnectCallback() {
			@Override
			public void onSuccess(String userId) {
				LogUtil.showLog("rong connect success " + userId);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				LogUtil.showLog("rong connect error " + errorCode);
			}

			@Override
			public void onTokenIncorrect() {
				LogUtil.showLog("rong token incorrect");
			}
		});
	}

	public static void startPrivateChat(Context context, String id, String name) {
		startPrivateChat(context, id, name, false);
	}

	/**
	 * 打开与 id 的私聊。标题放在 rong://包名/conversation/private?targetId=&title= 的 title 里，
	 * id 与 is_step 放在 extra 里（ConversationActivity 读取）。
	 */
	public static void startPrivateChat(Context context, String id, String name, boolean isStep) {
		Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation")
				.appendPath(Conversation.ConversationType.PRIVATE.getName())
				.appendQueryParameter("targetId", id)
				.appendQueryParameter("title", TextUtils.isEmpty(name) ? id : name)
				.build();
		Intent intent = new Intent(context, ConversationActivity.class);
		intent.setData(uri);
		intent.putExtra(ConversationActivity.ID, id);
		intent.putExtra(ConstantUtil.IS_STEP, isStep);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
