/*
 * Registration screen for choosing a profile picture. A dialog offers the album or the camera, the
 * chosen file path goes to ClipImageActivity, and the cropped bitmap comes back through an
 * EventBus event into mBitmap. next() uploads mBitmap with EditHeadImgAsyncTask and moves on to
 * RegistRequireActivity on HTTP 200. The activity stays registered on EventBus from onCreate to
 * onDestroy, so it can receive both the cropped image and the signal that ends the flow.
 */
package com.mobile.zhichun.ttfs.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.asynctask.EditHeadImgAsyncTask;
import com.mobile.zhichun.ttfs.common.LoadDialog;
import com.mobile.zhichun.ttfs.common.PostPicDialog;
import com.mobile.zhichun.ttfs.event.FinishActivityEvent;
import com.mobile.zhichun.ttfs.event.RegistClipImageEvent;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.DialogUtil;
import com.mobile.zhichun.ttfs.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 注册第二步：选择并剪裁头像，上传后进入择偶要求。
 */
public class RegistHeadImgActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Shown by next() for the whole upload and dismissed in both onSuccess and onError.
	 */
	private Dialog mLoadingDialog;

	private TextView mTitleView;
	private TextView mNextView;

	private ImageView mHeadImgView;

	/**
	 * Null until a cropped picture arrives. While it is null, next() shows a warning instead of
	 * uploading.
	 */
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The guard keeps the activity from registering twice. The matching unregister happens in
		// onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		setContentView(R.layout.regist_headimg_layout);
		initViews();
		initListeners();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, so that no further events reach this destroyed
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void initViews() {
		mLoadingDialog = LoadDialog.createLoadingDialog(this, "");
		mTitleView = (TextView) findViewById(R.id.action_bar_title);
		mTitleView.setText(getResources().getString(R.string.choose_photo));
		mNextView = (TextView) findViewById(R.id.next);
		mHeadImgView = (ImageView) findViewById(R.id.headimg);
	}

	private void initListeners() {
		mHeadImgView.setOnClickListener(this);
		mNextView.setOnClickListener(this);
	}

	/**
	 * ClipImageActivity 在 OPERATE 为 -1 时通过此事件送回剪好的头像，next() 上传它。
	 */
	public void onEvent(RegistClipImageEvent event) {
		mBitmap = event.mHeadBitmap;
		mHeadImgView.setImageBitmap(mBitmap);
	}

	/**
	 * 注册流程结束时关闭本页
	 */
	public void onEvent(FinishActivityEvent event) {
		finish();
	}

	private void goToClipImageActivity(String picDir) {
		// Shared static flag that ClipImageActivity reads to decide how to return the crop. It
		// must be set before startActivity, and it is set again on every crop, because other
		// screens can change it.
		ConstantUtil.OPERATE = -1;
		Intent intent = new Intent(RegistHeadImgActivity.this,
				ClipImageActivity.class);
		// The crop screen receives a file path, not a Uri or a bitmap.
		intent.putExtra(ClipImageActivity.IMG_DIR, picDir);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 拍照：图片已写到 EXTRA_OUTPUT 指定的文件
		case ConstantUtil.TAKE_PIC_RESULT:
			// Any result other than cancel is accepted. The returned intent is ignored, and the
			// photo is found by its path alone.
			if (resultCode != RESULT_CANCELED) {
				final File file = new File(DialogUtil.SAVE_CAMERA_DIR);
				// Cropping starts only if a file exists at SAVE_CAMERA_DIR. Otherwise nothing
				// happens and no message is shown.
				if (file != null && file.exists()) {
					goToClipImageActivity(DialogUtil.SAVE_CAMERA_DIR);
				}
			}
			break;
		// 相册：把返回的 Uri 转成文件路径
		case ConstantUtil.CHOOSE_PIC_RESULT:
			// A cancelled album pick returns no data, so the method leaves without a message.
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

				// Queries the media provider for the DATA column, which holds the file path behind
				// a content Uri.
				cursor = getContentResolver().query(originalUri,
						filePathColumn, null, null, null);
				String picDir;
				if (cursor != null) {
					cursor.moveToFirst();
					int columnIndex = cursor
							.getColumnIndex(filePathColumn[0]);
					picDir = cursor.getString(columnIndex);
				} else {
					// When the provider returns no cursor, the Uri's string form is passed on as
					// the path.
					picDir = originalUri.toString();
				}

				// Only a path ending in the lowercase suffix .gif is rejected. Every other path
				// goes on to cropping.
				if (picDir.endsWith(".gif")) {
					ToastUtil.showShortToast(getApplicationContext(), getResources()
							.getString(R.string.no_gif_head));

				} else {
					goToClipImageActivity(picDir);
				}
			} catch (Exception e) {
				// Any failure while resolving the path, such as a missing column, is only logged.
				// The user stays on this screen with no message.
				e.printStackTrace();
			} finally {
				// finally also runs on the early returns above, where cursor is still null, which
				// is why it is checked first.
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
	 * 头像必须先选好；上传成功后进入择偶要求页。
	 */
	private void next() {
		if (mBitmap == null) {
			ToastUtil.showShortToast(getApplicationContext(), getResources()
					.getString(R.string.headimg_warm));
		} else {
			// Shown before the task starts. Each callback dismisses it on the UI thread.
			mLoadingDialog.show();
			// The bitmap reaches the task through its constructor. The null String is only the
			// varargs argument of executeOnExecutor.
			new EditHeadImgAsyncTask(RegistHeadImgActivity.this,
					new EditHeadImgAsyncTask.EditHeadImgAsyncTaskListener() {

						@Override
						public void onSuccess(final Result result) {
							// The dialog, toasts and activity start are posted through
							// runOnUiThread, because view work must run on the UI thread.
							RegistHeadImgActivity.this
									.runOnUiThread(new Runnable() {
										public void run() {
											mLoadingDialog.dismiss();
											// HTTP 200 moves on to the next step. HTTP 412 and 401
											// show the server's message from the entity. Any other
											// status shows the generic network error.
											if (result.getStatus() == HttpURLConnection.HTTP_OK) {
												goRegistRequireActivity();
											} else if (result.getStatus() == HttpURLConnection.HTTP_PRECON_FAILED
													|| result.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
												ToastUtil.showShortToast(
														getApplicationContext(),
														result.getEntity());
											} else {
												ToastUtil.showShortToast(
														getApplicationContext(),
														getResources().getString(
																R.string.network_error));
											}
										}
									});
						}

						@Override
						public void onError(final Result result) {
							RegistHeadImgActivity.this
									.runOnUiThread(new Runnable() {
										public void run() {
											mLoadingDialog.dismiss();
											ToastUtil.showShortToast(
													getApplicationContext(),
													getResources().getString(
															R.string.network_error));
										}
									});
						}

						@Override
						public void onCancelled() {
						}

					}, mBitmap).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, (String) null);
		}
	}

	private void goRegistRequireActivity() {
		Intent intent = new Intent();
		// This screen is not finished, so it stays in the back stack until FinishActivityEvent
		// closes it.
		intent.setClass(getApplicationContext(), RegistRequireActivity.class);
		startActivity(intent);
	}

	private void showPhotoDialog() {
		PostPicDialog.Builder builder = new PostPicDialog.Builder(
				RegistHeadImgActivity.this);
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
						// The photo is written to external storage, so the camera is only offered
						// when storage is mounted. Otherwise a toast explains why.
						if (status.equals(Environment.MEDIA_MOUNTED)) {
							File dir = new File(DialogUtil.SAVE_CAMERA_SAVE_SDIR);
							if (!dir.exists()) {
								// mkdir creates only the last directory, so the parent of
								// SAVE_CAMERA_SAVE_SDIR must already exist.
								dir.mkdir();
							}
							File file = new File(
									DialogUtil.SAVE_CAMERA_SAVE_SDIR,
									"temp.jpg");
							// An existing temp.jpg is reused, so each capture overwrites the
							// previous one.
							if (!file.exists()) {
								try {
									file.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
									// If the file cannot be created, the method returns before
									// dismiss. The dialog stays open and no camera starts.
									return;
								}
							}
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
						// Reached after both the camera launch and the no-storage toast, so the
						// dialog closes in either case.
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
