/*
 * Checks how profile screens render accounts the replacement server holds. setUp resets the
 * in-memory IMServer, starts the server and logs in a complete male account as "me". other() then
 * registers a second, female account and edits the server's copy so the pages have a birth date,
 * photos, a job and an age requirement. One test opens that account from a Meet row into
 * MatcherDetailActivity and follows the say-hi dialog through to a sent IM message. Another loads
 * the account by id in UserInfoActivity, and the third reads MatchPointActivity's score and where
 * each of its rows leads.
 */
package com.mobile.zhichun.ttfs;

import static com.mobile.zhichun.ttfs.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mobile.zhichun.ttfs.activity.ConversationActivity;
import com.mobile.zhichun.ttfs.activity.MatchPointActivity;
import com.mobile.zhichun.ttfs.activity.MatcherDetailActivity;
import com.mobile.zhichun.ttfs.activity.MeAttestationActivity;
import com.mobile.zhichun.ttfs.activity.MeTagsActivity;
import com.mobile.zhichun.ttfs.activity.UserInfoActivity;
import com.mobile.zhichun.ttfs.common.ObservableScrollView;
import com.mobile.zhichun.ttfs.common.SyaHiDialog;
import com.mobile.zhichun.ttfs.common.item.MatcherItem;
import com.mobile.zhichun.ttfs.event.ChangePagerEvent;
import com.mobile.zhichun.ttfs.model.Account;
import com.mobile.zhichun.ttfs.model.Require;
import com.mobile.zhichun.ttfs.model.TokenModel;
import com.mobile.zhichun.ttfs.rongyun.RongCloudEvent;
import com.mobile.zhichun.ttfs.server.ReplacementServer;
import com.mobile.zhichun.ttfs.utils.HttpUtil;

import de.greenrobot.event.EventBus;

