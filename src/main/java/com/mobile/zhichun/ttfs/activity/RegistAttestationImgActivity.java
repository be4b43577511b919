/*
 * Runs an optional profile step after registration: the user picks an image, enters job and
 * company, and uploads them, or skips straight to the main screen. showPhotoDialog opens the
 * gallery or the camera for a result, and onActivityResult turns the pick into a file path that it
 * hands to ClipImageActivity. An AttestationImageEvent then delivers a bitmap into mBitmap and the
 * head image view. next requires the bitmap, job and company before it runs
 * EditAttestaionImgAsyncTask. A successful upload and the skip button both end in goMainActivity.
 * The activity is subscribed to EventBus from onCreate until onDestroy.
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
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.DialogUtil;
import com.mobile.zhichun.ttfs.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

public class RegistAttestationImgActivity extends BaseActivity implements
		View.OnClickListener {

	private Dialog mLoadingDialog;

	private RelativeLayout mBackBtn;
	private TextView mTitleView;
	private TextView mNextView;

	private ImageView mHeadImgView;
	private EditText mJobEditText;
	private EditText mCompanyEditText;

	private RelativeLayout mJumpRL;
	private TextView mJumpView;

	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The check avoids registering twice, which EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		setContentView(R.layout.regist_attestation_img_layout);
		initViews();
		initListeners();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void initViews() {
		mLoadingDialog = LoadDialog.createLoadingDialog(this, "");
		mTitleView = (TextView) findViewById(R.id.action_bar_title);
		mTitleView.setText(getResources().getString(R.string.attestation_title));
		mNextView = (TextView) findViewById(R.id.next);
		mHeadImgView = (ImageView) findViewById(R.id.headimg);
		mJobEditText = (EditText) findViewById(R.id.job);
		mCompanyEditText = (EditText) findViewById(R.id.company);
		mJumpRL = (RelativeLayout) findViewById(R.id.action_bar_right_btn);
		mJumpView = (TextView) findViewById(R.id.action_bar_right_textview);
		mJumpView.setText(getResources().getString(
				R.string.jump));
		mJumpView.setVisibility(View.VISIBLE);
	}

	private void initListeners() {
		mHeadImgView.setOnClickListener(this);
		mNextView.setOnClickListener(this);
		mJumpRL.setOnClickListener(this);
	}

	/**
	 * EventBus 2 finds this method by its name and calls it on the posting thread, so the view
	 * update here relies on the event being posted from the main thread.
	 */
	public void onEvent(AttestationImageEvent event) {
		mBitmap = event.mHeadBitmap;
		mHeadImgView.setImageBitmap(mBitmap);
	}

	/**
	 * The shared ConstantUtil.OPERATE flag is set to -2 before the clip screen starts, and the
	 * chosen path is passed as the IMG_DIR extra.
	 */
	private void goToClipImageActivity(String picDir) {
		ConstantUtil.OPERATE = -2;
		Intent intent = new Intent(RegistAttestationImgActivity.this,
				ClipImageActivity.class);
		intent.putExtra(ClipImageActivity.IMG_DIR, picDir);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The camera writes to the file passed as EXTRA_OUTPUT, so nothing comes back in data; the
		// flow goes on only when the result is not cancelled and the file at SAVE_CAMERA_DIR
		// exists.
		case ConstantUtil.TAKE_PIC_RESULT:
			if (resultCode != RESULT_CANCELED) {
				final File file = new File(DialogUtil.SAVE_CAMERA_DIR);
				if (file != null && file.exists()) {
					goToClipImageActivity(DialogUtil.SAVE_CAMERA_DIR);
				}
			}
			break;
		case ConstantUtil.CHOOSE_PIC_RESULT:
			if (data == null) {
				return;
			}
			Cursor cursor = null;
			try {
				Uri originalUri = data.getData();
				if (originalUri == null) {
					return;
				}
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// The MediaStore DATA column gives a file path for the picked URI; when the query
				// returns no cursor, the URI's own string is used as the path instead.
				cursor = getContentResolver().query(originalUri,
						filePathColumn, null, null, null);
				String picDir;
				if (cursor != null) {
					cursor.moveToFirst();
					int columnIndex = cursor
							.getColumnIndex(filePathColumn[0]);
					picDir = cursor.getString(columnIndex);
				} else {
					picDir = originalUri.toString();
				}

				// A path ending in ".gif" is refused with a toast; any other path, such as one
				// ending in ".jpg", goes to the clip screen.
				if (picDir.endsWith(".gif")) {
					ToastUtil.showShortToast(getApplicationContext(), getResources()
							.getString(R.string.no_gif_head));

				} else {
					goToClipImageActivity(picDir);
				}
			} catch (Exception e) {
				// Any exception, for example from a cursor with no row, is only logged, so the
				// pick is dropped without a message; the finally block still closes the cursor.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * All three inputs are required, and any one missing shows the same toast. The bitmap exists
	 * only after an AttestationImageEvent has arrived, so picking a file alone is not enough.
	 */
	private void next() {
		String job = mJobEditText.getText().toString().trim();
		String company = mCompanyEditText.getText().toString().trim();
		if (mBitmap == null || TextUtils.isEmpty(job) || TextUtils.isEmpty(company)) {
			ToastUtil.showShortToast(getApplicationContext(), getResources()
					.getString(R.string.attestation_job_error));
		} else {
			mLoadingDialog.show();
			new EditAttestaionImgAsyncTask(RegistAttestationImgActivity.this,
					new EditAttestaionImgAsyncTask.EditAttestaionImgAsyncTaskListener() {

						@Override
						public void onSuccess(final Result result) {
							RegistAttestationImgActivity.this
									.runOnUiThread(new Runnable() {
										public void run() {
											mLoadingDialog.dismiss();
											// A 200 status goes to the main screen, 412 and 401
											// show the server's entity text, and any other status
											// shows the generic network error.
											if (result.getStatus() == HttpURLConnection.HTTP_OK) {
												goMainActivity();
											} else if (result.getStatus() == HttpURLConnection.HTTP_PRECON_FAILED
													|| result.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
												ToastUtil
														.showShortToast(
																getApplicationContext(),
																result.getEntity());
											} else {
												ToastUtil
														.showShortToast(
																getApplicationContext(),
																getResources()
																		.getString(
																				R.string.network_error));
											}
										}
									});
						}

						@Override
						public void onError(final Result result) {
							RegistAttestationImgActivity.this
									.runOnUiThread(new Runnable() {
										public void run() {
											// A failed task always shows the generic network error
											// and never the server's text.
											mLoadingDialog.dismiss();
											ToastUtil
													.showShortToast(
															getApplicationContext(),
															getResources()
																	.getString(
																			R.string.network_error));
										}
									});
						}

						@Override
						public void onCancelled() {
						}

					}, mBitmap, job, company).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, (String) null);
		}
	}

	private void goMainActivity() {
		// The FinishActivity event is posted before MainActivity starts. FLAG_ACTIVITY_CLEAR_TOP
		// removes any activities above an existing MainActivity in the task, and this screen then
		// finishes itself.
		EventBus.getDefault().post(
				BaseEvent.makeEvent(BaseEvent.EventType.FinishActivity));
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void showPhotoDialog() {
		PostPicDialog.Builder builder = new PostPicDialog.Builder(
				RegistAttestationImgActivity.this);
		builder.setPhotoAlbumButton(
				getResources().getString(R.string.photo_album),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog,
							int which) {
						Intent intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, ConstantUtil.CHOOSE_PIC_RESULT);
						dialog.dismiss();
					}
				});
		builder.setCameraButton(getResources().getString(R.string.camera),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog,
							int which) {
						String status = Environment.getExternalStorageState();
						// The camera path needs mounted external storage. The folder is made with
						// mkdir, which creates only its last level, and temp.jpg is created if
						// missing so the camera has a target file.
						if (status.equals(Environment.MEDIA_MOUNTED)) {
							File dir = new File(DialogUtil.SAVE_CAMERA_SAVE_SDIR);
							if (!dir.exists()) {
								dir.mkdir();
							}
							File file = new File(
									DialogUtil.SAVE_CAMERA_SAVE_SDIR,
									"temp.jpg");
							if (!file.exists()) {
								try {
									file.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
									// After an IOException the handler returns before the dismiss
									// call, so the dialog stays open and no camera starts.
									return;
								}
							}
							// The result returns to onActivityResult under TAKE_PIC_RESULT.
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(file));
							startActivityForResult(intent, ConstantUtil.TAKE_PIC_RESULT);
						} else {
							ToastUtil.showShortToast(getApplicationContext(),
									getResources().getString(
											R.string.no_sd_permission));
						}
						dialog.dismiss();
					}
				});
		builder.setCancelButton(getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_right_btn:// 跳过，直接进入主页面
			goMainActivity();
			break;
		case R.id.headimg:// 头像
			showPhotoDialog();
			break;
		case R.id.next:
			next();
			break;
		default:
			break;
		}
	}
}
