// Stand-in for the RongCloud IM kit (io.rong.imkit.fragment.ConversationListFragment): the list of
// the connected user's conversations (title, unread count, last message), pinned first, then
// newest first; refreshes on every change of the in-memory IM; a tap goes to the registered
// RongIM.ConversationBehaviorListener. Views are built in code.
package io.rong.imkit.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IMServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {

	private ListView mListView;
	private TextView mEmptyView;
	private ConversationAdapter mAdapter;
	private final Runnable mWatcher = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	public static ConversationListFragment getInstance() {
		return new ConversationListFragment();
	}

	/** 会话列表的显示方式（rong://包名/conversationlist?private=false...）；这里只有单聊，无需区分 */
	public void setUri(Uri uri) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		mListView = new ListView(getActivity());
		mEmptyView = new TextView(getActivity());
		mEmptyView.setText("暂无会话");
		mEmptyView.setGravity(Gravity.CENTER);
		root.addView(mListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		root.addView(mEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mListView.setEmptyView(mEmptyView);
		mAdapter = new ConversationAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM.ConversationBehaviorListener listener = RongIM
						.getConversationBehaviorListener();
				if (listener != null) {
					// The listener's boolean result is ignored here, so returning false opens
					// nothing. In the SDK's list, a false result makes the list open the
					// conversation itself.
					listener.onConversationClick(getActivity(), mAdapter.getItem(position));
				}
			}
		});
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

	private void refresh() {
		if (mAdapter == null) {
			return;
		}
		RongIMClient client = RongIM.getInstance().getRongIMClient();
		mAdapter.setData(client == null ? new ArrayList<Conversation>()
				: client.getConversationList());
	}

	/** 消息的一行摘要 */
	static String summary(MessageContent content) {
		if (content instanceof TextMessage) {
			return ((TextMessage) content).getContent();
		} else if (content instanceof LocationMessage) {
			return "[位置] " + ((LocationMessage) content).getPoi();
		}
		return "";
	}

	private class ConversationAdapter extends BaseAdapter {
		private List<Conversation> mData = new ArrayList<>();

		void setData(List<Conversation> data) {
			mData = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Conversation getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows hold only a title line and a summary line, with no portrait as the SDK's list
			// shows.
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(parent.getContext());
				row.setOrientation(LinearLayout.VERTICAL);
				int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
				row.setPadding(padding, padding, padding, padding);
				TextView title = new TextView(parent.getContext());
				title.setTextSize(16);
				title.setTypeface(Typeface.DEFAULT_BOLD);
				title.setTextColor(Color.BLACK);
				TextView text = new TextView(parent.getContext());
				text.setTextSize(14);
				text.setTextColor(Color.GRAY);
				text.setSingleLine(true);
				row.addView(title);
				row.addView(text);
			}
			Conversation conversation = getItem(position);
			StringBuilder title = new StringBuilder();
			if (conversation.isTop()) {
				title.append("[置顶] ");
			}
			title.append(conversation.getConversationTitle());
			if (conversation.getUnreadMessageCount() > 0) {
				title.append(" (").append(conversation.getUnreadMessageCount()).append(")");
			}
			((TextView) row.getChildAt(0)).setText(title);
			((TextView) row.getChildAt(1)).setText(conversation.getLatestMessage() == null ? ""
					: summary(conversation.getLatestMessage().getContent()));
			return row;
		}
	}
}
