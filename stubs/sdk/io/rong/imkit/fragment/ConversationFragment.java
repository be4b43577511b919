// Stand-in for the RongCloud IM kit's chat fragment (io.rong.imkit.fragment.ConversationFragment),
// the fragment that the app's layout `conversation` holds (a support-v4 Fragment: the
// <fragment> tag is inflated by ConversationActivity's support FragmentActivity): the messages of one private
// conversation, a location button (when a RongIM.LocationProvider is set), a text input and a
// send button. The target comes from the arguments ("targetId", "title") or from the activity's
// intent (data query "targetId" / "title", else extra "id"). Views are built in code.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IMServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends Fragment {

	/**
	 * The conversation type is always private in this stub, whereas the SDK's fragment takes the
	 * type from the conversation URI that opened it.
	 */
	private final ConversationType mType = ConversationType.PRIVATE;
	private String mTargetId;
	private ListView mListView;
	private EditText mInputView;
	private MessageAdapter mAdapter;
	private final Runnable mWatcher = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String title = null;
		Bundle args = getArguments();
		if (args != null) {
			mTargetId = args.getString("targetId");
			title = args.getString("title");
		}
		Intent intent = getActivity().getIntent();
		if (mTargetId == null && intent != null) {
			if (intent.getData() != null && intent.getData().isHierarchical()) {
				mTargetId = intent.getData().getQueryParameter("targetId");
				title = intent.getData().getQueryParameter("title");
			}
			if (mTargetId == null) {
				mTargetId = intent.getStringExtra("id");
			}
		}
		// 名字记进用户信息，会话列表用它做标题
		if (mTargetId != null && !TextUtils.isEmpty(title) && IMServer.getUserInfo(mTargetId) == null) {
			IMServer.putUserInfo(new UserInfo(mTargetId, title, null));
		}

		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		mListView = new ListView(getActivity());
		mListView.setDivider(null);
		mAdapter = new MessageAdapter();
		mListView.setAdapter(mAdapter);
		root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(getActivity());
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		if (RongIM.getLocationProvider() != null) {
			Button locationView = new Button(getActivity());
			locationView.setText("位置");
			locationView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLocation();
				}
			});
			bar.addView(locationView);
		}
		mInputView = new EditText(getActivity());
		bar.addView(mInputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button sendView = new Button(getActivity());
		sendView.setText("发送");
		sendView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
		bar.addView(sendView);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		IMServer.addWatcher(mWatcher);
		refresh();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onDestroyView() {
		IMServer.removeWatcher(mWatcher);
		super.onDestroyView();
	}

	public String getTargetId() {
		return mTargetId;
	}

	private void sendText() {
		String text = mInputView.getText().toString().trim();
		RongIMClient client = RongIM.getInstance().getRongIMClient();
		if (text.length() == 0 || client == null || mTargetId == null) {
			return;
		}
		client.sendMessage(mType, mTargetId, TextMessage.obtain(text), null, null, null);
		mInputView.setText("");
	}

	private void startLocation() {
		final String targetId = mTargetId;
		RongIM.getLocationProvider().onStartLocation(getActivity(),
				new RongIM.LocationProvider.LocationCallback() {
					@Override
					public void onSuccess(LocationMessage message) {
						RongIMClient client = RongIM.getInstance().getRongIMClient();
						if (client != null && targetId != null) {
							client.sendMessage(mType, targetId, message, null, null, null);
						}
					}

					@Override
					public void onFailure(String msg) {
					}
				});
	}

	private void refresh() {
		if (mAdapter == null) {
			return;
		}
		RongIMClient client = RongIM.getInstance().getRongIMClient();
		if (client == null || mTargetId == null) {
			mAdapter.setData(new ArrayList<Message>());
			return;
		}
		mAdapter.setData(client.getMessages(mType, mTargetId));
		if (isResumed()) {
			client.clearMessagesUnreadStatus(mType, mTargetId);
		}
		if (mAdapter.getCount() > 0) {
			mListView.setSelection(mAdapter.getCount() - 1);
		}
	}

	private class MessageAdapter extends BaseAdapter {
		private List<Message> mData = new ArrayList<>();

		void setData(List<Message> data) {
			mData = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Message getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getMessageId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each message is drawn as a single plain text row, with sent ones right-aligned. The
			// SDK's chat view draws bubbles with portraits instead.
			TextView row = (TextView) convertView;
			if (row == null) {
				row = new TextView(parent.getContext());
				int padding = (int) (10 * parent.getResources().getDisplayMetrics().density);
				row.setPadding(padding, padding / 2, padding, padding / 2);
				row.setTextSize(15);
				row.setTextColor(Color.BLACK);
			}
			Message message = getItem(position);
			String text = ConversationListFragment.summary(message.getContent());
			if (message.getSentStatus() == Message.SentStatus.FAILED) {
				text = text + " (发送失败)";
			}
			row.setText(text);
			row.setGravity(message.getMessageDirection() == Message.MessageDirection.SEND
					? Gravity.RIGHT : Gravity.LEFT);
			return row;
		}
	}
}
