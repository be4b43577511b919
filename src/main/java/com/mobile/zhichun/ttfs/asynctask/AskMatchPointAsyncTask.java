/*
 * Runs one GET to the match-point query endpoint on a background thread and hands the Result to a
 * listener on the UI thread. onPostExecute sends any non-null Result to onSuccess whatever its
 * status, and calls onError with null otherwise. onCancelled forwards cancellation. No execute
 * parameters are read, so the endpoint is fixed.
 */
package com.mobile.zhichun.ttfs.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.HttpUtil;

public class AskMatchPointAsyncTask extends AsyncTask<String, Void, Result> {

	private Context mContext;
	private final AskMatchPointAsyncTaskListener mCallback;
	
	public AskMatchPointAsyncTask(Context context , AskMatchPointAsyncTaskListener callback) {
		this.mContext = context;
		this.mCallback = callback;
	}
	
    @Override
    protected void onCancelled() {
        if ( mCallback != null ) mCallback.onCancelled();
    }

	@Override
	protected Result doInBackground(String... params) {
		Result re = new Result();
		
		HttpUtil httpUtil = new HttpUtil();
		re = httpUtil.doGet(ConstantUtil.QUERY_MATCHPOINT);
		
		return re;
	}
	
    @Override
    protected void onPostExecute(Result result) {
        // A missing callback means the Result is dropped without notice.
        if ( mCallback != null ) {
        	if(result != null){
        		mCallback.onSuccess(result);
        	}else{
        		mCallback.onError(result);
        	}
        }
    }
	
    public interface AskMatchPointAsyncTaskListener {
        public void onSuccess(Result result);
        public void onCancelled();
        public void onError(Result result);
    }
	
}
