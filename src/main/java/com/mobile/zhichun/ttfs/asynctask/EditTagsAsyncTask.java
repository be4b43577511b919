/*
 * Posts a tag string to the server off the main thread and hands the outcome to a listener.
 * doInBackground sends the stored tags to the DELETE_TAGS endpoint. onPostExecute passes a
 * non-null Result to onSuccess and a null one to onError, and a cancelled task calls onCancelled
 * instead.
 */
package com.mobile.zhichun.ttfs.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.HttpUtil;

public class EditTagsAsyncTask extends AsyncTask<String, Void, Result> {
	private final EditTagsAsyncTaskListener mCallback;
	private Context mContext;
	private String mTags;

	/**
	 * 删除标签回调监听
	 * 
	 */
	public interface EditTagsAsyncTaskListener {
		public void onSuccess(Result result);

		public void onError(Result result);

		public void onCancelled();
	}

	public EditTagsAsyncTask(Context c, EditTagsAsyncTaskListener callback,
			String tags) {
		mContext = c;
		mCallback = callback;
		mTags = tags;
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
	
		// Arguments given to execute() are ignored; the request body is the tags string from the
		// constructor, and the Result built above is replaced by doPost's return value.
		result = http.doPost(ConstantUtil.DELETE_TAGS,mTags);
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
