/*
 * Shows a match score fetched in the background: onCreate builds the views and shows a loading
 * dialog, starts AskMatchPointAsyncTask, then wires the clicks. The task reports back through the
 * listener methods here, which move onto the UI thread, dismiss the dialog, and either fill the
 * progress bar and score text or toast the error. The back button closes the screen. Two rows open
 * the attestation and tags screens, and the photo row switches the main pager to its Info case
 * before closing.
 */
package com.mobile.zhichun.ttfs.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.asynctask.AskMatchPointAsyncTask;
import com.mobile.zhichun.ttfs.common.LoadDialog;
import com.mobile.zhichun.ttfs.event.BaseEvent;
import com.mobile.zhichun.ttfs.event.ChangePagerEvent;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;

public class MatchPointActivity extends BaseActivity implements
		View.OnClickListener, AskMatchPointAsyncTask.AskMatchPointAsyncTaskListener {
	private TextView mTitleView;
	private RelativeLayout mBackBtn;
	private ImageView mBackImageView;
	private RelativeLayout mVrlView;
	private RelativeLayout mPhotorlView;
	private RelativeLayout mTagsrlView;
	private ProgressBar mProgressBar;
	private TextView mPointView;

	/**
	 * Created and shown in initViews before the request starts; onSuccess and onError each dismiss
	 * it.
	 */
	private Dialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_point_layout);
		initViews();
		// initViews must run first because the loading dialog it shows is the one the callbacks
		// dismiss.
		askData();
		initListeners();
	}

	private void askData() {
		// THREAD_POOL_EXECUTOR lets the request run alongside other AsyncTasks instead of queueing
		// on the serial default; the single null String is the only argument passed.
		new AskMatchPointAsyncTask(getApplicationContext(), this)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						(String) null);
	}

	private void initViews() {
		mLoadingDialog = LoadDialog.createLoadingDialog(MatchPointActivity.this, "");
		mLoadingDialog.show();
		mTitleView = (TextView) findViewById(R.id.action_bar_title);
		mTitleView.setText(getResources()
				.getString(R.string.match_point_title));
		mBackImageView = (ImageView) findViewById(R.id.back);
		mBackImageView.setVisibility(View.VISIBLE);
		mBackBtn = (RelativeLayout) findViewById(R.id.action_bar_left_btn);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mVrlView = (RelativeLayout) findViewById(R.id.v);
		mPhotorlView = (RelativeLayout) findViewById(R.id.photo);
		mTagsrlView = (RelativeLayout) findViewById(R.id.tags);
		mPointView = (TextView) findViewById(R.id.match_point);

	}

	private void initListeners() {
		mBackBtn.setOnClickListener(this);
		mVrlView.setOnClickListener(this);
		mPhotorlView.setOnClickListener(this);
		mTagsrlView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_left_btn:
			finish();
			break;
		case R.id.v:
			Intent vIntent = new Intent(MatchPointActivity.this,
					MeAttestationActivity.class);
			startActivity(vIntent);
			break;
		case R.id.tags:
			Intent tagsIntent = new Intent(MatchPointActivity.this,
					MeTagsActivity.class);
			startActivity(tagsIntent);
			break;
		case R.id.photo:
			ChangePagerEvent event = (ChangePagerEvent) BaseEvent
					.makeEvent(BaseEvent.EventType.ChangePager);
			// Hands the Info tab to ChangePagerEvent subscribers, then finishes so the screen they
			// switch to is what the user sees.
			event.setParameters(MainActivity.CASE_INFO);
			EventBus.getDefault().post(event);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(final Result result) {
		// The task listener may be called off the main thread, so view updates are posted through
		// runOnUiThread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mLoadingDialog.dismiss();
				// Only an HTTP 200 status updates the views; any other status just closes the
				// dialog and leaves the bar and text as laid out.
				if(result.getStatus() == HttpURLConnection.HTTP_OK){
					String point = result.getEntity();
					// The entity is the score as text, parsed to an int for the bar and inserted
					// unchanged into the formatted label; for example "72" sets progress to 72 and
					// shows 72 in the label.
					mProgressBar.setProgress(Integer.valueOf(point));
					mPointView.setText(String.format(getResources()
							.getString(R.string.match_point), point));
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
				// On failure the entity carries the message shown to the user.
				ToastUtil.showShortToast(getApplicationContext(), result.getEntity());
			}
		});
		
		
	}

	@Override
	public void onCancelled() {

	}

}
