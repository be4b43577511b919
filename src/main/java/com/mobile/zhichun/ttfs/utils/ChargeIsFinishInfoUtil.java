/*
 * Reports whether the stored profile has both a head image and a gender set, after reloading the
 * user data.
 */
package com.mobile.zhichun.ttfs.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.zhichun.ttfs.system.SysEnv;

public class ChargeIsFinishInfoUtil {
	public static boolean isFinish(Context context){
		boolean isFinsh = false;
		boolean isFinishInfoEnd = false;
		boolean isFinishInfoBegin = false;
		// Reloads SysEnv.USER_DATA first so the check reads freshly loaded values.
		UserDataUtil.readUserData(context);
		if(!TextUtils.isEmpty(SysEnv.USER_DATA.getHeadImg())){
			isFinishInfoEnd = true;
		}
		if(!TextUtils.isEmpty(SysEnv.USER_DATA.getGender())){
			isFinishInfoBegin = true;
		}
		
		if(isFinishInfoBegin && isFinishInfoEnd){
			isFinsh = true;
		}
		return isFinsh;
	}
	
}
