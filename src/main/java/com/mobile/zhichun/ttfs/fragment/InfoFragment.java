/*
 * Drives the profile tab: it shows the user's head image, nickname, job or verification state, up
 * to five photos and an on/off switch kept in a Require, and lets the user change each of them.
 * Profile data lives in the shared SysEnv.USER_DATA and SysEnv.REQUIRE, which onCreateView reloads
 * from storage before the views are drawn. A tapped slot is recorded in ConstantUtil.OPERATE, so
 * later delete, set-first and upload steps know which slot to act on. Uploads, deletes and switch
 * saves run as AsyncTasks whose callbacks store the server's reply and redraw. EventBus events,
 * registered in the constructor and dropped in onDestroy, trigger refreshes and uploads.
 */
package com.mobile.zhichun.ttfs.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.activity.ClipImageActivity;
import com.mobile.zhichun.ttfs.activity.MeAttestationActivity;
import com.mobile.zhichun.ttfs.activity.MePreiviewActivity;
import com.mobile.zhichun.ttfs.activity.MeRequireActivity;
import com.mobile.zhichun.ttfs.activity.MeSettingActivity;
import com.mobile.zhichun.ttfs.activity.MeTagsActivity;
import com.mobile.zhichun.ttfs.activity.MeUserInfoActivity;
import com.mobile.zhichun.ttfs.asynctask.AddPhotoAsyncTask;
import com.mobile.zhichun.ttfs.asynctask.DeletePhotoAsyncTask;
import com.mobile.zhichun.ttfs.asynctask.EditHeadImgAsyncTask;
import com.mobile.zhichun.ttfs.asynctask.RegistRequireAsyncTask;
import com.mobile.zhichun.ttfs.asynctask.SetFirstPhotoAsyncTask;
import com.mobile.zhichun.ttfs.common.CustomDialog;
import com.mobile.zhichun.ttfs.common.LoadDialog;
import com.mobile.zhichun.ttfs.common.PostPicDialog;
import com.mobile.zhichun.ttfs.event.AttestationImageEvent;
import com.mobile.zhichun.ttfs.event.EditUserInfoEvent;
import com.mobile.zhichun.ttfs.event.PhotoClipImageEvent;
import com.mobile.zhichun.ttfs.event.RefreshUserDataEvent;
import com.mobile.zhichun.ttfs.event.RegistClipImageEvent;
import com.mobile.zhichun.ttfs.model.Account;
import com.mobile.zhichun.ttfs.model.Require;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.model.UserData;
import com.mobile.zhichun.ttfs.system.AppContext;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.BitmapHelper;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.DialogUtil;
import com.mobile.zhichun.ttfs.utils.HttpThread;
import com.mobile.zhichun.ttfs.utils.RequireDataUtil;
import com.mobile.zhichun.ttfs.utils.StringUtils;
import com.mobile.zhichun.ttfs.utils.ToastUtil;
import com.mobile.zhichun.ttfs.utils.UserDataUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * The fragment is itself the RegistRequireAsyncTask listener, so the onSuccess, onError and
 * onCancelled methods at the end answer only the switch save started by saveSwitchStatus.
 */
