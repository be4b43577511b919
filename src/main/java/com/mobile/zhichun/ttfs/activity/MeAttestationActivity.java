/*
 * Collects a user's company, job title and an attestation photo, and uploads them. Tapping the
 * image opens a picker dialog. A camera or album result is turned into a file path in
 * onActivityResult and handed to ClipImageActivity. A bitmap then arrives through an
 * AttestationImageEvent on EventBus and is kept in mBitmap. The save button runs an async upload
 * of that bitmap with both trimmed texts. On HTTP 200 it marks the company status as 1, persists
 * it, posts a status-change event and returns to MainActivity.
 */
package com.mobile.zhichun.ttfs.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.asynctask.EditAttestaionImgAsyncTask;
import com.mobile.zhichun.ttfs.common.LoadDialog;
import com.mobile.zhichun.ttfs.common.PostPicDialog;
import com.mobile.zhichun.ttfs.event.AttestationImageEvent;
import com.mobile.zhichun.ttfs.event.BaseEvent;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.model.UserData;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.DialogUtil;
import com.mobile.zhichun.ttfs.utils.ToastUtil;
import com.mobile.zhichun.ttfs.utils.UserDataUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

public class MeAttestationActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBackImageView;
	private EditText mCompanyEditText;
	private EditText mJobEditText;
	private RelativeLayout mBackBtn;
	private RelativeLayout mSaveRL;
	private TextView mTitleView;

	private TextView mSaveView;
	private ImageView mHeadImgView;
	private Dialog mLoadingDialog;
	
	/**
	 * Null until an AttestationImageEvent delivers a bitmap; next() refuses to upload while it is
	 * null.
	 */
	private Bitmap mBitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The isRegistered check avoids registering the same subscriber twice on the default bus.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		setContentView(R.layout.me_attestation_img_layout);
		initViews();
		bindData();
		initListeners();
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops the bus from delivering image events to a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void initViews() {
		// Created once and reused by next(), which shows it before the upload and dismisses it in
		// every success or error callback.
		mLoadingDialog = LoadDialog.createLoadingDialog(MeAttestationActivity.this, "");
		mTitleView = (TextView) findViewById(R.id.action_bar_title);
		mTitleView.setText(getResources().getString(R.string.attestation_title));
		mSaveRL = (RelativeLayout) findViewById(R.id.action_bar_right_btn);
		mBackImageView = (ImageView) findViewById(R.id.back);
		mBackImageView.setVisibility(View.VISIBLE);
		mBackBtn = (RelativeLayout) findViewById(R.id.action_bar_left_btn);
		mSaveView = (TextView) findViewById(R.id.action_bar_right_textview);
		mSaveView.setText(getResources().getString(R.string.me_save));
		mSaveView.setVisibility(View.VISIBLE);
		mHeadImgView = (ImageView) findViewById(R.id.headimg);
		mJobEditText = (EditText) findViewById(R.id.job);
		mCompanyEditText = (EditText) findViewById(R.id.company);
	}

	/**
	 * Prefills only non-empty saved values, so blank fields keep the layout's hints. The
	 * placeholder is chosen from SysEnv.USER_DATA rather than ud, and a status outside 0 to 3
	 * leaves the layout's default image.
	 */
	private void bindData() {
		UserData ud = UserDataUtil.readUserData(getApplicationContext());
		String company = ud.getCompany();
		String job = ud.getJob();
		if(!TextUtils.isEmpty(company)){
			mCompanyEditText.setText(company);
		}
		if(!TextUtils.isEmpty(job)){
			mJobEditText.setText(job);
		}
		// Pick the placeholder image matching the current attestation status
		if (SysEnv.USER_DATA.getCompanyStatus() == 3) {
			mHeadImgView.setImageDrawable(getResources().getDrawable(R.drawable.regist_attestation_def1));
		}else if (SysEnv.USER_DATA.getCompanyStatus() == 2) {
			mHeadImgView.setImageDrawable(getResources().getDrawable(R.drawable.regist_attestation_def3));
		} else if (SysEnv.USER_DATA.getCompanyStatus() == 1) {
			mHeadImgView.setImageDrawable(getResources().getDrawable(R.drawable.regist_attestation_def2));
		} else if (SysEnv.USER_DATA.getCompanyStatus() == 0){
			mHeadImgView.setImageDrawable(getResources().getDrawable(R.drawable.regist_attestation_def));
		}
	}
	
	private void initListeners() {
		mHeadImgView.setOnClickListener(this);
		mSaveRL.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
	}
	
	/**
	 * The received bitmap replaces the placeholder and becomes the image that next() uploads.
	 */
	public void onEvent(AttestationImageEvent event) {
		mBitmap = event.mHeadBitmap;
		mHeadImgView.setImageBitmap(mBitmap);
	} 
	
	/**
	 * The picked or captured file path is passed as the IMG_DIR extra, and the clip screen is
	 * started without waiting for a result.
	 */
	private void goToClipImageActivity(String picDir) {
		ConstantUtil.OPERATE = -2;
		Intent intent = new Intent(MeAttestationActivity.this, ClipImageActivity.class);
		intent.putExtra(ClipImageActivity.IMG_DIR, picDir);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ConstantUtil.TAKE_PIC_RESULT:
			// Any result except a cancel proceeds, but only if a file exists at SAVE_CAMERA_DIR.
			if (resultCode != RESULT_CANCELED) {
				File fi = new File(DialogUtil.SAVE_CAMERA_DIR);
				if (fi != null && fi.exists()) {
					goToClipImageActivity(DialogUtil.SAVE_CAMERA_DIR);
				}
			}
			break;
		case ConstantUtil.CHOOSE_PIC_RESULT:
			// A null intent or null Uri from the album leaves the screen unchanged; the break
			// inside try still runs finally.
			if (data == null) {
				break;
			}
			Cursor cursor = null;
			try {
				Uri originalUri = data.getData();
				if (originalUri == null) {
					break;
				}
				// Resolves the picked Uri to a file path through the MediaStore DATA column;
				// without a cursor the Uri string itself is used as the path.
				String[] proj = { MediaStore.Images.Media.DATA };
				cursor = this.getContentResolver().query(originalUri, proj,
						null, null, null);
				String picDir = null;
				if (cursor != null) {
					cursor.moveToFirst();
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					picDir = cursor.getString(column_index);
				} else {
					picDir = originalUri.toString();
				}
				// The check is case-sensitive, so "a.gif" shows the toast while "a.GIF" goes on to
				// clipping.
				if (picDir.endsWith(".gif")) {
					ToastUtil.showShortToast(
							getApplicationContext(),
							getResources().getString(R.string.no_gif_head));
					break;
				}
				goToClipImageActivity(picDir);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed here on every exit path, including the early breaks.
				if (cursor != null) {
					cursor.close();
				}
			}
			break;
		default:
			break;
		}
	}

	private void next() {
		String job = mJobEditText.getText().toString().trim();
		String comapny = mCompanyEditText.getText().toString().trim();
		// All three inputs are required after trimming; for example, a job of "   " trims to empty
		// and shows the attestation_job_error toast instead of uploading.
		if (mBitmap != null && !TextUtils.isEmpty(job) && !TextUtils.isEmpty(comapny)) {
			mLoadingDialog.show();
			EditAttestaionImgAsyncTask task = new EditAttestaionImgAsyncTask(MeAttestationActivity.this, 
					 new EditAttestaionImgAsyncTask.EditAttestaionImgAsyncTaskListener() {

						@Override
						public void onSuccess(final Result result) {
							// Each callback posts its work with runOnUiThread, so the dialog and
							// toasts are touched on the main thread whichever thread calls back.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mLoadingDialog.dismiss();
									// A status of 200 counts as success. A 412 or 401 shows the
									// server's entity text. Any other status shows the generic
									// network error.
									if (result.getStatus() == HttpURLConnection.HTTP_OK) {
										goMainActivity();
									} else if(result.getStatus() == HttpURLConnection.HTTP_PRECON_FAILED || result.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED ) {
										ToastUtil.showShortToast(getApplicationContext(), result.getEntity());
									} else {
										ToastUtil.showShortToast(getApplicationContext(), getResources().getString(R.string.network_error));
									}
								}
							});
						}

						@Override
						public void onError(Result result) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mLoadingDialog.dismiss();
									ToastUtil.showShortToast(getApplicationContext(), getResources().getString(R.string.network_error));
								}
							});
						}

						@Override
						public void onCancelled() {
						}
					 }, mBitmap, job, comapny);
			// All data goes through the constructor, so the single execute argument is just a null
			// String; the task runs on the shared thread pool.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					(String) null);
		} else {
			ToastUtil.showShortToast(
					getApplicationContext(),
					getResources()
							.getString(R.string.attestation_job_error));
		}
	}

	private void goMainActivity() {
		// The new status is saved locally and persisted before the event is posted, so the stored
		// user data already holds status 1 when the event goes out.
		SysEnv.USER_DATA.setCompanyStatus(1);
		UserDataUtil.updateUserData(getApplicationContext(), SysEnv.USER_DATA);
		
		mHeadImgView.setImageDrawable(getResources().getDrawable(R.drawable.regist_attestation_def3));
		EventBus.getDefault().post(BaseEvent
				.makeEvent(BaseEvent.EventType.AttestationStatusChange));
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), MainActivity.class);
		// CLEAR_TOP brings an existing MainActivity forward and closes the activities above it;
		// finish() then also removes this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void showPhotoDialog() {
		PostPicDialog.Builder customBuilder = new PostPicDialog.Builder(MeAttestationActivity.this);
		customBuilder
				.setPhotoAlbumButton(getResources().getString(R.string.photo_album),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The album result comes back to onActivityResult as
								// CHOOSE_PIC_RESULT.
								Intent photoAlbumIntent = new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(photoAlbumIntent, ConstantUtil.CHOOSE_PIC_RESULT);
								dialog.dismiss();
							}
						});
		customBuilder.setCameraButton(getResources().getString(R.string.camera), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The camera is offered only while external storage is mounted; otherwise
						// a toast is shown and the dialog is dismissed.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							File path = new File(DialogUtil.SAVE_CAMERA_SAVE_SDIR);
							if (!path.exists()) {
								path.mkdir();
							}
							// An empty temp.jpg is prepared, and its file Uri is passed as
							// EXTRA_OUTPUT so that the camera writes the full-size image there.
							File file = new File(DialogUtil.SAVE_CAMERA_SAVE_SDIR,
									"temp.jpg");
							if (!file.exists()) {
								try {
									file.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
									// If the file cannot be created, returning here skips both the
									// camera launch and the dialog dismissal below.
									return;
								}
							}
							Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							Uri fileUri = Uri.fromFile(file);
							takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
							startActivityForResult(takePhotoIntent, ConstantUtil.TAKE_PIC_RESULT);
						} else {
							ToastUtil.showShortToast(
									getApplicationContext(),
									getResources().getString(R.string.no_sd_permission));
						}
						dialog.dismiss();
					}
				});
		customBuilder.setCancelButton(getResources().getString(R.string.cancel), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		customBuilder.create().show();
	}
	
	@Override
	public void onClick(View v) {
		// Routes clicks by view id: save uploads, the left button closes the screen, and the image
		// opens the photo source dialog.
		switch (v.getId()) {
		case R.id.action_bar_right_btn:
			next();
			break;
		case R.id.action_bar_left_btn:
			finish();
			break;
		case R.id.headimg:
			showPhotoDialog();
			break;
		default:
			break;
		}
	}
}
