/*
 * Shows the home tab's list of matched accounts, a countdown to 20:46, and a guide panel for users
 * who have no data yet. onCreateView builds the views, fills the list from the JSON cached by
 * FileUtils, starts the countdown and sends a request through AskMatcherDataAsyncTask. The task's
 * callbacks replace the list only when the account ids differ from the shown ones, and then cache
 * the new JSON. A background thread counts down the time fields, and mHandler reads them on its
 * own thread to redraw the flip digits. The fragment registers with EventBus when it is built, and
 * events posted elsewhere start new requests or reset the list; isAskData allows one request at a
 * time.
 */
package com.mobile.zhichun.ttfs.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.activity.MatchPointActivity;
import com.mobile.zhichun.ttfs.adapter.MatcherAdapter;
import com.mobile.zhichun.ttfs.asynctask.AskMatcherDataAsyncTask;
import com.mobile.zhichun.ttfs.event.BaseEvent;
import com.mobile.zhichun.ttfs.event.CoverStepEvent;
import com.mobile.zhichun.ttfs.event.PushEvent;
import com.mobile.zhichun.ttfs.event.RefreshDataEvent;
import com.mobile.zhichun.ttfs.model.Account;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.utils.ChargeIsFinishInfoUtil;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.FileUtils;
import com.mobile.zhichun.ttfs.utils.PreferenceUtil;
import com.mobile.zhichun.ttfs.utils.VirtualDataUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 主页的匹配对象模块Fragment
 */
