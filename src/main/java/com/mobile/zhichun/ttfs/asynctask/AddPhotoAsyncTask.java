/*
 * Uploads a bitmap as a personal photo in two steps on a background thread. First,
 * HttpUtil.uploadFile sends the image and returns a JSON string. Only if that string parses to a
 * Result with status 200 is the picture name posted to the add-photo endpoint. Otherwise a locally
 * built Result with status 500 and a Chinese error message is returned, so the listener gets the
 * same Result type on both paths.
 */
package com.mobile.zhichun.ttfs.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.HttpUtil;

import java.net.HttpURLConnection;

/**
 * 添加个人照片异步任务类
 *
 */
public class AddPhotoAsyncTask extends AsyncTask<String, Void, Result> {

	private Context mContext;
	private Bitmap mBitmap;
	private final AddPhotoAsyncTaskListener mCallback;
	
	public AddPhotoAsyncTask(Context context, AddPhotoAsyncTaskListener callback, Bitmap bitmap) {
		mContext = context;
		mCallback = callback;
		mBitmap = bitmap;
	}

    @Override
    protected void onCancelled() {
        if ( mCallback != null ) mCallback.onCancelled();
    }

	@Override
	protected Result doInBackground(String... params) {
		Result re = new Result();
		HttpUtil httpUtil = new HttpUtil();
		String str = httpUtil.uploadFile(mBitmap, mContext);
		
		Result result = JSON.parseObject(str, Result.class);
		if(result != null && result.getStatus() == HttpURLConnection.HTTP_OK){
			//上传成功后,再调用服务器请求界面
			httpUtil = new HttpUtil();
			// The upload entity is split on "#%#", and only the first piece is kept and prefixed
			// with PHOTO_URL. For an entity "p1.jpg#%#x", the posted body is PHOTO_URL + "p1.jpg".
			String picName = ConstantUtil.PHOTO_URL + result.getEntity().split("#%#")[0];
			re = httpUtil.doPost(ConstantUtil.ADD_PHTOTS, picName);
		}else{
			re = new Result();
			re.setStatus(HttpURLConnection.HTTP_INTERNAL_ERROR);
			re.setEntity("上传图片失败,请稍后再试");
		}
		
		return re;
	}
	
    @Override
    protected void onPostExecute(Result result) {
        if ( mCallback != null ) {
        	// Success here only means a Result came back; a 500 from a failed upload also arrives
        	// through onSuccess.
        	if(result != null){
        		mCallback.onSuccess(result);
        	}else{
        		mCallback.onError(result);
        	}
        }
    }
	
    public interface AddPhotoAsyncTaskListener {
        public void onSuccess(Result result);
        public void onCancelled();
        public void onError(Result result);
    }
	
}
