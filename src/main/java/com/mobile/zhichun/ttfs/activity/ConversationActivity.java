/*
 * Chat screen that shows the conversation layout with a title taken from the data URI's "title"
 * query parameter. In onCreate it first checks whether it was opened from a push, meaning a "rong"
 * scheme URI with push=true. If not, and the IM client is not ready, it re-initialises RongCloud
 * with the saved IM token, hands off to MainActivity and stops. Otherwise it reads the id, step
 * and private extras, registers on EventBus and wires action bar buttons. Those buttons open the
 * evaluation and detail screens for mId. In step mode a cover view leads to evaluation, and
 * pressing back posts CoverStepEvent with -1.
 */
package com.mobile.zhichun.ttfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.event.BaseEvent;
import com.mobile.zhichun.ttfs.event.CoverStepEvent;
import com.mobile.zhichun.ttfs.event.ShowMapEvent;
import com.mobile.zhichun.ttfs.rongyun.RongCloudEvent;
import com.mobile.zhichun.ttfs.system.AppContext;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.LogUtil;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;

/**
 * 会话界面。
 */
public class ConversationActivity extends BaseFragmentActivity implements View.OnClickListener {

	public static final String ID = "id";
	
	public static final String IS_STEP = "is_step";

	private RelativeLayout mBackView;
	private TextView mActionBarView;
	private RelativeLayout mCoverView;
	private ImageView mBackImageView;
	
	private ImageView mEvaluationView;//评论
	private ImageView mUserInfoView;//简历
	private String mId;
	//是否是从推送消息打开的app
	private boolean isFromPush = false;
	private boolean mIsStep;
	private boolean mIsPrivate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		
		if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong") && intent.getData().getQueryParameter("push") != null) {
			if (intent.getData().getQueryParameter("push").equals("true")) {
				isFromPush = true;
			}
		} else if(intent != null) {
			// If either is missing, the screen restarts the IM session, starts MainActivity in a
			// new task and returns before any view or EventBus registration is set up.
			if(AppContext.getInstance() ==null || RongIM.getInstance().getRongIMClient() == null){
				RongCloudEvent.init(this);
				RongCloudEvent.httpGetTokenSuccess(SysEnv.USER_DATA.getImToken());
				Intent mainIntent = new Intent(this, MainActivity.class);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mainIntent);
				this.finish();
				return;
			}else{
				LogUtil.showLog("not null");
			}
			
		}
		
		mId = getIntent().getStringExtra(ID);
		// Avoids a second registration of the same subscriber, which EventBus rejects.
		if(!EventBus.getDefault().isRegistered(this)){
	        EventBus.getDefault().register(this);
		}
		mIsStep = getIntent().getBooleanExtra(ConstantUtil.IS_STEP, false);
		// Defaults to true, so the evaluation and detail icons show unless the caller passes
		// false.
		mIsPrivate = getIntent().getBooleanExtra("is_private", true);
        setContentView(R.layout.conversation);
        
        initView();
    	initListeners();
        
        // Needs a data URI on the intent; the title text comes from its "title" query parameter.
        mActionBarView.setText(intent.getData().getQueryParameter("title"));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed() {
		// A conversation opened from a push has no app screen beneath it, so MainActivity is
		// started before this one closes.
		if (isFromPush) {
			Intent mainIntent = new Intent(this, MainActivity.class);
			startActivity(mainIntent);
		}
		
		// In step mode, leaving by back posts CoverStepEvent with -1 to EventBus subscribers.
		if (mIsStep) {
		    CoverStepEvent event = (CoverStepEvent)BaseEvent.makeEvent(BaseEvent.EventType.CoverStep);
		    event.setParameters(-1);
		    EventBus.getDefault().post(event);
		}
		
		ConversationActivity.this.finish();
		super.onBackPressed();
	}
	
	private void initView() {
		mBackView = (RelativeLayout) findViewById(R.id.action_bar_left_btn);
		mActionBarView = (TextView) findViewById(R.id.action_bar_title);
		mBackImageView = (ImageView) findViewById(R.id.back);
		mBackImageView.setVisibility(View.VISIBLE);
		mEvaluationView = (ImageView) findViewById(R.id.evaluation);
		mUserInfoView = (ImageView) findViewById(R.id.single_detail_img);
		if (mIsPrivate) {
			mEvaluationView.setVisibility(View.VISIBLE);
			mUserInfoView.setVisibility(View.VISIBLE);
		} else {
			mEvaluationView.setVisibility(View.GONE);
			mUserInfoView.setVisibility(View.GONE);
		}
		if (mIsStep) {
			mCoverView = (RelativeLayout) findViewById(R.id.cover_three);
			mCoverView.setVisibility(View.VISIBLE);
			mCoverView.setOnClickListener(this);
		}
	}
	
	private void initListeners(){
		mBackView.setOnClickListener(this);
		mEvaluationView.setOnClickListener(this);
		mUserInfoView.setOnClickListener(this);
	}
	
	/**
	 * Called by EventBus by naming convention for each posted ShowMapEvent while this screen is
	 * registered.
	 */
	public void onEvent(ShowMapEvent event) {
		Intent intent = new Intent(this, SOSOLocationActivity.class);
        startActivity(intent);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_left_btn:
			// From a push, the left button opens MainActivity and leaves this screen in place;
			// otherwise it only finishes.
			if (isFromPush) {
				Intent mainIntent = new Intent(this, MainActivity.class);
				startActivity(mainIntent);
				break;
			}
			ConversationActivity.this.finish();
			break;
		case R.id.evaluation:
			Intent intent = new Intent(this, EvaluationActivity.class);
			intent.putExtra(EvaluationActivity.EVALUATION_ID, mId);
			startActivity(intent);
			break;
		case R.id.single_detail_img:
			Intent singleIntent = new Intent(this,SingleDetailActivity.class);
			singleIntent.putExtra("id", mId);
			startActivity(singleIntent);
			break;
		// The step cover opens evaluation in step mode for the same id and closes this chat, so
		// back does not return to it.
		case R.id.cover_three:
			Intent i = new Intent(this, EvaluationActivity.class);
			i.putExtra(ConstantUtil.IS_STEP, true);
			i.putExtra(EvaluationActivity.EVALUATION_ID, mId);
			startActivity(i);
			finish();
			break;
		default:
			break;
		}
	}
}
