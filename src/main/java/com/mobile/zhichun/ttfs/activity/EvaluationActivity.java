/*
 * Lets the user rate an account with one to five stars plus a text and submits it as an Evaluation
 * through AddEvaluationTask. Star clicks go through onClick, which redraws the five images with
 * updateStar and records the score in mStarNum. The save button runs save, which validates the
 * input and starts the task on the thread pool. The task reports back through onSuccess or
 * onError; both move to the UI thread, dismiss the loading dialog, and either finish or toast the
 * entity text. When the activity is launched with the IS_STEP flag, a cover view is shown, and
 * leaving the screen posts a CoverStepEvent with -1 on the default EventBus.
 */
package com.mobile.zhichun.ttfs.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.asynctask.AddEvaluationTask;
import com.mobile.zhichun.ttfs.common.LoadDialog;
import com.mobile.zhichun.ttfs.event.BaseEvent;
import com.mobile.zhichun.ttfs.event.CoverStepEvent;
import com.mobile.zhichun.ttfs.model.Evaluation;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;

/**
 * 评价页面
 */
public class EvaluationActivity extends BaseActivity implements View.OnClickListener,
        AddEvaluationTask.AddEvaluationTaskListener{

    /**
     * Intent extra key. Its string value is parsed as an integer and sent as the evaluated
     * account's id.
     */
    public static final String EVALUATION_ID = "evaluation_id";
    private TextView mSaveView;
    private TextView mTitleView;
    private RelativeLayout mBackBtn;
    private ImageView mBackImageView;
    private RelativeLayout mSaveRL;
    private ImageView mImgViewOne;
    private ImageView mImgViewTwo;
    private ImageView mImgViewThree;
    private ImageView mImgViewFour;
    private ImageView mImgViewFive;
    private EditText mEditText;
    private Dialog mLoadingDialog;
    private RelativeLayout mCoverView;

    private static final int CASE_PIC1 = 1;
    private static final int CASE_PIC2 = 2;
    private static final int CASE_PIC3 = 3;
    private static final int CASE_PIC4 = 4;
    private static final int CASE_PIC5 = 5;

    /**
     * Current score from 1 to 5. A value of 0 means no star has been chosen yet, and save rejects
     * that.
     */
    private int mStarNum = 0;
    /**
     * Raw id string from the EVALUATION_ID extra. It stays text until save converts it with
     * Integer.valueOf.
     */
    private String mId;
    /**
     * True when the intent carries ConstantUtil.IS_STEP. It decides whether the cover view is
     * shown and whether leaving the screen posts a CoverStepEvent.
     */
    private boolean mIsStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluation_layout);
        // The extras are read before initViews runs, because initViews checks mIsStep to decide
        // whether to show the cover.
        mId = getIntent().getStringExtra(EVALUATION_ID);
        mIsStep = getIntent().getBooleanExtra(ConstantUtil.IS_STEP, false);
        initViews(); // 初始化视图
        initListeners(); // 监听器
    }

    /**
     * 初始化视图
     */
    private void initViews(){
        // Created once here and reused by save and both task callbacks, so they all show and
        // dismiss the same dialog.
        mLoadingDialog = LoadDialog.createLoadingDialog(this, "");
        mTitleView = (TextView) findViewById(R.id.action_bar_title);
        mTitleView.setText(getResources().getString(R.string.evaluation_title));
        mBackImageView = (ImageView) findViewById(R.id.back);
        mBackImageView.setVisibility(View.VISIBLE);
        mBackBtn = (RelativeLayout) findViewById(R.id.action_bar_left_btn);
        mImgViewOne = (ImageView) findViewById(R.id.img1);
        mImgViewTwo = (ImageView) findViewById(R.id.img2);
        mImgViewThree = (ImageView) findViewById(R.id.img3);
        mImgViewFour = (ImageView) findViewById(R.id.img4);
        mImgViewFive = (ImageView) findViewById(R.id.img5);
        mSaveRL = (RelativeLayout) findViewById(R.id.action_bar_right_btn);
        mSaveView = (TextView) findViewById(R.id.action_bar_right_textview);
        mSaveView.setText(getResources().getString(R.string.me_up));
        mSaveView.setVisibility(View.VISIBLE);
        mEditText = (EditText) findViewById(R.id.evaluation_input);
        // mCoverView is looked up only in step mode and stays null otherwise. For that reason its
        // click listener is set here rather than in initListeners.
        if(mIsStep){
            mCoverView = (RelativeLayout) findViewById(R.id.cover_four);
            mCoverView.setVisibility(View.VISIBLE);
            mCoverView.setOnClickListener(this);
        }
    }

    private void initListeners(){
        mBackBtn.setOnClickListener(this);
        mImgViewOne.setOnClickListener(this);
        mImgViewTwo.setOnClickListener(this);
        mImgViewThree.setOnClickListener(this);
        mImgViewFour.setOnClickListener(this);
        mImgViewFive.setOnClickListener(this);
        mSaveRL.setOnClickListener(this);
    }

    /**
     * 保存
     */
    private void save(){
        // The dialog is shown before validation. It is dismissed again on the failure branch, or
        // by onSuccess or onError when the task was started.
        mLoadingDialog.show();
        String evaluationStr = mEditText.getText().toString();
        // Both a non-empty text and at least one star are required. For example, three stars with
        // an empty text box only shows evaluation_toast and sends nothing.
        if(TextUtils.isEmpty(evaluationStr) || mStarNum <= 0){
            mLoadingDialog.dismiss();
            ToastUtil.showShortToast(this, getResources().getString(R.string.evaluation_toast));
        }else{
            // The point is the star count as last tapped, and the evaluated account id is the
            // EVALUATION_ID extra parsed to an int.
            Evaluation evaluation = new Evaluation();
            evaluation.setContent(evaluationStr);
            evaluation.setPoint(mStarNum);
            evaluation.setEvaluatedAccountId(Integer.valueOf(mId));
            // Runs on the shared thread pool rather than the default serial executor, with a
            // single null String argument. The result comes back through this activity's listener
            // methods.
            new AddEvaluationTask(getApplicationContext(), this, evaluation).
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_left_btn:
                finish();
                break;

            case R.id.action_bar_right_btn:
                save();
                break;

            // Each star redraws the row and then replaces the score rather than adding to it.
            // Tapping star 3 after star 5 lowers the score to 3.
            case R.id.img1:
                updateStar(CASE_PIC1);
                mStarNum = 1;
                break;

            case R.id.img2:
                updateStar(CASE_PIC2);
                mStarNum = 2;
                break;

            case R.id.img3:
                updateStar(CASE_PIC3);
                mStarNum = 3;
                break;

            case R.id.img4:
                updateStar(CASE_PIC4);
                mStarNum = 4;
                break;

            case R.id.img5:
                updateStar(CASE_PIC5);
                mStarNum = 5;
                break;

            // This branch is only reachable in step mode, because the cover's listener is only set
            // then. It posts the same -1 CoverStepEvent as onBackPressed and then closes the
            // screen.
            case R.id.cover_four:
                if(mIsStep){
                    CoverStepEvent event = (CoverStepEvent) BaseEvent.makeEvent(BaseEvent.EventType.CoverStep);
                    event.setParameters(-1);
                    EventBus.getDefault().post(event);
                }
                finish();
                break;
        }
    }

    /**
     * Fills stars 1..caseid with star_pressed and the rest with star_normal. For example, caseid 2
     * lights img1 and img2 and clears img3 to img5. Any value outside 1 to 5 leaves all images
     * unchanged.
     */
    private void updateStar(int caseid){
        switch (caseid){
            case CASE_PIC1:
                mImgViewOne.setImageDrawable(getResources().getDrawable(R.drawable.star_pressed));
                mImgViewTwo.setImageDrawable(getResources().getDrawable(R.drawable.star_normal));
                mImgViewThree.setImageDrawable(getResources().getDrawable(R.drawable.star_normal));
                mImgViewFour.setImageDrawable(getResources().getDrawable(R.drawable.star_normal));
                mImgViewFive.setImageDrawable(getResources().getDrawable(R.drawable.star_normal));
                break;

            case CASE_PIC2:
                mImgViewOne.setImageDrawable(getResources().getDrawable(R.drawable.star_pressed));
                mImgViewTwo.setImageDrawable(getResources().getDrawable(R.drawable.star_pressed));
                mImgViewThree.setImageDrawable(getResources().getDrawable(R.drawable.star_normal));
                mImgViewFour.setImageDrawable(getResources().getDrawable(R.drawable.star_normal));
                mImgViewFive.setImageDrawable(getResources().getDrawable(R.drawable.star_normal));
                break;

            case CASE_PIC3:
                mImgViewOne.setImageDrawable(getResources().getDrawable(R.drawable.star_pressed));
                mImgViewTwo.setImageDrawable(getResources().getDrawable(R.drawable.star_pressed));
                mImgViewThree.setImageDrawable(getResources().getDrawable(R.drawable.star_pressed));
                mImgViewFour.setImageDrawable(getResources().getDrawable(R.drawable.star_normal));
                mImgViewFive.setImageDrawable(getResources().getDrawable(R.drawable.star_normal));
                break;

            case CASE_PIC4:
                mImgViewOne.setImageDrawable(getResources().getDrawable(R.drawable.star_pressed));
                mImgViewTwo.setImageDrawable(getResources().getDrawable(R.drawable.star_pressed));
                mImgViewThree.setImageDrawable(getResources().getDrawable(R.drawable.star_pressed));
                mImgViewFour.setImageDrawable(getResources().getDrawable(R.drawable.star_pressed));
                mImgViewFive.setImageDrawable(getResources().getDrawable(R.drawable.star_normal));
                break;

            case CASE_PIC5:
                mImgViewOne.setImageDrawable(getResources().getDrawable(R.drawable.star_pressed));
                mImgViewTwo.setImageDrawable(getResources().getDrawable(R.drawable.star_pressed));
                mImgViewThree.setImageDrawable(getResources().getDrawable(R.drawable.star_pressed));
                mImgViewFour.setImageDrawable(getResources().getDrawable(R.drawable.star_pressed));
                mImgViewFive.setImageDrawable(getResources().getDrawable(R.drawable.star_pressed));
                break;
        }
    }

    @Override
    public void onSuccess(final Result result) {
        // The dialog and toast work is posted to the UI thread, so it runs there whatever thread
        // the task calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                // Only a status of 200 closes the screen. Any other status keeps the form and its
                // input, and shows the entity text as the message.
                if (result.getStatus() == HttpURLConnection.HTTP_OK) {
                    finish();
                } else {
                    ToastUtil.showShortToast(getApplicationContext(), result.getEntity());
                }
            }
        });
    }

    @Override
    public void onError(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                // On error the screen always stays open with the user's stars and text intact, so
                // the save can be retried.
                ToastUtil.showShortToast(getApplicationContext(), result.getEntity());
            }
        });
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onBackPressed() {
        // The event is posted after super finishes the activity; the rest of the method still
        // runs. This matches what tapping the cover does in step mode.
        super.onBackPressed();
        if(mIsStep){
            CoverStepEvent event = (CoverStepEvent) BaseEvent.makeEvent(BaseEvent.EventType.CoverStep);
            event.setParameters(-1);
            EventBus.getDefault().post(event);
        }
    }
}