public class MeetFragment extends Fragment implements AskMatcherDataAsyncTask.AskMatcherDataAsyncTaskListener,
		View.OnClickListener {

	/**
	 * Before onCreateView this is null, and AskData uses that to do nothing.
	 */
	private ListView mListView;

	private TextView mTitleView;

	private MatcherAdapter mAdapter;

	private TextView mMatchPointView;

	private TextView mGoView;

	private ImageView mLogoView;

	private TextView mIntroView;

	private TextView mFilpHourView, mFilpMinView, mFilpSecView;

	/**
	 * Remaining time, written by the countdown thread, initTime and initTimeValue and read by
	 * mHandler. They are volatile so each thread sees the others' writes.
	 */
	private volatile long mHour, mMin, mSec;

	/** The countdown thread of the current view; onDestroyView clears it and the thread ends. */
	private volatile Thread mTimeThread;

	/**
	 * The list from the latest successful reply. The fade-out listener reads it later, so it must
	 * still hold the new list when that fade ends.
	 */
	private ArrayList<Account> mAccountList;

	private ImageView mSecAniImageView, mHourAniImageView, mMinAniImageView;

	/**
	 * The what codes for mHandler; each names the digit pair to redraw.
	 */
	public final static int CASE_TIME_HOUR = 0x00;

	public final static int CASE_TIME_MIN = 0x01;

	public final static int CASE_TIME_SEC = 0x02;

	/**
	 * Redraws one digit pair per message and reads the field when the message is handled, not when
	 * it was sent. Calling stop before start restarts the flip animation on every tick even if it
	 * is still playing. Values below 10 get a leading zero, so 5 shows as 05.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			AnimationDrawable hourAnimationDrawable;
			AnimationDrawable minAnimationDrawable;
			AnimationDrawable secAnimationDrawable;
			String hour;
			String min;
			String sec;
			switch (msg.what) {
			case CASE_TIME_HOUR:
				mHourAniImageView.setImageResource(R.drawable.time_counter_animation);
				hourAnimationDrawable = (AnimationDrawable) mHourAniImageView.getDrawable();
				hourAnimationDrawable.stop();
				hourAnimationDrawable.start();
				if (mHour < 10) {
					hour = "0" + mHour;
				} else {
					hour = String.valueOf(mHour);
				}
				mFilpHourView.setText(hour);
				break;
			case CASE_TIME_MIN:
				mMinAniImageView.setImageResource(R.drawable.time_counter_animation);
				minAnimationDrawable = (AnimationDrawable) mMinAniImageView.getDrawable();
				minAnimationDrawable.stop();
				minAnimationDrawable.start();
				if (mMin < 10) {
					min = "0" + mMin;
				} else {
					min = String.valueOf(mMin);
				}
				mFilpMinView.setText(min);
				break;
			case CASE_TIME_SEC:
				mSecAniImageView.setImageResource(R.drawable.time_counter_animation);
				secAnimationDrawable = (AnimationDrawable) mSecAniImageView.getDrawable();
				secAnimationDrawable.stop();
				secAnimationDrawable.start();
				if (mSec < 10) {
					sec = "0" + mSec;
				} else {
					sec = String.valueOf(mSec);
				}
				mFilpSecView.setText(sec);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The accounts now shown. chargeList compares each reply with it, and onSuccess replaces it
	 * only when the ids differ.
	 */
	private ArrayList<Account> mLastAccountList;

	private LinearLayout mTimeView;

	/**
	 * Raw JSON read from the cache when the view is created.
	 */
	private String mLastAccountJson;

	private Animation mHideAnimation;

	private Animation mShowAnimation;

	private RelativeLayout mFooterView;

	/**
	 * Empty-state and guide panel, hidden whenever the list has accounts.
	 */
	private ScrollView mNuLLView;

	/**
	 * Whether a changed list fades out and back in. PushEvent sets it and RefreshDataEvent clears
	 * it.
	 */
	private boolean isNeedAni = true;

	/**
	 * True while a request is running. Every caller of AskData checks it, and onSuccess, onError
	 * and onCancelled each clear it.
	 */
	private boolean isAskData = false;

	/**
	 * Registering here, not in onCreateView, lets the onEvent methods run before any view exists;
	 * onDestroy unregisters.
	 */
	public MeetFragment() {
		super();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Both fades last 1.5 seconds and keep their end alpha, so the list stays invisible after the
	 * fade-out until mShowAnimation runs.
	 */
	private void initAnimation() {
		mShowAnimation = new AlphaAnimation(0f, 1.0f);
		mShowAnimation.setDuration(1500);
		mShowAnimation.setFillAfter(true);
		mHideAnimation = new AlphaAnimation(1.0f, 0f);
		mHideAnimation.setDuration(1500);
		mHideAnimation.setFillAfter(true);
	}

	// 获取服务器数据
	private void AskData() {
		// Before onCreateView there is no list to fill; onCreateView asks itself.
		if (mListView == null)
			return;
		// Stores the start time of this request, in milliseconds, under ASK_DATA_TIME_LINE.
		PreferenceUtil.setLong(getActivity(), ConstantUtil.TTFS, ConstantUtil.ASK_DATA_TIME_LINE, System.currentTimeMillis());
		isAskData = true;
		// Runs on the shared thread pool instead of the serial AsyncTask executor. The answer
		// arrives in onSuccess, onError or onCancelled.
		new AskMatcherDataAsyncTask(getActivity(), MeetFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				(String) null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// initView must run first because every later step uses its fields. initLastData shows the
		// cached list at once, so the screen is filled before the request returns.
		View v = inflater.inflate(R.layout.meet_fragment, container, false);
		initView(v);
		initAnimation();
		initLastData();
		changeGuideStatus();
		initTime();
		initListener();
		// 进来就获取数据
		if (!isAskData) {
			AskData();
		}
		return v;
	}

	private void initListener() {
		mMatchPointView.setOnClickListener(this);
		mGoView.setOnClickListener(this);
		// The footer opens the same page as the match point label does once the info is finished.
		mFooterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent marchIntent = new Intent(getActivity(), MatchPointActivity.class);
				startActivity(marchIntent);
			}
		});

	}

	/**
	 * The footer is inflated without a parent because it joins the list only when there are
	 * accounts. The match point label text depends on ChargeIsFinishInfoUtil.isFinish.
	 */
	private void initView(View v) {
		mFooterView = (RelativeLayout) ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_layout, null);
		mTitleView = (TextView) v.findViewById(R.id.action_bar_title);
		mTitleView.setText(getResources().getString(R.string.tab_meet));
		mListView = (ListView) v.findViewById(R.id.match_list);
		mNuLLView = (ScrollView) v.findViewById(R.id.nullView);
		mAdapter = new MatcherAdapter(getActivity());
		mMatchPointView = (TextView) v.findViewById(R.id.how);
		mGoView = (TextView) v.findViewById(R.id.go);
		mLogoView = (ImageView) v.findViewById(R.id.logo);
		ViewGroup.LayoutParams para = mLogoView.getLayoutParams();
		para.width = ConstantUtil.HEAD_IMG_WIDTH;
		para.height = ConstantUtil.HEAD_IMG_HEIGHT43;
		mLogoView.setLayoutParams(para);
		setLogoImg();
		mIntroView = (TextView) v.findViewById(R.id.intro);
		mFilpHourView = (TextView) v.findViewById(R.id.flip_hour);
		mFilpMinView = (TextView) v.findViewById(R.id.flip_min);
		mFilpSecView = (TextView) v.findViewById(R.id.flip_sec);
		mSecAniImageView = (ImageView) v.findViewById(R.id.flip_sec_ani);
		mHourAniImageView = (ImageView) v.findViewById(R.id.flip_hour_ani);
		mMinAniImageView = (ImageView) v.findViewById(R.id.flip_min_ani);
		mTimeView = (LinearLayout) v.findViewById(R.id.time_new);
		if (ChargeIsFinishInfoUtil.isFinish(getActivity())) {
			mMatchPointView.setText(getActivity().getResources().getString(R.string.guide_how));
		} else {
			mMatchPointView.setText(getActivity().getResources().getString(R.string.regist_to_match));
		}
	}

	/**
	 * Uses the start image saved under IMAGE_SAVE_PATH when that file exists, and icon_guide_pic
	 * otherwise. If decoding runs out of memory, the error is swallowed and the logo keeps what
	 * the layout gave it.
	 */
	private void setLogoImg() {
		String path = ConstantUtil.IMAGE_SAVE_PATH + "/" + ConstantUtil.MAIN_APPSTART_PNG;
		File file = new File(path);
		if (file.exists()) {
			try {
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				mLogoView.setImageBitmap(bitmap);
			} catch (OutOfMemoryError e) {

			}
		} else {
			mLogoView.setImageDrawable(getResources().getDrawable(R.drawable.icon_guide_pic));
		}
	}

	// 改变向导的状态
	private void changeGuideStatus() {
		// The go button shows only until one request has succeeded, because onSuccess sets
		// HAS_GET_DATA on HTTP 200.
		if (PreferenceUtil.getBoolean(getActivity(), ConstantUtil.TTFS, ConstantUtil.HAS_GET_DATA, false)) {
			mGoView.setVisibility(View.GONE);
		} else {
			mGoView.setVisibility(View.VISIBLE);
		}
	}

	// 初始化时间
	private void initTime() {
		// Both dates below use the same fixed day, so only the time of day counts. At 18:30:15 the
		// diff is 8,145,000 ms, days is 0, and the fields become 2, 15 and 45. Hour and minute are
		// shown here; the seconds first appear on the thread's first tick.
		Calendar c = Calendar.getInstance();
		int curHour = c.get(Calendar.HOUR_OF_DAY);
		int curMin = c.get(Calendar.MINUTE);
		int curSec = c.get(Calendar.SECOND);
		// From 20:46 on, the countdown is hidden and the guide_warm text is shown instead.
		if ((curHour >= 20 && curMin >= 46) || curHour >= 21) {
			mIntroView.setText(getResources().getString(R.string.guide_warm));
			mTimeView.setVisibility(View.GONE);
		} else {
			mIntroView.setText(getResources().getString(R.string.guide_intro));
			mTimeView.setVisibility(View.VISIBLE);
			// Rebuilds the clock as zero-padded HH:mm:ss so it parses with the pattern below.
			StringBuilder sb = new StringBuilder();
			if (curHour < 10) {
				sb.append("0").append(curHour).append(":");
			} else {
				sb.append(curHour).append(":");
			}
			if (curMin < 10) {
				sb.append("0").append(curMin).append(":");
			} else {
				sb.append(curMin).append(":");
			}
			if (curSec < 10) {
				sb.append("0").append(curSec);
			} else {
				sb.append(curSec);
			}
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// If parsing fails, the thread is never started and the digits keep the layout's text.
			try {
				Date d1 = df.parse("2015-01-01 20:46:00");
				Date d2 = df.parse("2015-01-01 " + sb.toString());
				long diff = d1.getTime() - d2.getTime();
				// days is always 0 here, since this branch only runs before 20:46 on the same day.
				// The subtractions therefore only remove whole hours and then whole minutes.
				long days = diff / (1000 * 60 * 60 * 24);
				mHour = diff / (1000 * 60 * 60) - (days * 24);
				mMin = diff / (1000 * 60) - (days * 24 * 60) - (mHour * 60);
				mSec = diff / (1000) - (days * 24 * 60 * 60) - (mHour * 60 * 60) - (mMin * 60);
				String hour;
				if (mHour < 10) {
					hour = "0" + mHour;
				} else {
					hour = String.valueOf(mHour);
				}
				mFilpHourView.setText(hour);
				String min;
				if (mMin < 10) {
					min = "0" + mMin;
				} else {
					min = String.valueOf(mMin);
				}
				mFilpMinView.setText(min);
				mTimeThread = new Thread(new Runnable() {

					@Override
					public void run() {
						// Runs on a background thread, so views are only touched through mHandler.
						// Each tick sends a SEC message, and a MIN or HOUR message only on a
						// borrow. mSec drops before its first display, so the seconds start one
						// lower than computed. It stops once it is no longer the view's countdown.
						while (mTimeThread == Thread.currentThread()) {
							mSec--;
							mHandler.sendEmptyMessage(CASE_TIME_SEC);
							// Counting below 00:00:00 wraps to 23:59:59 and does not stop.
							if (mSec < 0) {
								mMin--;
								mSec = 59;
								mHandler.sendEmptyMessage(CASE_TIME_MIN);
								if (mMin < 0) {
									mMin = 59;
									mHour--;
									mHandler.sendEmptyMessage(CASE_TIME_HOUR);
									if (mHour < 0) {
										mHour = 23;
									}
								}
							}
							try {
								// An interrupt is only logged and the loop goes on, so the field
								// check is what ends the thread.
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				});
				mTimeThread.start();
			} catch (Exception e) {

			}
		}
	}

	// 初始赋值
	private void initLastData() {
		// Fills the list from the last saved reply before the network answers. The footer goes in
		// before setAdapter because older ListView versions reject a footer added after an adapter
		// is set.
		mLastAccountJson = FileUtils.read(getActivity());
		if (!TextUtils.isEmpty(mLastAccountJson)) {
			mLastAccountList = (ArrayList<Account>) JSON.parseArray(mLastAccountJson, Account.class);
			if (null != mLastAccountList && mLastAccountList.size() > 0) {
				mListView.addFooterView(mFooterView);
				mListView.setAdapter(mAdapter);
				mAdapter.setData(mLastAccountList);
				mNuLLView.setVisibility(View.GONE);
			}
		}
	}

	// 判断两个list是否相同
	private boolean chargeList(ArrayList<Account> last, ArrayList<Account> now) {
		// The empty test reads mLastAccountList, which is the list onSuccess passes as last; a
		// null or empty shown list always counts as changed. With equal sizes, every pair with
		// equal ids is counted: last ids 1,2 and now ids 2,1 give two matches out of two, so order
		// does not matter.
		if (null == mLastAccountList || mLastAccountList.size() == 0) {
			return false;
		} else {
			int lastSize = last.size();
			int nowSize = now.size();
			if (lastSize == nowSize) {
				int sameSize = 0;
				for (Account lastAccount : last) {
					for (Account nowAccount : now) {
						if (lastAccount.getId().intValue() == nowAccount.getId().intValue()) {
							sameSize++;
						}
					}
				}
				if (sameSize == lastSize) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	@Override
	public void onSuccess(Result result) {
		// Only HTTP 200 updates the list. Any other status shows the empty panel and deletes
		// account.txt from the app's private files.
		if (result.getStatus() == HttpURLConnection.HTTP_OK) {
			PreferenceUtil.setBoolean(getActivity(), ConstantUtil.TTFS, ConstantUtil.HAS_GET_DATA, true);
			String entity = result.getEntity();
			mAccountList = (ArrayList<Account>) JSON.parseArray(entity, Account.class);
			// A reply that parses to null or to an empty list leaves the shown list and the cache
			// as they are.
			if (null != mAccountList && mAccountList.size() > 0) {
				// 如果和上一次的数据相同则不显示
				if (chargeList(mLastAccountList, mAccountList)) {
					// The flag is cleared here because this return skips the reset at the end.
					isAskData = false;
					return;
				} else {
					// The footer may already be there from initLastData or an earlier reply, so it
					// is added only if the list has none.
					if (mListView.getFooterViewsCount() == 0)
						mListView.addFooterView(mFooterView);
					mListView.setAdapter(mAdapter);
					if (isNeedAni) {
						// The new data goes into the adapter only when the fade-out ends, so the
						// old rows fade out before the new ones fade in.
						mListView.startAnimation(mHideAnimation);
						mHideAnimation.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								mAdapter.setData(mAccountList);
								mListView.startAnimation(mShowAnimation);
							}
						});
					} else {
						mAdapter.setData(mAccountList);
					}
					mNuLLView.setVisibility(View.GONE);
					// This becomes the list the next reply is compared with, and the raw entity is
					// saved through FileUtils.
					mLastAccountList = mAccountList;
					// 保存数据
					try {
						FileUtils.save(getActivity(), entity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			mNuLLView.setVisibility(View.VISIBLE);
			try {
				getActivity().deleteFile("account.txt");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		isAskData = false;
	}

	@Override
	public void onError(Result result) {
		// Only clears the flag so a later event can ask again; the screen keeps what it shows.
		isAskData = false;
	}

	@Override
	public void onCancelled() {
		isAskData = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.how:
			// "How to match me"点击事件
			if (ChargeIsFinishInfoUtil.isFinish(getActivity())) {
				Intent marchIntent = new Intent(getActivity(), MatchPointActivity.class);
				startActivity(marchIntent);
			} else {
				// Without finished info, posts a Comeplete event instead of opening the page.
				EventBus.getDefault().post(BaseEvent.makeEvent(BaseEvent.EventType.Comeplete));
			}
			break;
		case R.id.go:
			// 取消向导
			mNuLLView.setVisibility(View.GONE);
			// Posts CoverStep with parameter 1 and shows one placeholder account from
			// VirtualDataUtil. The placeholder is not stored in mLastAccountList, so replies are
			// still compared with the last real list.
			CoverStepEvent event = (CoverStepEvent) BaseEvent.makeEvent(BaseEvent.EventType.CoverStep);
			event.setParameters(1);
			EventBus.getDefault().post(event);
			ArrayList<Account> list = new ArrayList<Account>();
			list.add(VirtualDataUtil.createAccount());
			mListView.setAdapter(mAdapter);
			mAdapter.setData(list);
			break;
		default:
			break;
		}

	}

	public void onEvent(CoverStepEvent event) {
		// A cover of -1 restores the empty view and the guide button and clears the adapter, and
		// with it the list the next reply is compared with.
		if (event.cover == -1) {
			mNuLLView.setVisibility(View.VISIBLE);
			changeGuideStatus();
			mAdapter.setData(null);
			mLastAccountList = null;
		}
	}

	public void onEvent(PushEvent event) {
		// A push asks with the faded swap. If a request is already running, no new one starts and
		// that request's reply is used.
		isNeedAni = true;
		if (!isAskData) {
			AskData();
		}
	}

	public void onEvent(RefreshDataEvent event) {
		// A refresh swaps the rows at once, without fading.
		isNeedAni = false;
		if (!isAskData) {
			AskData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recomputes the remaining time on each resume, so the running thread goes on from the
		// current clock. After 20:46 it hides the countdown views instead.
		initTimeValue();
	}

	@Override
	public void onDestroyView() {
		// The thread sees this at its next loop check, after at most one more tick.
		mTimeThread = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in the constructor.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	// 初始化时间
	private void initTimeValue() {
		// Same computation as initTime, but it starts no thread and only rewrites the fields the
		// running thread counts down from. The seconds view is left for the next tick to redraw.
		Calendar c = Calendar.getInstance();
		int curHour = c.get(Calendar.HOUR_OF_DAY);
		int curMin = c.get(Calendar.MINUTE);
		int curSec = c.get(Calendar.SECOND);
		if ((curHour >= 20 && curMin >= 46) || curHour >= 21) {
			mIntroView.setText(getResources().getString(R.string.guide_warm));
			mTimeView.setVisibility(View.GONE);
		} else {
			mIntroView.setText(getResources().getString(R.string.guide_intro));
			mTimeView.setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			if (curHour < 10) {
				sb.append("0").append(curHour).append(":");
			} else {
				sb.append(curHour).append(":");
			}
			if (curMin < 10) {
				sb.append("0").append(curMin).append(":");
			} else {
				sb.append(curMin).append(":");
			}
			if (curSec < 10) {
				sb.append("0").append(curSec);
			} else {
				sb.append(curSec);
			}
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date d1 = df.parse("2015-01-01 20:46:00");
				Date d2 = df.parse("2015-01-01 " + sb.toString());
				long diff = d1.getTime() - d2.getTime();
				long days = diff / (1000 * 60 * 60 * 24);
				mHour = diff / (1000 * 60 * 60) - (days * 24);
				mMin = diff / (1000 * 60) - (days * 24 * 60) - (mHour * 60);
				mSec = diff / (1000) - (days * 24 * 60 * 60) - (mHour * 60 * 60) - (mMin * 60);
				String hour;
				if (mHour < 10) {
					hour = "0" + mHour;
				} else {
					hour = String.valueOf(mHour);
				}
				mFilpHourView.setText(hour);
				String min;
				if (mMin < 10) {
					min = "0" + mMin;
				} else {
					min = String.valueOf(mMin);
				}
				mFilpMinView.setText(min);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
}
