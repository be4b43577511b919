/*
 * MainActivity hosts a three-tab pager (meet page, RongIM conversation list, info page) and runs
 * the app's post-login startup. onCreate registers with EventBus and logs a push deep link or
 * starts the IM connection. If no IM token is stored it posts a Login event; otherwise it builds
 * fragments, views and listeners in that order, fetches the account, schedules a daily alarm,
 * starts the socket service and launches two background tasks. The current tab lives in
 * mPageIndex, which clicks, swipes and ChangePagerEvent update and NewMsgEvent reads. Other
 * EventBus events drive logout, login redirection, profile-completion redirection and the cover
 * overlay.
 */
package com.mobile.zhichun.ttfs.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.asynctask.AskAdvertisementTask;
import com.mobile.zhichun.ttfs.asynctask.AskTheOtherDayPicsTask;
import com.mobile.zhichun.ttfs.common.CustomDialog;
import com.mobile.zhichun.ttfs.common.viewpager.MainViewPager;
import com.mobile.zhichun.ttfs.event.BaseEvent;
import com.mobile.zhichun.ttfs.event.ChangePagerEvent;
import com.mobile.zhichun.ttfs.event.ComepleteEvent;
import com.mobile.zhichun.ttfs.event.CoverStepEvent;
import com.mobile.zhichun.ttfs.event.ExitEvent;
import com.mobile.zhichun.ttfs.event.LoginEvent;
import com.mobile.zhichun.ttfs.event.NewMsgEvent;
import com.mobile.zhichun.ttfs.event.RefreshUserDataEvent;
import com.mobile.zhichun.ttfs.fragment.InfoFragment;
import com.mobile.zhichun.ttfs.fragment.MeetFragment;
import com.mobile.zhichun.ttfs.model.Account;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.rongyun.RongCloudEvent;
import com.mobile.zhichun.ttfs.service.RequestAlarmReceiver;
import com.mobile.zhichun.ttfs.service.SocketService;
import com.mobile.zhichun.ttfs.system.AppContext;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.ChargeIsFinishInfoUtil;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.HttpThread;
import com.mobile.zhichun.ttfs.utils.LogUtil;
import com.mobile.zhichun.ttfs.utils.PreferenceUtil;
import com.mobile.zhichun.ttfs.utils.RequireDataUtil;
import com.mobile.zhichun.ttfs.utils.ToastUtil;
import com.mobile.zhichun.ttfs.utils.UserDataUtil;
import com.mobile.zhichun.ttfs.utils.VirtualDataUtil;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends BaseFragmentActivity {

	/**
	 * Message code that HttpThread hands back to mHandler for the account query; it shares the
	 * value 0 with CASE_MEET, but the two are used in unrelated places.
	 */
	public static final int QUERY_SELFINFO = 0;
	/**
	 * The CASE values are both tab indices and pager positions, so they must match the order
	 * initFragMent adds fragments: meet 0, messages 1, info 2.
	 */
	public static final int CASE_MEET = 0;
	public static final int CASE_MSG = 1;
	public static final int CASE_INFO = 2;
	/**
	 * Request code of the alarm PendingIntent; initAlarmManger always uses the same code and
	 * target, so each call replaces the earlier alarm rather than adding a second one.
	 */
	private static final int REQUEST_CODE = 1;
	/**
	 * Tab页面切换的ViewPager
	 */
	private MainViewPager mTabPager;
	/**
	 * 脉动 TAB的布局视图
	 */
	private RelativeLayout mTabMeetView;
	/**
	 * 脉动Tab 的TextView
	 */
	private TextView mTabMeetTextView;
	/**
	 * 脉动 Tab的ImageView
	 */
	private ImageView mTabMeetImgView;
	/**
	 * 消息 TAB的布局视图
	 */
	private RelativeLayout mTabMsgView;
	/**
	 * 消息Tab 的TextView
	 */
	private TextView mTabMsgTextView;
	/**
	 * 消息 Tab的ImageView
	 */
	private ImageView mTabMsgImgView;
	/**
	 * 佳配信 TAB的布局视图
	 */
	private RelativeLayout mTabInfoView;
	/**
	 * 佳配信Tab 的TextView
	 */
	private TextView mTabInfoTextView;
	/**
	 * 佳配信 Tab的ImageView
	 */
	private ImageView mTabInfoImgView;
	/**
	 * 脉动Fragment
	 */
	private MeetFragment mMeetFragment;
	/**
	 * 消息Fragment
	 */
	private ConversationListFragment mConversationListFragment;
	/**
	 * 佳配信Fragment
	 */
	private InfoFragment mInfoFragment;
	/**
	 * 当前页码
	 */
	private int mPageIndex = 0;
	/**
	 * 每日更新频率 (一天)
	 */
	private static final int INTERVAL = 1000 * 60 * 60 * 24;
	/**
	 * 显示弹出层的View
	 */
	private RelativeLayout mCoverView;
	/**
	 * 所有Fragment的列表
	 */
	private ArrayList<Fragment> mListFragment;
	
	/**
	 * Receives HttpThread results on the main thread. msg.obj is cast to Result before the switch,
	 * but only QUERY_SELFINFO reads it; the logout request posts with code -1 and falls through to
	 * default.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Result re = (Result) msg.obj;
			switch (msg.what) {
			case QUERY_SELFINFO:
				// Only an HTTP 200 response updates the stored account; any other status is
				// dropped without notice. On success, subscribed pages get a RefreshUserData event
				// carrying parameter 1.
				if (re.getStatus() == HttpURLConnection.HTTP_OK) {
					Account account = JSON.parseObject(re.getEntity(),
							Account.class);
					saveAccount(account);
					RefreshUserDataEvent event = (RefreshUserDataEvent) BaseEvent
							.makeEvent(BaseEvent.EventType.RefreshUserData);
					event.setParameters(1);
					EventBus.getDefault().post(event);
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// EventBus rejects a second registration of the same subscriber, so the check keeps
		// onCreate from failing if this instance is already registered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		Intent intent = getIntent();

		/**
		 * 判断是否是push 过来的消息
		 */
		if (intent != null) {
			// A push deep link is recognised by the "rong" scheme plus a push query parameter and
			// is only logged. Any other launch initialises the IM connection unless AppContext and
			// the RongIM client already exist.
			if (intent.getData() != null
					&& intent.getData().getScheme().equals("rong")
					&& intent.getData().getQueryParameter("push") != null) {

				if (intent.getData().getQueryParameter("push")
						.equals("true")) {
					LogUtil.showLog("est-push" + intent.getData());
					// 收到了push消息
				} else {
					LogUtil.showLog("false");
				}
			} else {
				if (AppContext.getInstance() != null
						&& RongIM.getInstance().getRongIMClient() != null) {
					LogUtil.showLog("not null");
				} else {
					RongCloudEvent.init(this);
				}
			}
		}

		// With no IM token the user is sent to login through the Login event, handled by
		// onEvent(LoginEvent). On this path the views, fragments and alarm are never set up, so
		// the view fields stay null.
		if (TextUtils.isEmpty(SysEnv.USER_DATA.getImToken())) {
			ToastUtil.showShortToast(getApplicationContext(), getResources()
					.getString(R.string.login_tips_for_new_chat));
			EventBus.getDefault().post(BaseEvent.makeEvent(BaseEvent.EventType.Login));
		} else {
			RongCloudEvent.httpGetTokenSuccess(SysEnv.USER_DATA.getImToken());
			initUserInfo();
			// initFragMent must run before initViews, because the pager adapter is built from
			// mListFragment. initViews must run before initListeners, which attaches listeners to
			// the views it looks up.
			initFragMent();
			initViews();
			initListeners();
			initAlarmManger();
			// Runs each time the activity is created with a token; if SocketService is already
			// running, startService only delivers another start command.
			startService(new Intent(this, SocketService.class));
			askOpenStart();
			askTheOtherDayPics();
		}

	}

	/**
	 * Runs the account query on a new thread. HttpThread reports back through mHandler with code
	 * QUERY_SELFINFO, and that case passes the parsed Account to saveAccount.
	 */
	private void initUserInfo() {
		HttpThread accountThread = new HttpThread(ConstantUtil.QUERY_ACCOUNTINFO, null,
				mHandler, ConstantUtil.GET, QUERY_SELFINFO);
		new Thread(accountThread).start();
	}

	/**
	 * Uses THREAD_POOL_EXECUTOR so this task can run alongside the advertisement task instead of
	 * queuing behind it on the serial executor. All listener callbacks are empty, so any effect
	 * comes from the task itself.
	 */
	private void askTheOtherDayPics() {
		new AskTheOtherDayPicsTask(getApplicationContext(), new AskTheOtherDayPicsTask.AskTheOtherDayPicsTaskListener(){

			@Override
			public void onSuccess(Result re) {
			}

			@Override
			public void onError(Result re) {
			}

			@Override
			public void onCancelled() {
			}
			
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) null);
	}

	/**
	 * Started in parallel in the same way as askTheOtherDayPics; its callbacks are also empty.
	 */
	private void askOpenStart() {
		new AskAdvertisementTask(getApplicationContext(), new AskAdvertisementTask.AskAdvertisementTaskListener(){

			@Override
			public void onSuccess(Result re) {
			}

			@Override
			public void onError(Result re) {
			}

			@Override
			public void onCancelled() {
			}
			
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) null);
	}

	/**
	 * Copies the server account into the shared SysEnv.USER_DATA and then persists it with
	 * UserDataUtil. A null account leaves both memory and storage unchanged.
	 */
	private void saveAccount(Account account) {
		if (account != null) {
			SysEnv.USER_DATA.setId(account.getId());
			SysEnv.USER_DATA.setPhoneNo(account.getPhoneNo());
			SysEnv.USER_DATA.setNickName(account.getNickName());
			SysEnv.USER_DATA.setHeadImg(account.getHeadImg());
			SysEnv.USER_DATA.setGender(account.getGender());
			SysEnv.USER_DATA.setCompanyStatus(account.getCompanyStatus());
			SysEnv.USER_DATA.setBirth(account.getBirth());
			SysEnv.USER_DATA.setCity(account.getCity());
			SysEnv.USER_DATA.setHeight(account.getHeight());
			SysEnv.USER_DATA.setWeight(account.getWeight());
			SysEnv.USER_DATA.setDeclaration(account.getDeclaration());
			SysEnv.USER_DATA.setStatus(account.getStatus());
			SysEnv.USER_DATA.setDeviceToken(account.getDeviceToken());
			SysEnv.USER_DATA.setInviterId(account.getInviterId());
			SysEnv.USER_DATA.setInviteCode(account.getInviteCode());
			SysEnv.USER_DATA.setEffect(account.getEffect());
			SysEnv.USER_DATA.setTitle(account.getTitle());
			SysEnv.USER_DATA.setLevel(account.getLevel());
			SysEnv.USER_DATA.setPoint(account.getPoint());
			SysEnv.USER_DATA.setType(account.getType());
			SysEnv.USER_DATA.setOtherPlatformId(account.getOtherPlatformId());
			SysEnv.USER_DATA.setCompanyVerify(account.getCompanyVerify());
			SysEnv.USER_DATA.setJob(account.getJob());
			SysEnv.USER_DATA.setTags(account.getTags());
			SysEnv.USER_DATA.setConstellation(account.getConstellation());
			SysEnv.USER_DATA.setProvince(account.getProvince());
			// Income, education, car, house and marital status are copied only when non-null, so a
			// field missing from the response keeps its previous local value. Every other field is
			// overwritten, even with null.
			if (account.getIncome() != null)
				SysEnv.USER_DATA.setIncome(account.getIncome());
			if (account.getEdu() != null)
				SysEnv.USER_DATA.setEdu(account.getEdu());
			if (account.getCar() != null)
				SysEnv.USER_DATA.setCar(account.getCar());
			if (account.getHouse() != null)
				SysEnv.USER_DATA.setHouse(account.getHouse());
			if (account.getMaritalStatus() != null)
				SysEnv.USER_DATA.setMaritalStatus(account.getMaritalStatus());
			SysEnv.USER_DATA.setPhotos(account.getPhotos());
			SysEnv.USER_DATA.setCompany(account.getCompany());
			SysEnv.USER_DATA.setRequire(account.getRequire());
			UserDataUtil.updateUserData(getApplicationContext(),
					SysEnv.USER_DATA);
		}
	}

	/**
	 * Each tab gets its own listener holding its CASE index, which is also its pager position.
	 */
	private void initListeners() {
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mTabMeetView.setOnClickListener(new MyOnClickListener(CASE_MEET));
		mTabMsgView.setOnClickListener(new MyOnClickListener(CASE_MSG));
		mTabInfoView.setOnClickListener(new MyOnClickListener(CASE_INFO));
	}

	/**
	 * Reads mListFragment, so initFragMent must have run; the view fields used later by the
	 * listeners and event handlers are assigned here.
	 */
	private void initViews() {
		mTabPager = (MainViewPager) findViewById(R.id.tabpager);
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), mListFragment);
		mTabPager.setAdapter(adapter);

		mTabMeetView = (RelativeLayout) findViewById(R.id.tab_meet);
		mTabInfoView = (RelativeLayout) findViewById(R.id.tab_info);
		mTabMsgView = (RelativeLayout) findViewById(R.id.tab_msg);
		mTabMeetTextView = (TextView) findViewById(R.id.tab_meet_text);
		mTabInfoTextView = (TextView) findViewById(R.id.tab_info_text);
		mTabMsgTextView = (TextView) findViewById(R.id.tab_msg_text);
		mTabMeetImgView = (ImageView) findViewById(R.id.tab_meet_img);
		mTabInfoImgView = (ImageView) findViewById(R.id.tab_info_img);
		mTabMsgImgView = (ImageView) findViewById(R.id.tab_msg_img);
		// With three pages, a limit of 3 keeps every fragment alive whichever page is shown, so
		// switching tabs never tears down the conversation list.
		mTabPager.setOffscreenPageLimit(3);
		mTabPager.setCurrentItem(mPageIndex);
		// The page-change listener is attached only later, in initListeners, so the starting tab
		// highlight has to be set here directly.
		changeTabViewStatus(mPageIndex);

		 // Tapping the overlay opens MatcherDetailActivity in step mode (IS_STEP true) with an
		 // account built by VirtualDataUtil. CoverStepEvent controls whether the overlay is
		 // visible.
		 mCoverView = (RelativeLayout) findViewById(R.id.cover_one);
		 mCoverView.setOnClickListener(new View.OnClickListener() {
		
		 @Override
		 public void onClick(View v) {
			Intent intent=new Intent();
			intent.putExtra(ConstantUtil.IS_STEP, true);
			Bundle bundle=new Bundle();
			bundle.putSerializable(MatcherDetailActivity.MATCHER_ACCOUNT, VirtualDataUtil.createAccount());
			intent.putExtras(bundle);
			intent.setClass(getApplicationContext(), MatcherDetailActivity.class);
			startActivity(intent);
		 }
		 });
	}

	/**
	 * List order defines pager positions: meet 0, conversations 1, info 2. The conversation list
	 * URI is built from this app's package name and must be set before the pager attaches the
	 * fragment.
	 */
	private void initFragMent() {
		mListFragment = new ArrayList<Fragment>();
		mMeetFragment = new MeetFragment();
		mInfoFragment = new InfoFragment();
		mConversationListFragment = ConversationListFragment.getInstance();

		/**
		 * 设置消息列表页面中私聊、系统会话的聚合方式
		 */
		Uri uri = Uri
				.parse("rong://" + getApplicationInfo().packageName)
				.buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(),
						"false")
				// 设置私聊会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
				// 设置系统会话非聚合显示
				.build();

		mConversationListFragment.setUri(uri);
		mListFragment.add(mMeetFragment);
		mListFragment.add(mConversationListFragment);
		mListFragment.add(mInfoFragment);
	}

	/**
	 * Each case sets all three tabs: pressed style on the chosen one, plain on the other two, so
	 * the previous state never matters. An index other than 0, 1 or 2 changes nothing. Choosing
	 * the message tab replaces the unread-marker icon with the pressed icon.
	 */
	private void changeTabViewStatus(int where) {
		int unPressedColor = getResources().getColor(R.color.tab_text_color);
		int pressedColor = getResources().getColor(
				R.color.tab_text_pressed_color);
		switch (where) {
		case CASE_MEET:
			/**
			 * 脉动
			 */
			mTabMeetImgView.setImageDrawable(getResources().getDrawable(
					R.drawable.meet_pressed));
			mTabMeetTextView.setTextColor(pressedColor);
			mTabInfoImgView.setImageDrawable(getResources().getDrawable(
					R.drawable.info));
			mTabInfoTextView.setTextColor(unPressedColor);
			mTabMsgImgView.setImageDrawable(getResources().getDrawable(
					R.drawable.msg));
			mTabMsgTextView.setTextColor(unPressedColor);
			break;

		case CASE_INFO:
			/**
			 * 佳配信
			 */
			mTabMeetImgView.setImageDrawable(getResources().getDrawable(
					R.drawable.meet));
			mTabMeetTextView.setTextColor(unPressedColor);
			mTabInfoImgView.setImageDrawable(getResources().getDrawable(
					R.drawable.info_pressed));
			mTabInfoTextView.setTextColor(pressedColor);
			mTabMsgImgView.setImageDrawable(getResources().getDrawable(
					R.drawable.msg));
			mTabMsgTextView.setTextColor(unPressedColor);
			break;

		case CASE_MSG:
			/**
			 * 消息
			 */
			mTabMeetImgView.setImageDrawable(getResources().getDrawable(
					R.drawable.meet));
			mTabMeetTextView.setTextColor(unPressedColor);

			mTabInfoImgView.setImageDrawable(getResources().getDrawable(
					R.drawable.info));
			mTabInfoTextView.setTextColor(unPressedColor);

			mTabMsgImgView.setImageDrawable(getResources().getDrawable(
					R.drawable.msg_pressed));
			mTabMsgTextView.setTextColor(pressedColor);

			break;
		}
	}

	/**
	 * Wrapped in runOnUiThread because EventBus calls onEvent methods on the posting thread, which
	 * may not be the UI thread.
	 */
	private void changeMsgViewStatus(final boolean isShow) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isShow) {
					mTabMsgImgView.setImageDrawable(getResources()
							.getDrawable(R.drawable.msg_bullet));// 消息
				} else {
					mTabMsgImgView.setImageDrawable(getResources()
							.getDrawable(R.drawable.msg));// 消息
				}
			}
		});
	}

	/**
	 * Tab 点击事件
	 * 
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		/**
		 * Switching tabs needs ChargeIsFinishInfoUtil.isFinish to return true. Otherwise the page
		 * stays put and the completion dialog offers the registration screens.
		 */
		@Override
		public void onClick(View v) {
			if (ChargeIsFinishInfoUtil
					.isFinish(getApplicationContext())) {
				mTabPager.setCurrentItem(index);
				// mPageIndex is set here, in the ChangePagerEvent handler and on a swipe.
				mPageIndex = index;
			} else {
				showComepleteDialog();
			}
		}
	};

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Fires on swipes and on setCurrentItem; keeps mPageIndex and the highlight in step.
		 * Selecting the message tab clears the unread marker.
		 */
		@Override
		public void onPageSelected(int arg0) {
			mPageIndex = arg0;
			changeTabViewStatus(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Moves to the requested page without the isFinish check that tab clicks apply. It calls
	 * changeTabViewStatus itself, so the highlight is right even if the pager is already on that
	 * page.
	 */
	public void onEvent(ChangePagerEvent event) {
		mPageIndex = event.cur;
		mTabPager.setCurrentItem(mPageIndex);
		changeTabViewStatus(mPageIndex);
	}

	public void onEvent(NewMsgEvent event) {
		// The unread marker is shown only when the message tab is not the current page.
		if (mPageIndex != CASE_MSG) {
			changeMsgViewStatus(true);
		}
	}

	/**
	 * Sends the logout request in the background without waiting for it. Its code -1 lands in
	 * mHandler's default branch, so the response is ignored. Local IM, user and require data are
	 * then cleared either way.
	 */
	public void onEvent(ExitEvent event) {
		HttpThread logoutThread = new HttpThread(ConstantUtil.LOGOUT, " ",
				mHandler, ConstantUtil.POST, -1);
		new Thread(logoutThread).start();

		RongIM.getInstance().logout();
		UserDataUtil.clearUserData(this);
		RequireDataUtil.clearrequire(this);
		// Reloads USER_DATA from the just-cleared storage so the in-memory copy matches it. The
		// firstrun flag is then forced to false and saved.
		SysEnv.USER_DATA = UserDataUtil.readUserData(this);
		SysEnv.REQUIRE = SysEnv.USER_DATA.getRequire();
		SysEnv.USER_DATA.setFirstrun(false);
		UserDataUtil.updateUserData(this, SysEnv.USER_DATA);
		try {
			// Any exception from deleting the file is swallowed, so logout continues to
			// LoginActivity.
			deleteFile("account.txt");
		} catch (Exception e) {
		}
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	public void onEvent(CoverStepEvent event) {
		// Only a cover value of 1 shows the overlay; any other value hides it.
		if (event.cover == 1) {
			this.mCoverView.setVisibility(View.VISIBLE);
		} else {
			this.mCoverView.setVisibility(View.GONE);
		}
	}

	public void onEvent(LoginEvent event) {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	public void onEvent(ComepleteEvent event) {
		Intent intent = null;
		// Picks the first missing registration step: no gender leads to the user-info screen;
		// otherwise, no head image leads to the head-image screen.
		if (TextUtils.isEmpty(SysEnv.USER_DATA.getGender())) {
			intent = new Intent(this, RegistUserInfoActivity.class);
		} else if (TextUtils.isEmpty(SysEnv.USER_DATA.getHeadImg())) {
			intent = new Intent(this, RegistHeadImgActivity.class);
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops EventBus from holding this finished activity and from delivering
		// events to it.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		long nowTime = System.currentTimeMillis();
		long lastTime = PreferenceUtil.getLong(getApplicationContext(), ConstantUtil.TTFS,
				ConstantUtil.ASK_DATA_TIME_LINE, 0);
		// Posts a refresh when at least an hour (3,600,000 ms) has passed since the stored time.
		// With nothing stored the default 0 makes the first resume always refresh. Example: stored
		// 10:00:00, resume at 10:59 gives no event, resume at 11:00 posts one. This class only
		// reads the timestamp.
		if (nowTime - lastTime >= (1000 * 60 * 60)) {
			// 通知 多个页面刷新数据
			EventBus.getDefault().post(BaseEvent.makeEvent(BaseEvent.EventType.RefreshData));
		}
	}

	private void showComepleteDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(getResources().getString(
				R.string.regist_to_match_dialog_msg));
		builder.setPositiveButton(
				getResources().getString(R.string.regist_to_match_dialog_ok),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Uses the same step order as onEvent(ComepleteEvent): gender is checked
						// before head image.
						dialog.dismiss();
						Intent intent = null;
						if (TextUtils.isEmpty(SysEnv.USER_DATA.getGender())) {
							intent = new Intent(getApplicationContext(),
									RegistUserInfoActivity.class);
						} else if (TextUtils.isEmpty(SysEnv.USER_DATA
								.getHeadImg())) {
							intent = new Intent(getApplicationContext(),
									RegistHeadImgActivity.class);
						}
						startActivity(intent);
						finish();
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.regist_to_match_dialog_cancel),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling only closes the dialog; the current tab stays selected.
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> listFragments;

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> al) {
			super(fm);
			// Stores the list by reference, so getItem position n returns the nth fragment added
			// in initFragMent.
			this.listFragments = al;
		}

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return listFragments.get(position);
		}

		@Override
		public int getCount() {
			return listFragments.size();
		}
	}

	/**
	 * 初始化订阅提醒的定时广播
	 */
	private void initAlarmManger() {
		// 创建发往订阅提醒广播接收器的Intent
		Intent intent = new Intent(this, RequestAlarmReceiver.class);
		// 利用getBroadcast创建一个 PendingIntent 对象
		PendingIntent sender = PendingIntent.getBroadcast(this, REQUEST_CODE,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);

		// 通过系统服务获得一个AlarmManager
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		// 初始化Calendar对象，设置时间
		Calendar calendar = Calendar.getInstance();
		// Calendar starts at the current date and time in the default time zone; these calls move
		// it to 20:46:00.000 today. Example: called at 21:10, today's 20:46 is already past, so
		// the check below moves it to tomorrow.
		calendar.set(Calendar.HOUR_OF_DAY, 20);// 24小时制
		calendar.set(Calendar.MINUTE, 46);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		// AlarmManager.RTC——闹钟在休眠状态下不可用
		// AlarmManager.RTC_WAKEUP——闹钟在休眠状态下会唤醒系统并执行提示功能（该状态下电量消耗比较大）
		/**
		 * 设置重复闹钟，每天20:46触发，以一天为间隔
		 */
		// Once 20:46 has passed today, the first reminder is tomorrow's.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		// 取消以前的请求
		am.cancel(sender);
		// The earlier alarm is cancelled first, then one is set to fire at the computed wall-clock
		// time and every 86,400,000 ms after that. RTC_WAKEUP wakes the device. On newer Android
		// versions setRepeating delivery is inexact, so the time may drift.
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				INTERVAL, sender);
	}
}
