/*
 * Tests private chat between two registered accounts through the IMServer class, reset before and
 * after each test so no messages carry over. setUp logs in one account, registers the other and
 * builds MainActivity, which supplies the tab bar and the conversation list, and openChat reaches
 * ConversationActivity through the other user's detail page. The view helpers walk the tree: views
 * collects one type, button finds one by label, and rows lays a ListView out and returns its texts
 * in order. Assertions read IMServer's messages per side, the RongIM client's conversation and the
 * evaluations ReplacementServer recorded.
 */
package com.mobile.zhichun.ttfs;

import static com.mobile.zhichun.ttfs.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.activity.ConversationActivity;
import com.mobile.zhichun.ttfs.activity.EvaluationActivity;
import com.mobile.zhichun.ttfs.activity.MainActivity;
import com.mobile.zhichun.ttfs.activity.MatcherDetailActivity;
import com.mobile.zhichun.ttfs.activity.SOSOLocationActivity;
import com.mobile.zhichun.ttfs.activity.SingleDetailActivity;
import com.mobile.zhichun.ttfs.model.Account;
import com.mobile.zhichun.ttfs.model.TokenModel;
import com.mobile.zhichun.ttfs.server.ReplacementServer;

import io.rong.imlib.IMServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Private chat from a matcher's page (text and location), the conversation list, the unread
 * mark on the messages tab, chat settings and the evaluation.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	private ReplacementServer mServer;
	/**
	 * The ids are kept as strings because IMServer lookups, deliver and conversation target ids
	 * take strings.
	 */
	private String mMeId;
	/**
	 * Passed whole as the MATCHER_ACCOUNT extra when openChat builds the detail page.
	 */
	private Account mOther;
	private String mOtherId;
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		IMServer.reset();
		mServer = TestSupport.startServer();
		TokenModel me = TestSupport.registerComplete(mServer, "13800000011", "小明", "male");
		TestSupport.logIn(me);
		mMeId = String.valueOf(me.getAccount().getId());
		mOther = TestSupport.registerComplete(mServer, "13800000012", "小红", "female").getAccount();
		mOtherId = String.valueOf(mOther.getId());
		// MainActivity connects the IM with my token and holds the conversation list
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		mServer.stop();
		IMServer.reset();
	}

	/** The chat opened by the chat button of the other user's detail page. */
	private ConversationActivity openChat() {
		// The detail page gets the other Account as its extra; the intent its chat button starts
		// is then used to build the chat.
		Intent intent = new Intent(TestSupport.app(), MatcherDetailActivity.class);
		intent.putExtra(MatcherDetailActivity.MATCHER_ACCOUNT, mOther);
		MatcherDetailActivity detail = Robolectric.buildActivity(MatcherDetailActivity.class, intent).setup().get();
		detail.findViewById(R.id.chat).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		return Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
	}

	/**
	 * Depth first with the root before its children, so the list order follows the layout order;
	 * the root is included when it matches.
	 */
	private static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> list = new ArrayList<T>();
		if (type.isInstance(root)) {
			list.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				list.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return list;
	}

	private static Button button(Activity activity, String text) {
		for (Button button : views(activity.getWindow().getDecorView(), Button.class)) {
			if (text.equals(button.getText().toString())) {
				return button;
			}
		}
		// A missing label fails the test at once rather than returning null.
		throw new AssertionError("no button " + text);
	}

	private static List<String> rows(ListView list) {
		// Measuring and laying out at 480x800 makes the ListView create its row views, without
		// which it has no children and the result would be empty.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		List<String> texts = new ArrayList<String>();
		for (TextView text : views(list, TextView.class)) {
			texts.add(text.getText().toString());
		}
		return texts;
	}

	/**
	 * Gives the resource id the tab's image was created from, so tab states compare as drawable
	 * ids.
	 */
	private int drawableOf(int id) {
		return shadowOf(((ImageView) mMain.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private List<Message> messages() {
		// The conversation as stored under this user's id; the other account's own copy is read
		// with the two ids swapped.
		return IMServer.getMessages(mMeId, ConversationType.PRIVATE, mOtherId);
	}

	@Test
	public void chatFromAMatcherSendsTextAndLocationAndListsTheConversation() {
		ConversationActivity chat = openChat();
		assertEquals("小红", ((TextView) chat.findViewById(R.id.action_bar_title)).getText().toString());
		views(chat.getWindow().getDecorView(), EditText.class).get(0).setText("你好");
		// After the send button is tapped, idling runs the posted work before the chat list is
		// read.
		button(chat, "发送").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView chatList = views(chat.getWindow().getDecorView(), ListView.class).get(0);
		assertEquals("[你好]", rows(chatList).toString());
		// The other account's copy also holds exactly one message.
		assertEquals(1, IMServer.getMessages(mOtherId, ConversationType.PRIVATE, mMeId).size());

		// location: the chat's button opens SOSOLocationActivity, whose send goes back to the chat
		button(chat, "位置").performClick();
		Intent map = shadowOf(chat).getNextStartedActivity();
		assertEquals(SOSOLocationActivity.class.getName(), map.getComponent().getClassName());
		SOSOLocationActivity location = Robolectric.buildActivity(SOSOLocationActivity.class, map).setup().get();
		// Sending from the location screen with nothing chosen gives coordinates 0.0,0.0, which
		// show as the second chat row.
		location.findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(location.isFinishing());
		assertTrue(messages().get(1).getContent() instanceof LocationMessage);
		assertEquals("[你好, [位置] 0.0,0.0]", rows(chatList).toString());

		// the messages tab lists the conversation with its last message; a tap opens the chat
		mMain.findViewById(R.id.tab_msg).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = null;
		// Picks the ListView whose first item is a Conversation; if several match, the last one
		// found wins.
		for (ListView candidate : views(mMain.getWindow().getDecorView(), ListView.class)) {
			if (candidate.getAdapter() != null && candidate.getAdapter().getCount() > 0
					&& candidate.getAdapter().getItem(0) instanceof Conversation) {
				list = candidate;
			}
		}
		// A conversation row lays out as the other user's name followed by the last message's
		// text.
		assertEquals("[小红, [位置] 0.0,0.0]", rows(list).toString());
		// Tapping row 0 must start ConversationActivity with the other user's id under ID.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent again = shadowOf(mMain).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(mOtherId, again.getStringExtra(ConversationActivity.ID));
	}

	@Test
	public void anIncomingMessageMarksTheMessagesTabUnlessItIsOpen() {
		// deliver returns true when the message is accepted; while another tab is open, the
		// messages tab image changes to msg_bullet.
		assertTrue(IMServer.deliver(mOtherId, mMeId, "在吗"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.msg_bullet, drawableOf(R.id.tab_msg_img));

		mMain.findViewById(R.id.tab_msg).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		IMServer.deliver(mOtherId, mMeId, "在吗?");
		shadowOf(Looper.getMainLooper()).idle();
		// With the messages tab open, a new message leaves the image at msg_pressed, so no unread
		// mark is shown.
		assertEquals(R.drawable.msg_pressed, drawableOf(R.id.tab_msg_img));
	}

	@Test
	public void chatSettingsChangeTheStoredConversation() {
		ConversationActivity chat = openChat();
		chat.findViewById(R.id.single_detail_img).performClick();
		Intent intent = shadowOf(chat).getNextStartedActivity();
		SingleDetailActivity settings = Robolectric.buildActivity(SingleDetailActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ImageView top = (ImageView) settings.findViewById(R.id.top_switch);
		ImageView notify = (ImageView) settings.findViewById(R.id.new_msg_switch);
		// New-message notification starts switched on, shown as switch_pressed.
		assertEquals(R.drawable.switch_pressed, shadowOf(notify.getDrawable()).getCreatedFromResId());

		// Each layout tap toggles its setting: top turns on and notification turns off, and the
		// client's conversation records both.
		settings.findViewById(R.id.group_top_layout).performClick();
		settings.findViewById(R.id.group_new_msg_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.switch_pressed, shadowOf(top.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.switch_normal, shadowOf(notify.getDrawable()).getCreatedFromResId());
		Conversation conversation = mainClientConversation();
		assertTrue(conversation.isTop());
		assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB,
				conversation.getNotificationStatus());

		// block only after the dialog's OK: then the other user's messages no longer arrive
		settings.findViewById(R.id.pb_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The negative button leaves the user unblocked, so deliver still returns true.
		dialog.findViewById(R.id.negativeButton).performClick();
		assertTrue(IMServer.deliver(mOtherId, mMeId, "一"));
		settings.findViewById(R.id.pb_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the dialog's OK, deliver returns false because messages from the blocked user are
		// no longer accepted.
		assertFalse(IMServer.deliver(mOtherId, mMeId, "二"));

		// clear history after its dialog
		settings.findViewById(R.id.group_clear_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clearing removes this user's copy of the conversation's messages.
		assertEquals(0, messages().size());
	}

	private Conversation mainClientConversation() {
		// Searches the RongIM client's conversation list by target id and fails the test when
		// there is none.
		for (Conversation c : io.rong.imkit.RongIM.getInstance().getRongIMClient().getConversationList()) {
			if (c.getTargetId().equals(mOtherId)) {
				return c;
			}
		}
		throw new AssertionError("no conversation");
	}

	@Test
	public void anEvaluationNeedsStarsAndTextAndReachesTheServer() {
		ConversationActivity chat = openChat();
		chat.findViewById(R.id.evaluation).performClick();
		Intent intent = shadowOf(chat).getNextStartedActivity();
		EvaluationActivity evaluation = Robolectric.buildActivity(EvaluationActivity.class, intent).setup().get();
		((EditText) evaluation.findViewById(R.id.evaluation_input)).setText("很真诚");
		// With text but no stars, submitting only shows the evaluation toast and leaves the screen
		// open.
		evaluation.findViewById(R.id.action_bar_right_btn).performClick();
		assertEquals(evaluation.getString(R.string.evaluation_toast), ShadowToast.getTextOfLatestToast());
		assertFalse(evaluation.isFinishing());

		// The fourth star sets four points, and the text stays, so the second submit reaches the
		// server and finishes the screen.
		evaluation.findViewById(R.id.img4).performClick();
		evaluation.findViewById(R.id.action_bar_right_btn).performClick();
		waitFor(evaluation::isFinishing);
		assertEquals(1, mServer.evaluations().size());
		ReplacementServer.EvaluationRecord record = mServer.evaluations().get(0);
		// The record ties the evaluation to this user as sender and to the other account as the
		// one evaluated.
		assertEquals(Integer.parseInt(mMeId), record.fromAccountId);
		assertEquals(mOther.getId(), record.evaluation.getEvaluatedAccountId());
		assertEquals(4, record.evaluation.getPoint());
		assertEquals("很真诚", record.evaluation.getContent());
	}
}
