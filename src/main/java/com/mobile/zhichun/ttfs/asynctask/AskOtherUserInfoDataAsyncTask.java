/*
 * Fetches another user's profile by appending the id given to the constructor to the other-user
 * query URL and running a GET on a background thread. On the UI thread, the Result goes to
 * onSuccess when non-null and to onError as null otherwise.
 */
package com.mobile.zhichun.ttfs.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.HttpUtil;

public class AskOtherUserInfoDataAsyncTask extends AsyncTask<String, Void, Result> {

	private Context mContext;
	private final AskOtherUserInfoDataAsyncTaskListener mCallback;
	private String mId;
	
	public AskOtherUserInfoDataAsyncTask(Context context , AskOtherUserInfoDataAsyncTaskListener callback, String id) {
		this.mContext = context;
		this.mCallback = callback;
		this.mId = id;
	}
	
    @Override
    protected void onCancelled() {
        if ( mCallback != null ) mCallback.onCancelled();
    }

	@Override
	protected Result doInBackground(String... params) {
		HttpUtil httpUtil = new HttpUtil();
		
		// The id is appended directly to the URL with no separator added. For an id "42", the
		// request goes to OTHER_USERINFO_QUERY_URL + "42".
		Result result = httpUtil.doGet(ConstantUtil.OTHER_USERINFO_QUERY_URL+mId);
		
		return result;
	}
	
    @Override
    protected void onPostExecute(Result result) {
        if ( mCallback != null ) {
        	// Only nullness is checked here, so a non-200 reply still arrives through onSuccess.
        	if(result != null){
        		mCallback.onSuccess(result);
        	}else{
        		mCallback.onError(result);
        	}
        }
    }
	
    public interface AskOtherUserInfoDataAsyncTaskListener {
        public void onSuccess(Result result);
        public void onCancelled();
        public void onError(Result result);
    }
	
}
