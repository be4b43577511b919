/*
 * Replaces the user's head image in three steps on a background thread. It uploads the bitmap,
 * then posts the picture URL to the head-image edit endpoint. On a 200 reply it writes that URL
 * into SysEnv.USER_DATA and persists it with UserDataUtil. A failed or unparseable upload skips
 * the post and returns a local Result with status 500 and a Chinese message.
 */
package com.mobile.zhichun.ttfs.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.mobile.zhichun.ttfs.model.Result;
import com.mobile.zhichun.ttfs.system.SysEnv;
import com.mobile.zhichun.ttfs.utils.ConstantUtil;
import com.mobile.zhichun.ttfs.utils.HttpUtil;
import com.mobile.zhichun.ttfs.utils.UserDataUtil;

import java.net.HttpURLConnection;

public class EditHeadImgAsyncTask extends AsyncTask<String, Void, Result> {

	private Context mContext;
	private Bitmap mBitmap;
	private final EditHeadImgAsyncTaskListener mCallback;
	
	public EditHeadImgAsyncTask(Context context, EditHeadImgAsyncTaskListener callback, Bitmap bitmap) {
		this.mContext = context;
		this.mCallback = callback;
		this.mBitmap = bitmap;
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
			// Only the text before the first "#%#" in the upload entity names the picture. For an
			// entity "h.jpg#%#x", the URL is PHOTO_URL + "h.jpg". The same string is both posted
			// and saved locally, so server and cache hold equal values.
			String picName = ConstantUtil.PHOTO_URL +result.getEntity().split("#%#")[0];
			
			re = httpUtil.doPost(ConstantUtil.EDIT_HEADIMG_URL, picName);
			//同步到本地
			if(re.getStatus() == HttpURLConnection.HTTP_OK){
				SysEnv.USER_DATA.setHeadImg(picName);
				UserDataUtil.updateUserData(mContext,SysEnv.USER_DATA);
			}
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
        	if(result != null){
        		// The listener sees success for any non-null Result, so it must read the status to
        		// tell a rejected edit or failed upload from a real change.
        		mCallback.onSuccess(result);
        	}else{
        		mCallback.onError(result);
        	}
        }
    }
	
    public interface EditHeadImgAsyncTaskListener {
        public void onSuccess(Result result);
        public void onCancelled();
        public void onError(Result result);
    }
	
}
