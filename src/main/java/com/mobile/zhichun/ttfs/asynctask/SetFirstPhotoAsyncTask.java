/*
 * Posts a single photo URL to the SET_FIRST_PHTOTS endpoint on a background thread and reports the
 * outcome to a listener. mUrl is passed to doPost as given, with no local status built beforehand.
 * A non-null Result goes to onSuccess and a null one to onError, and a cancelled task calls
 * onCancelled.
 */
package com.mobile.zhichun.ttfs.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.HttpUtil;

public class SetFirstPhotoAsyncTask extends AsyncTask<String, Void, Result> {
	private final SetFirstPhotoAsyncTaskListener mCallback;
	private Context mContext;
	private String mUrl;

	/**
	 * 设置首张照片回调监听
	 * 
	 */
	public interface SetFirstPhotoAsyncTaskListener {
		public void onSuccess(Result result);

		public void onError(Result result);

		public void onCancelled();
	}

	public SetFirstPhotoAsyncTask(Context c,
			SetFirstPhotoAsyncTaskListener callback, String url) {
		mContext = c;
		mCallback = callback;
		mUrl = url;
	}

	@Override
	protected void onCancelled() {
		if (mCallback != null)
			mCallback.onCancelled();

	}

	@Override
	protected Result doInBackground(String... params) {
		Result result = new Result();
		HttpUtil http = new HttpUtil();
	
		// Arguments passed to execute() are not read; only the URL from the constructor is sent.
		result = http.doPost(ConstantUtil.SET_FIRST_PHTOTS,mUrl);
		return result;

	}

	@Override
	protected void onPostExecute(final Result result) {
		if (mCallback != null) {
			if (result != null) {
				mCallback.onSuccess(result);
			} else {
				mCallback.onError(result);
			}
		}
	}

}
