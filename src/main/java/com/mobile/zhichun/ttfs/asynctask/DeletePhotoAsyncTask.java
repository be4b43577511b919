/*
 * Asks the server to delete one personal photo by posting the URL given to the constructor to the
 * delete endpoint. The call runs off the UI thread. The returned Result reaches onSuccess when
 * non-null, or onError with null otherwise.
 */
package com.mobile.zhichun.ttfs.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.HttpUtil;

/**
 * 删除个人照片异步任务类
 *
 */
public class DeletePhotoAsyncTask extends AsyncTask<String, Void, Result> {

	private Context mContext;
	/**
	 * Photo URL sent as the entire POST body in doInBackground.
	 */
	private String mUrl;
	private final DeletePhotoAsyncTaskListener  mCallback;
	
	public DeletePhotoAsyncTask(Context context, DeletePhotoAsyncTaskListener callback, String url) {
		this.mContext = context;
		this.mCallback = callback;
		this.mUrl = url;
	}
	
    @Override
    protected void onCancelled() {
        if ( mCallback != null ) mCallback.onCancelled();
    }


	@Override
	protected Result doInBackground(String... params) {
		Result re = new Result();
		HttpUtil httpUtil = new HttpUtil();

		// The body is the bare URL string rather than JSON, and no execute parameters are used.
		re = httpUtil.doPost(ConstantUtil.DELETE_PHTOTS, mUrl);
		
		return re;
	}
	
    @Override
    protected void onPostExecute(Result result) {
        if ( mCallback != null ) {
        	if(result != null){
        		mCallback.onSuccess(result);
        	}else{
        		mCallback.onError(result);
        	}
        }
    }
	
    public interface DeletePhotoAsyncTaskListener {
        public void onSuccess(Result result);
        public void onCancelled();
        public void onError(Result result);
    }
	
}