public class InfoFragment extends Fragment implements View.OnClickListener,
		RegistRequireAsyncTask.RegistRequireAsyncTaskListener {

	/**
	 * 查询用户个人信息
	 */
	public static final int QUERY_SELFINFO = 0;

	private TextView mTitleView;
	private RelativeLayout mPreviewRL;
	private TextView mPreviewView;

	private ImageView mHeadImgView;
	private TextView mNickNameView;
	private RelativeLayout mUserInfoView;
	private RelativeLayout mRequireView;
	private RelativeLayout mSettingView;
	private RelativeLayout mSwitchRL;
	private ImageView mSwitchView;

	private RelativeLayout mTagsView;
	private TextView mStatusView;

	private ImageView mVView;

	private TextView mJobView;
	private RelativeLayout mAttestationView;

	private ImageView mImgViewOne;
	private ImageView mImgViewTwo;
	private ImageView mImgViewThree;
	private ImageView mImgViewFour;
	private ImageView mImgViewFive;
	/**
	 * Each assignment sets this to the same object as SysEnv.REQUIRE, so a flag change made
	 * through it also changes the shared require.
	 */
	private Require mRequire;
	/**
	 * Values stored in ConstantUtil.OPERATE to record what was tapped: -1 for the head image, and
	 * 0 to 4 for the photo slots img1 to img5 in order.
	 */
	private static final int CASE_HEADIMG = -1;

	private static final int CASE_PIC1 = 0;
	private static final int CASE_PIC2 = 1;
	private static final int CASE_PIC3 = 2;
	private static final int CASE_PIC4 = 3;
	private static final int CASE_PIC5 = 4;

	/**
	 * Receives the reply of the HttpThread started by initUserInfo. The handler is created in a
	 * field initializer, so it binds to the looper of the thread that constructs the fragment and
	 * handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			Result result = (Result) msg.obj;

			switch (msg.what) {

			case QUERY_SELFINFO:
				// A null result or any status other than 200 leaves both the screen and the stored
				// data unchanged.
				if (result != null && result.getStatus() == HttpURLConnection.HTTP_OK) {
					Account account = JSON.parseObject(result.getEntity(),
							Account.class);

					// saveAccount must run first, because initAttestation reads user data back
					// from storage and initPhoto reads SysEnv.USER_DATA, and saveAccount updates
					// both.
					saveAccount(account);
					initAttestation();
					// The fetched name, head image and photos are drawn, and the switch click
					// reads the require just saved.
					mNickNameView.setText(account.getNickName());
					SysEnv.imageLoader.displayImage(
							StringUtils.urlFormat(account.getHeadImg(), "100x100"),
							mHeadImgView, SysEnv.HEAD_IMG_OPTION_WITHMEMORY, null);
					initPhoto();
					// The require is reloaded from storage, but the switch image below follows the
					// account's own require. An account without a require draws the switch off.
					mRequire = SysEnv.REQUIRE = RequireDataUtil.readrequire(getActivity());
					Require re = account.getRequire();

					if (re != null) {
						changeSwitchStatus(account.getRequire().getFlag());
					} else {
						changeSwitchStatus(0);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Registers only if this instance is not already registered, so events can reach the fragment
	 * as soon as it exists.
	 */
	public InfoFragment() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Both shared objects are reloaded from storage before initViews, because initViews reads
		// SysEnv.USER_DATA and mRequire directly. The loading dialog is built here so that
		// saveSwitchStatus can show it later.
		View v = inflater.inflate(R.layout.info_fragment, container, false);

		SysEnv.USER_DATA = UserDataUtil.readUserData(getActivity());
		mRequire = SysEnv.REQUIRE = RequireDataUtil.readrequire(getActivity());
		mLoadingDialog = LoadDialog.createLoadingDialog(getActivity(), "");
		initViews(v);
		initListeners();
		return v;
	}

	/**
	 * Binds every view, then draws the cached name, head image, verification lines, photos and
	 * switch state without any network call. An empty head image URL keeps the layout's default
	 * image.
	 */
	private void initViews(View v) {

		mTitleView = (TextView) v.findViewById(R.id.action_bar_title);
		mTitleView.setText(getResources().getString(R.string.tab_info));

		mPreviewRL = (RelativeLayout) v.findViewById(R.id.action_bar_right_btn);
		mPreviewView = (TextView) v
				.findViewById(R.id.action_bar_right_textview);
		mPreviewView.setText(getResources().getString(R.string.me_preview));
		mPreviewView.setVisibility(View.VISIBLE);

		mHeadImgView = (ImageView) v.findViewById(R.id.headimg);
		mNickNameView = (TextView) v.findViewById(R.id.nickname);
		mJobView = (TextView) v.findViewById(R.id.job);

		mVView = (ImageView) v.findViewById(R.id.v);

		mUserInfoView = (RelativeLayout) v.findViewById(R.id.userinfo);
		mRequireView = (RelativeLayout) v.findViewById(R.id.require);
		mSettingView = (RelativeLayout) v.findViewById(R.id.setting);

		mSwitchRL = (RelativeLayout) v.findViewById(R.id.switch_layout);
		mSwitchView = (ImageView) v.findViewById(R.id.swtich_status);

		mTagsView = (RelativeLayout) v.findViewById(R.id.tags);
		mAttestationView = (RelativeLayout) v.findViewById(R.id.attestation);

		String headImgUrl = SysEnv.USER_DATA.getHeadImg();
		String nickname = SysEnv.USER_DATA.getNickName();
		mNickNameView.setText(nickname);

		if (!TextUtils.isEmpty(headImgUrl)) {
			SysEnv.imageLoader.displayImage(
					StringUtils.urlFormat(headImgUrl, "100x100"), mHeadImgView,
					SysEnv.HEAD_IMG_OPTION_WITHMEMORY, null);
		}

		mStatusView = (TextView) v.findViewById(R.id.status);

		mImgViewOne = (ImageView) v.findViewById(R.id.img1);
		mImgViewTwo = (ImageView) v.findViewById(R.id.img2);
		mImgViewThree = (ImageView) v.findViewById(R.id.img3);
		mImgViewFour = (ImageView) v.findViewById(R.id.img4);
		mImgViewFive = (ImageView) v.findViewById(R.id.img5);

		initAttestation();
		initPhoto();

		// With no stored require the switch is drawn off, the same as flag 0.
		if (mRequire != null) {
			changeSwitchStatus(mRequire.getFlag());
		} else {
			changeSwitchStatus(0);
		}

	}

	/**
	 * Every clickable view goes to onClick, which tells them apart by view id.
	 */
	private void initListeners() {

		mSwitchRL.setOnClickListener(this);

		mUserInfoView.setOnClickListener(this);
		mRequireView.setOnClickListener(this);
		mSettingView.setOnClickListener(this);
		mTagsView.setOnClickListener(this);
		mAttestationView.setOnClickListener(this);
		mPreviewRL.setOnClickListener(this);

		mImgViewOne.setOnClickListener(this);
		mImgViewTwo.setOnClickListener(this);
		mImgViewThree.setOnClickListener(this);
		mImgViewFour.setOnClickListener(this);
		mImgViewFive.setOnClickListener(this);
		mHeadImgView.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in the constructor, so the bus stops delivering events to
		// this fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Redraws the five slots from the photo list in SysEnv.USER_DATA, a string of URLs joined by
	 * "###". Each filled slot stores its URL as the view tag and reveals the next slot, so the
	 * first empty visible slot shows the add placeholder. For example, two URLs fill slots one and
	 * two, show slot three as the placeholder and leave slots four and five gone.
	 */
	private void initPhoto() {

		// Clearing first means slots left over from a longer earlier list lose their tag and
		// image.
		clearPhotoViews();

		String photos = SysEnv.USER_DATA.getPhotos();
		if (!TextUtils.isEmpty(photos)) {
			String[] photo = photos.split("###");
			int length = photo.length;
			for (int i = 0; i < length; i++) {
				switch (i) {
				case 0:
					mImgViewOne.setVisibility(View.VISIBLE);
					mImgViewTwo.setVisibility(View.VISIBLE);
					mImgViewOne.setTag(photo[i]);
					SysEnv.imageLoader
							.displayImage(StringUtils.urlFormat(photo[i],
									"100x100"), mImgViewOne,
									SysEnv.PHOTO_IMG_OPTION_WITHMEMORY, null);
					break;
				case 1:
					mImgViewTwo.setTag(photo[i]);
					mImgViewThree.setVisibility(View.VISIBLE);
					SysEnv.imageLoader
							.displayImage(StringUtils.urlFormat(photo[i],
									"100x100"), mImgViewTwo,
									SysEnv.PHOTO_IMG_OPTION_WITHMEMORY, null);
					break;
				case 2:
					mImgViewThree.setTag(photo[i]);
					mImgViewFour.setVisibility(View.VISIBLE);
					SysEnv.imageLoader.displayImage(StringUtils.urlFormat(
							photo[i], "100x100"), mImgViewThree,
							SysEnv.PHOTO_IMG_OPTION_WITHMEMORY, null);
					break;
				case 3:
					mImgViewFour.setTag(photo[i]);
					mImgViewFive.setVisibility(View.VISIBLE);
					SysEnv.imageLoader.displayImage(StringUtils.urlFormat(
							photo[i], "100x100"), mImgViewFour,
							SysEnv.PHOTO_IMG_OPTION_WITHMEMORY, null);
					break;
				case 4:
					mImgViewFive.setTag(photo[i]);
					SysEnv.imageLoader
							.displayImage(StringUtils.urlFormat(photo[i],
									"100x100"), mImgViewFive,
									SysEnv.PHOTO_IMG_OPTION_WITHMEMORY, null);
					break;
				// Entries beyond the fifth reach this branch and are not shown.
				default:
					break;
				}

			}
		}

	}

	/**
	 * Photo slots and the head image record their case in ConstantUtil.OPERATE before opening the
	 * picture dialog. The other rows open their screens.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.action_bar_right_btn: {
			Intent previewIntent = new Intent(getActivity(),
					MePreiviewActivity.class);
			startActivity(previewIntent);
			break;
		}
		case R.id.img1: {
			ConstantUtil.OPERATE = CASE_PIC1;
			String imgurl1 = (String) mImgViewOne.getTag();
			// A filled first slot already holds the first photo, so it gets delete but no
			// set-first button (isFace true). An empty slot of any kind gets only album, camera
			// and cancel.
			if (!TextUtils.isEmpty(imgurl1)) {
				showPhotoDialog(false, true);
			} else {
				showPhotoDialog(true, true);
			}
			break;
		}
		case R.id.img2: {
			ConstantUtil.OPERATE = CASE_PIC2;
			String imgurl2 = (String) mImgViewTwo.getTag();
			// Filled slots two to five also offer making the photo the first one, because isFace
			// is false.
			if (!TextUtils.isEmpty(imgurl2)) {
				showPhotoDialog(false, false);
			} else {
				showPhotoDialog(true, true);
			}
			break;
		}
		case R.id.img3: {
			ConstantUtil.OPERATE = CASE_PIC3;
			String imgurl3 = (String) mImgViewThree.getTag();
			if (!TextUtils.isEmpty(imgurl3)) {
				showPhotoDialog(false, false);
			} else {
				showPhotoDialog(true, true);
			}
			break;
		}
		case R.id.img4: {

			ConstantUtil.OPERATE = CASE_PIC4;
			String imgurl4 = (String) mImgViewFour.getTag();
			if (!TextUtils.isEmpty(imgurl4)) {
				showPhotoDialog(false, false);
			} else {
				showPhotoDialog(true, true);
			}
			break;
		}
		case R.id.img5: {
			ConstantUtil.OPERATE = CASE_PIC5;
			String imgurl5 = (String) mImgViewFive.getTag();
			if (!TextUtils.isEmpty(imgurl5)) {
				showPhotoDialog(false, false);
			} else {
				showPhotoDialog(true, true);
			}
			break;
		}
		// The head image always opens the dialog as if it were empty, so it never offers delete or
		// set-first.
		case R.id.headimg:
			ConstantUtil.OPERATE = CASE_HEADIMG;
			showPhotoDialog(true, true);
			break;
		case R.id.userinfo: {
			Intent userinfoIntent = new Intent(getActivity(),
					MeUserInfoActivity.class);
			startActivity(userinfoIntent);
			break;
		}
		case R.id.require: {
			Intent requireIntent = new Intent(getActivity(),
					MeRequireActivity.class);
			startActivity(requireIntent);
			break;
		}
		case R.id.tags: {
			Intent tagsIntent = new Intent(getActivity(), MeTagsActivity.class);
			startActivity(tagsIntent);
			break;
		}
		case R.id.attestation:
			Intent attestationIntent = new Intent(getActivity(),
					MeAttestationActivity.class);
			startActivity(attestationIntent);
			break;

		case R.id.setting:
			Intent settingIntent = new Intent(getActivity(),
					MeSettingActivity.class);
			startActivity(settingIntent);
			break;
		case R.id.switch_layout:
			// Flag 1 means the switch is on. Turning it off saves at once, while turning it on
			// first asks for confirmation in showFlagDialog. The flag changes in memory before the
			// request, and the switch image is only redrawn after a 200 reply in onSuccess; any
			// other reply sets the flag back.
			mRequire = SysEnv.REQUIRE;
			// mRequire and SysEnv.REQUIRE are now the same object, so setFlag changes the shared
			// require as well.
			if (SysEnv.REQUIRE.getFlag() == 1) {
				mRequire.setFlag(0);
				saveSwitchStatus();
			} else {
				showFlagDialog();
			}

			break;

		default:
			break;
		}

	}

	private Dialog mLoadingDialog;

	/**
	 * Sends mRequire, whose flag is already changed, on the thread-pool executor instead of the
	 * serial default one. The loading dialog stays up until onSuccess dismisses it.
	 */
	private void saveSwitchStatus() {
		mLoadingDialog.show();

		RegistRequireAsyncTask task = new RegistRequireAsyncTask(getActivity(),
				this, mRequire);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				(String) null);
	}

	/**
	 * Turning the switch on needs this confirmation. Cancel leaves the flag unchanged and sends
	 * nothing.
	 */
	private void showFlagDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage(getResources().getString(
				R.string.me_require_switch_msg));
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						mRequire.setFlag(1);
						saveSwitchStatus();

					}
				});

		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * Any flag other than 1, including 0 and unknown values, draws the off image.
	 */
	private void changeSwitchStatus(int flag) {

		if (flag == 1) {
			mSwitchView.setImageDrawable(AppContext.getInstance()
					.getResources().getDrawable(R.drawable.switch_pressed));
		} else {
			mSwitchView.setImageDrawable(AppContext.getInstance()
					.getResources().getDrawable(R.drawable.switch_normal));

		}
	}

	/**
	 * isNull hides the delete button and isFace hides the set-first button; album, camera and
	 * cancel are always offered. The chosen image comes back in onActivityResult under the request
	 * code of the button used.
	 */
	private void showPhotoDialog(boolean isNull, boolean isFace) {

		PostPicDialog.Builder builder = new PostPicDialog.Builder(getActivity());
		builder.setPhotoAlbumButton(getResources().getString(
				R.string.photo_album), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, ConstantUtil.CHOOSE_PIC_RESULT);
				dialog.dismiss();
			}
		});
		builder.setCameraButton(
				getResources().getString(R.string.camera),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The camera writes into a fixed temp.jpg, and its folder and file are
						// created first. If the file cannot be created, the handler returns before
						// dismiss and the dialog stays open.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							File savedir = new File(
									DialogUtil.SAVE_CAMERA_SAVE_SDIR);
							if (!savedir.exists()) {
								// mkdir creates only the last directory, so the parent path must
								// already exist.
								savedir.mkdir();
							}

							File file = new File(
									DialogUtil.SAVE_CAMERA_SAVE_SDIR,
									"temp.jpg");

							if (!file.exists()) {
								try {
									file.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
									return;
								}
							}

							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							Uri imgUri = Uri.fromFile(file);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
							startActivityForResult(intent, ConstantUtil.TAKE_PIC_RESULT);
						} else {
							ToastUtil.showShortToast(
									getActivity(),
									getResources().getString(
											R.string.no_sd_permission));
						}
						dialog.dismiss();

					}
				});

		if (!isFace) {
			builder.setFaceButton(getResources().getString(R.string.to_be_face),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							setFirstPhoto();
						}
					});
		}

		if (!isNull) {

			builder.setDeleteButton(getResources().getString(R.string.delete),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							deletePhoto();
						}
					});
		}

		builder.setCancelButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * Both branches end by opening the clipping screen with a file path. A cancelled camera,
	 * missing data or a missing URI stops the flow silently, and only the gif case shows a
	 * message.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ConstantUtil.TAKE_PIC_RESULT:
			// The camera result is not read from data here. The photo is looked up at
			// DialogUtil.SAVE_CAMERA_DIR and used only if that file exists.
			if (resultCode != getActivity().RESULT_CANCELED) {

				File file = new File(DialogUtil.SAVE_CAMERA_DIR);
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
				Uri originalUri = data.getData(); // 获得图片的uri

				if (originalUri == null) {
					return;
				}

				String picDir = null;
				// The DATA column gives a file path for media store URIs. When the query returns
				// no cursor, the URI's own text is used as the path.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				cursor = getActivity().getContentResolver().query(originalUri,
						filePathColumn, null, null, null);

				if (cursor != null) {
					cursor.moveToFirst();
					int columnIndex = cursor
							.getColumnIndex(filePathColumn[0]);
					picDir = cursor.getString(columnIndex);
				} else {
					picDir = originalUri.toString();
				}
				// The suffix check is case-sensitive, so only a lowercase .gif is rejected.
				if (picDir.endsWith(".gif")) {
					// 不支持gif格式图片
					ToastUtil.showShortToast(getActivity(), getResources()
							.getString(R.string.no_gif_head));
					return;
				} else {
					goToClipImageActivity(picDir);
				}

			} catch (Exception e) {
				// Any failure, such as a null path read from the cursor, is printed and the pick
				// is dropped. The finally block still closes the cursor.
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
	 * Started with startActivity rather than for a result, so the clipped image does not come back
	 * through onActivityResult.
	 */
	private void goToClipImageActivity(String picDir) {
		Intent intent = new Intent(getActivity(), ClipImageActivity.class);
		intent.putExtra(ClipImageActivity.IMG_DIR, picDir);
		startActivity(intent);
	}

	/**
	 * Redraws the job and status lines from stored user data.
	 */
	public void onEvent(AttestationImageEvent event) {

		initAttestation();
	}

	/**
	 * Only the nickname is refreshed from the event's account; every other shown field stays as it
	 * was.
	 */
	public void onEvent(EditUserInfoEvent event) {

		Account account = event.account;
		mNickNameView.setText(account.getNickName());

	}

	private void clearPhotoViews() {

		mImgViewOne.setTag(null);
		mImgViewTwo.setTag(null);
		mImgViewThree.setTag(null);
		mImgViewFour.setTag(null);
		mImgViewFive.setTag(null);
		// empty slots show the placeholder drawable resource
		SysEnv.imageLoader.displayImage(StringUtils.urlFormat(
				"drawable://" + R.drawable.add_photo, "100x100"),
				mImgViewOne, SysEnv.PHOTO_IMG_OPTION_WITHMEMORY, null);
		SysEnv.imageLoader.displayImage(StringUtils.urlFormat(
				"drawable://" + R.drawable.add_photo, "100x100"),
				mImgViewTwo, SysEnv.PHOTO_IMG_OPTION_WITHMEMORY, null);
		SysEnv.imageLoader.displayImage(StringUtils.urlFormat(
				"drawable://" + R.drawable.add_photo, "100x100"),
				mImgViewThree, SysEnv.PHOTO_IMG_OPTION_WITHMEMORY, null);
		SysEnv.imageLoader.displayImage(StringUtils.urlFormat(
				"drawable://" + R.drawable.add_photo, "100x100"),
				mImgViewFour, SysEnv.PHOTO_IMG_OPTION_WITHMEMORY, null);
		SysEnv.imageLoader.displayImage(StringUtils.urlFormat(
				"drawable://" + R.drawable.add_photo, "100x100"),
				mImgViewFive, SysEnv.PHOTO_IMG_OPTION_WITHMEMORY, null);
		mImgViewTwo.setVisibility(View.GONE);
		mImgViewThree.setVisibility(View.GONE);
		mImgViewFour.setVisibility(View.GONE);
		mImgViewFive.setVisibility(View.GONE);
	}

	/**
	 * Takes the URL from the tag of the slot that onClick saved in ConstantUtil.OPERATE. The
	 * delete button is only built for a filled slot, so that tag holds a URL. For the head-image
	 * case no branch matches and null is sent.
	 */
	private void deletePhoto() {

		String url = null;
		switch (ConstantUtil.OPERATE) {
		case CASE_PIC1:
			url = (String) mImgViewOne.getTag();
			break;
		case CASE_PIC2:
			url = (String) mImgViewTwo.getTag();
			break;
		case CASE_PIC3:
			url = (String) mImgViewThree.getTag();
			break;
		case CASE_PIC4:
			url = (String) mImgViewFour.getTag();
			break;
		case CASE_PIC5:
			url = (String) mImgViewFive.getTag();
			break;

		default:
			break;

		}

		DeletePhotoAsyncTask task = new DeletePhotoAsyncTask(getActivity(),
				new DeletePhotoAsyncTask.DeletePhotoAsyncTaskListener() {

					@Override
					public void onSuccess(Result result) {

						// On 200 the entity is the user's new photo list, which replaces the
						// cached one, is persisted and is redrawn. A 412 or 401 reply carries a
						// message that is shown as is, and any other status shows the network
						// error text.
						if (result.getStatus() == HttpURLConnection.HTTP_OK) {

							String photos = result.getEntity();
							SysEnv.USER_DATA.setPhotos(photos);
							UserDataUtil.updateUserData(getActivity(),
									SysEnv.USER_DATA);
							initPhoto();
						} else if (result.getStatus() == HttpURLConnection.HTTP_PRECON_FAILED
								|| result.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {

							ToastUtil.showShortToast(getActivity(),
									result.getEntity());
						} else {

							ToastUtil.showShortToast(getActivity(),
									getResources()
											.getString(R.string.network_error));
						}
					}

					@Override
					public void onError(Result result) {
						ToastUtil.showShortToast(getActivity(), getResources()
								.getString(R.string.network_error));
					}

					@Override
					public void onCancelled() {

					}
				}, url);

		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				(String) null);
	}

	/**
	 * Uses the same slot lookup as deletePhoto. The set-first button exists only for filled slots
	 * two to five, so url is one of their tags.
	 */
	private void setFirstPhoto() {

		String url = null;
		switch (ConstantUtil.OPERATE) {
		case CASE_PIC1:
			url = (String) mImgViewOne.getTag();
			break;
		case CASE_PIC2:
			url = (String) mImgViewTwo.getTag();
			break;
		case CASE_PIC3:
			url = (String) mImgViewThree.getTag();
			break;
		case CASE_PIC4:
			url = (String) mImgViewFour.getTag();
			break;
		case CASE_PIC5:
			url = (String) mImgViewFive.getTag();
			break;

		default:
			break;

		}
		SetFirstPhotoAsyncTask task = new SetFirstPhotoAsyncTask(getActivity(),
				new SetFirstPhotoAsyncTask.SetFirstPhotoAsyncTaskListener() {

					@Override
					public void onSuccess(Result result) {

						// The reply is handled as in deletePhoto: the returned list replaces the
						// cached one and the slots are redrawn from it.
						if (result.getStatus() == HttpURLConnection.HTTP_OK) {

							String photos = result.getEntity();
							SysEnv.USER_DATA.setPhotos(photos);
							UserDataUtil.updateUserData(getActivity(),
									SysEnv.USER_DATA);
							initPhoto();
						} else if (result.getStatus() == HttpURLConnection.HTTP_PRECON_FAILED
								|| result.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {

							ToastUtil.showShortToast(getActivity(),
									result.getEntity());

						} else {
							ToastUtil.showShortToast(getActivity(),
									getResources()
											.getString(R.string.network_error));
						}
					}

					@Override
					public void onError(Result result) {

						ToastUtil.showShortToast(getActivity(), getResources()
								.getString(R.string.network_error));
					}

					@Override
					public void onCancelled() {

					}
				}, url);

		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				(String) null);
	}

	/**
	 * Uploads the clipped photo carried by the event. No slot is chosen here; the photo's place
	 * comes from its position in the list the server returns, which initPhoto draws.
	 */
	public void onEvent(PhotoClipImageEvent event) {

		Bitmap bitmap = event.mPhoto;

		AddPhotoAsyncTask task = new AddPhotoAsyncTask(getActivity(),
				new AddPhotoAsyncTask.AddPhotoAsyncTaskListener() {

					@Override
					public void onSuccess(Result result) {
						if (result.getStatus() == HttpURLConnection.HTTP_OK) {

							String photos = result.getEntity();
							SysEnv.USER_DATA.setPhotos(photos);
							UserDataUtil.updateUserData(getActivity(),
									SysEnv.USER_DATA);
							initPhoto();

						} else if (result.getStatus() == HttpURLConnection.HTTP_PRECON_FAILED
								|| result.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {

							ToastUtil.showShortToast(getActivity(),
									result.getEntity());

						} else {

							ToastUtil.showShortToast(
									getActivity(),
									AppContext
											.getInstance()
											.getResources()
											.getString(R.string.network_error));
						}
					}

					@Override
					public void onError(Result result) {
						ToastUtil.showShortToast(getActivity(), getResources()
								.getString(R.string.network_error));
					}

					@Override
					public void onCancelled() {
					}
				}, bitmap);

		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				(String) null);
	}

	/**
	 * The rounded head image, corner radius 16, is shown before the upload finishes and stays even
	 * if the upload fails, because no branch restores it. A 200 reply does nothing more, so
	 * SysEnv.USER_DATA keeps the old head image URL until a later refresh.
	 */
	public void onEvent(RegistClipImageEvent event) {

		Bitmap bitmap = event.mHeadBitmap;

		mHeadImgView.setImageBitmap(BitmapHelper.getRoundedCornerBitmap(bitmap,
				16));

		EditHeadImgAsyncTask task = new EditHeadImgAsyncTask(getActivity(),
				new EditHeadImgAsyncTask.EditHeadImgAsyncTaskListener() {

					@Override
					public void onSuccess(Result result) {
						if (result.getStatus() == HttpURLConnection.HTTP_OK) {

						} else if (result.getStatus() == HttpURLConnection.HTTP_PRECON_FAILED
								|| result.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {

							ToastUtil.showShortToast(getActivity(),
									result.getEntity());

						} else {

							ToastUtil.showShortToast(
									getActivity(),
									AppContext
											.getInstance()
											.getResources()
											.getString(R.string.network_error));
						}
					}

					@Override
					public void onError(Result result) {
						ToastUtil.showShortToast(getActivity(), getResources()
								.getString(R.string.network_error));
					}

					@Override
					public void onCancelled() {
					}
				}, bitmap);

		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				(String) null);
	}

	/**
	 * Reads user data from storage rather than from SysEnv.USER_DATA, so callers must persist
	 * changes first. companyStatus 3 shows "company - job" with the badge; 2, 1 and 0 show the
	 * fail, in-progress and not-verified texts and hide the badge. status 3 hides the status line,
	 * 2 shows the head-image fail text, and 1 or 0 shows the in-review text. Other values leave
	 * the views as they were.
	 */
	private void initAttestation() {

		UserData data = UserDataUtil.readUserData(getActivity());

		if (data != null) {

			if (data.getCompanyStatus() == 3) {

				mJobView.setText(data.getCompany() + " - " + data.getJob());
				mVView.setVisibility(View.VISIBLE);
			} else if (data.getCompanyStatus() == 2) {

				mJobView.setText(AppContext.getInstance().getResources()
						.getString(R.string.attestation_fail));
				mVView.setVisibility(View.GONE);
			} else if (data.getCompanyStatus() == 1) {

				mJobView.setText(AppContext.getInstance().getResources()
						.getString(R.string.attestation_ing));
				mVView.setVisibility(View.GONE);
			} else if (data.getCompanyStatus() == 0) {

				mJobView.setText(AppContext.getInstance().getResources()
						.getString(R.string.not_attestation));
				mVView.setVisibility(View.GONE);
			}

			if (data.getStatus() == 3) {
				mStatusView.setVisibility(View.GONE);

			} else if (data.getStatus() == 2) {
				mStatusView.setVisibility(View.VISIBLE);
				mStatusView.setText(AppContext.getInstance().getResources()
						.getString(R.string.headimg_fail));
			} else if (data.getStatus() == 1
					|| data.getStatus() == 0) {
				mStatusView.setVisibility(View.VISIBLE);
				mStatusView.setText(AppContext.getInstance().getResources()
						.getString(R.string.headimg_ing));
			}
		}

	}

	/**
	 * Runs the account query on a plain thread and hands HttpThread mHandler together with
	 * QUERY_SELFINFO, the message code that handleMessage answers.
	 */
	private void initUserInfo() {

		HttpThread accountThread = new HttpThread(ConstantUtil.QUERY_ACCOUNTINFO,
				"", mHandler, ConstantUtil.GET, QUERY_SELFINFO);
		new Thread(accountThread).start();

	}

	/**
	 * status 1 redraws from the cached SysEnv.USER_DATA and keeps the current name or image when
	 * the cached value is empty. Any other status fetches the account from the server through
	 * initUserInfo.
	 */
	public void onEvent(RefreshUserDataEvent event) {

		if (event.status == 1) {

			String headImgUrl = SysEnv.USER_DATA.getHeadImg();
			String nickname = SysEnv.USER_DATA.getNickName();

			if (!TextUtils.isEmpty(nickname)) {
				mNickNameView.setText(nickname);
			}

			if (!TextUtils.isEmpty(headImgUrl)) {
				SysEnv.imageLoader.displayImage(
						StringUtils.urlFormat(headImgUrl, "100x100"),
						mHeadImgView, SysEnv.HEAD_IMG_OPTION_WITHMEMORY, null);
			}
			initAttestation();
		} else {

			initUserInfo();
		}
	};

	/**
	 * Copies the fetched account into SysEnv.USER_DATA field by field and persists it. Income,
	 * education, car, house and marital status are copied only when present, so a missing value
	 * keeps the stored one. Every other field, including photos and the require, is overwritten
	 * even with null.
	 */
	private void saveAccount(Account account) {

		if (account != null) {

			SysEnv.USER_DATA.setId(account.getId());
			SysEnv.USER_DATA.setPhoneNo(account.getPhoneNo());
			SysEnv.USER_DATA.setNickName(account.getNickName());
			SysEnv.USER_DATA.setHeadImg(account.getHeadImg());
			SysEnv.USER_DATA.setGender(account.getGender());
			SysEnv.USER_DATA.setBirth(account.getBirth());
			SysEnv.USER_DATA.setCity(account.getCity());
			SysEnv.USER_DATA.setCompanyStatus(account.getCompanyStatus());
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
			SysEnv.USER_DATA.setProvince(account.getProvince());
			SysEnv.USER_DATA.setConstellation(account.getConstellation());

			if (account.getIncome() != null) {
				SysEnv.USER_DATA.setIncome(account.getIncome());
			}

			if (account.getEdu() != null) {
				SysEnv.USER_DATA.setEdu(account.getEdu());
			}

			if (account.getCar() != null) {
				SysEnv.USER_DATA.setCar(account.getCar());
			}

			if (account.getHouse() != null) {
				SysEnv.USER_DATA.setHouse(account.getHouse());
			}

			if (account.getMaritalStatus() != null) {
				SysEnv.USER_DATA.setMaritalStatus(account.getMaritalStatus());
			}

			SysEnv.USER_DATA.setPhotos(account.getPhotos());

			SysEnv.USER_DATA.setCompany(account.getCompany());
			SysEnv.USER_DATA.setRequire(account.getRequire());

			UserDataUtil.updateUserData(getActivity(), SysEnv.USER_DATA);

		}

	}

	/**
	 * Persists the require only when it is non-null; a null argument changes nothing.
	 */
	private void saveRequire(Require require) {

		if (require != null) {

			RequireDataUtil.updaterequire(getActivity(), require);
			RequireDataUtil.readrequire(getActivity());

		}

	}

	@Override
	public void onSuccess(final Result result) {

		// The work is posted with runOnUiThread, so the dialog and view calls run on the UI thread
		// whichever thread delivers the callback.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mLoadingDialog.dismiss();

				// Only a 200 reply saves the require and redraws the switch. Otherwise the flag
				// goes back to what the switch shows and the entity is shown as the message.
				if (result.getStatus() == HttpURLConnection.HTTP_OK) {
					saveRequire(mRequire);
					changeSwitchStatus(mRequire.getFlag());
				} else {
					// For example, a flag changed from 0 to 1 before the request goes back to 0
					// here. That matches the switch image, which was never redrawn.
					mRequire.setFlag(mRequire.getFlag() == 1 ? 0 : 1);
					ToastUtil.showShortToast(getActivity(), result.getEntity());
				}
			}
		});

	}

	@Override
	public void onError(Result result) {

	}

	@Override
	public void onCancelled() {

	}
}