import io.rong.imlib.IMServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Another user's detail page (photos, tags, requirements, the say-hi dialog once),
 * a user loaded by id, and the match point screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

	private ReplacementServer mServer;
	private TokenModel mMe;

	@Before
	public void setUp() throws Exception {
		// Cleared before and after each test, so the messages counted here never come from another
		// test.
		IMServer.reset();
		mServer = TestSupport.startServer();
		mMe = TestSupport.registerComplete(mServer, "13800000001", "小明", "male");
		TestSupport.logIn(mMe);
	}

	@After
	public void tearDown() {
		mServer.stop();
		IMServer.reset();
	}

	/** Another user on the server with a birth date, two photos, tags, a verified job and requirements. */
	private Account other() {
		TokenModel token = TestSupport.registerComplete(mServer, "13800000002", "小红", "female");
		// Edits the account object the server returned; the pages built later expect the server to
		// serve these values.
		Account a = mServer.account(token.getAccount().getId());
		a.setBirth("1988-11-23");
		// The two photo URLs are joined with "###"; together with the head image, the pager shows
		// three pages.
		a.setPhotos(mServer.photoUrl() + "p1.jpg###" + mServer.photoUrl() + "p2.jpg");
		a.setStatus(4);
		a.setCompany("星星公司");
		a.setJob("设计师");
		Require require = new Require();
		require.setAge_low(25);
		require.setAge_high(30);
		a.setRequire(require);
		return a;
	}

	/**
	 * Collects the text of each direct child, in order; every child must be a TextView, or the
	 * cast throws.
	 */
	private static List<String> texts(View group) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
			list.add(((TextView) ((ViewGroup) group).getChildAt(i)).getText().toString());
		}
		return list;
	}

	/**
	 * Returns the drawable resource the dot's image was created from, so selected and unselected
	 * dots can be told apart by resource id.
	 */
	private static int dotImage(ViewGroup dots, int i) {
		ImageView dot = (ImageView) dots.getChildAt(i).findViewById(R.id.img);
		return shadowOf(dot.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void meetRowOpensTheDetailAndScrollingDownSaysHiOnce() {
		// Called first, so my IM side holds my token before the say-hi greeting is sent near the
		// end.
		RongCloudEvent.httpGetTokenSuccess(mMe.getImToken());
		Account other = other();
		// The Meet list's row opens the detail with the account it holds
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		MatcherItem row = (MatcherItem) LayoutInflater.from(list).inflate(R.layout.meet_item_layout, null);
		// The query runs as me, so its first entry is the other account; the row passes the
		// account bound here into the intent it starts on click.
		row.bind(JSON.parseArray(new HttpUtil().doGet("/matcher/query").getEntity(), Account.class).get(0));
		row.performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		// Built from the intent the row started, so the detail screen gets the same extras a real
		// tap would give it.
		MatcherDetailActivity detail = Robolectric.buildActivity(MatcherDetailActivity.class, open).setup().get();

		assertEquals("小红", ((TextView) detail.findViewById(R.id.action_bar_title)).getText().toString());
		assertEquals("星星公司 - 设计师", ((TextView) detail.findViewById(R.id.job)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.v).getVisibility());
		assertEquals("[旅行, 电影]", texts(detail.findViewById(R.id.tag)).toString());
		List<String> intro = texts(detail.findViewById(R.id.intro));
		assertTrue(intro.contains("170CM"));
		assertEquals("天蝎座", intro.get(intro.size() - 1)); // the server's, from the birth date
		assertEquals("[25 ~ 30岁]", texts(detail.findViewById(R.id.require_tags)).toString());
		assertEquals("无", ((TextView) detail.findViewById(R.id.other_require)).getText().toString());
		// two photos and the head image, one dot each
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		ViewGroup dots = (ViewGroup) detail.findViewById(R.id.point_layout);
		assertEquals(3, dots.getChildCount());
		// Jumps to the last page without smooth scrolling; the dot at that index becomes page_now,
		// while the first dot goes back to page.
		pager.setCurrentItem(2, false);
		assertEquals(R.drawable.page, dotImage(dots, 0));
		assertEquals(R.drawable.page_now, dotImage(dots, 2));

		ObservableScrollView scroll = (ObservableScrollView) detail.findViewById(R.id.scrollview);
		// 10000 is far past the content height, so the view ends up at its bottom.
		scroll.scrollTo(0, 10000);
		// The dialog appears asynchronously, so the test polls until the latest dialog is a
		// SyaHiDialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof SyaHiDialog);
		Dialog sayHi = ShadowDialog.getLatestDialog();
		assertTrue(sayHi.isShowing());
		sayHi.findViewById(R.id.say_hi).performClick();
		assertFalse(sayHi.isShowing());
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
		String otherId = String.valueOf(other.getId());
		assertEquals(otherId, chat.getStringExtra(ConversationActivity.ID));
		// The greeting is sent in the background; waitFor polls my private conversation with the
		// other account until it holds exactly one message.
		waitFor(() -> IMServer.getMessages(String.valueOf(mMe.getAccount().getId()),
				Conversation.ConversationType.PRIVATE, otherId).size() == 1);
		Message greeting = IMServer.getMessages(String.valueOf(mMe.getAccount().getId()),
				Conversation.ConversationType.PRIVATE, otherId).get(0);
		assertEquals("你好啊,很高兴认识你", ((TextMessage) greeting.getContent()).getContent());

		// once per user, even on a later visit
		int shown = ShadowDialog.getShownDialogs().size();
		// Scrolls again on this screen and then on a new detail screen built from the same intent;
		// any further say-hi dialog would raise the count taken just before.
		scroll.scrollTo(0, 0);
		scroll.scrollTo(0, 10000);
		MatcherDetailActivity again = Robolectric.buildActivity(MatcherDetailActivity.class, open).setup().get();
		((ObservableScrollView) again.findViewById(R.id.scrollview)).scrollTo(0, 10000);
		// Runs whatever the new screen posted to the main thread before the dialogs are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void userInfoShowsTheUserTheServerHoldsForTheId() {
		Account other = other();
		Intent intent = new Intent(TestSupport.app(), UserInfoActivity.class);
		intent.putExtra(UserInfoActivity.ACCOUNT_ID, String.valueOf(other.getId()));
		UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.action_bar_title);
		// The account is fetched by id in the background; the title changing to the nickname marks
		// that it has arrived.
		waitFor(() -> "小红".equals(title.getText().toString()));

		assertEquals("小红的自我介绍", ((TextView) activity.findViewById(R.id.private_intro)).getText().toString());
		assertEquals("[旅行, 电影]", texts(activity.findViewById(R.id.tag)).toString());
		assertEquals("[25 ~ 30岁]", texts(activity.findViewById(R.id.require_tags)).toString());
		// Two photos plus the head image.
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void matchPointShowsTheServersNumberAndItsLinks() {
		// 8 profile fields x5, one photo x4, two tags x5
		MatchPointActivity activity = Robolectric.buildActivity(MatchPointActivity.class).setup().get();
		ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progress);
		// The score arrives from the server; the progress leaving zero marks that it has been
		// applied.
		waitFor(() -> progress.getProgress() != 0);
		// 8 × 5 + 1 × 4 + 2 × 5 = 40 + 4 + 10 = 54 for the account setUp registered.
		assertEquals(54, progress.getProgress());
		assertEquals("匹配度 54%", ((TextView) activity.findViewById(R.id.match_point)).getText().toString());

		activity.findViewById(R.id.v).performClick();
		assertEquals(MeAttestationActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.tags).performClick();
		assertEquals(MeTagsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The photo row starts no activity; instead it posts a ChangePagerEvent, caught here, and
		// finishes the screen.
		PagerListener listener = new PagerListener();
		EventBus.getDefault().register(listener);
		try {
			activity.findViewById(R.id.photo).performClick();
		} finally {
			// Unregistered even if the click throws, so this listener never stays on the shared
			// default bus for later tests.
			EventBus.getDefault().unregister(listener);
		}
		assertEquals(2, listener.mPage);
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Public and static, with a public onEvent method, so that EventBus can find it and call the
	 * method by that name.
	 */
	public static class PagerListener {
		/**
		 * -1 means no ChangePagerEvent was received; otherwise the field holds the event's cur
		 * page.
		 */
		int mPage = -1;

		public void onEvent(ChangePagerEvent event) {
			mPage = event.cur;
		}
	}
}
