/*
 * Keeps one process-wide wrapper around the app's own package context, along with in-memory caches
 * of chat groups and user info and the last location callback handed over by the chat library.
 * init must run once before getInstance returns anything but null, and later calls to init are
 * ignored. Groups live in a map keyed by id, so adding a group whose id already exists replaces
 * it, while users live in a list that is searched linearly. Neither cache exists until the first
 * add, so readers must cope with null.
 */
package com.mobile.zhichun.ttfs.system;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.mobile.zhichun.ttfs.activity.SOSOLocationActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用的context注入
 */
public class AppContext extends ContextWrapper {
	private static AppContext sInstance;
	private HashMap<String,Group> mGroupMap;
	private ArrayList<UserInfo> mUserInfos;
	/**
	 * Written by LocationProvider when the chat library asks for a location and read back through
	 * getLastLocationCallback; only the most recent request is kept.
	 */
	private RongIM.LocationProvider.LocationCallback mLastLocationCallback;

	public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
		return mLastLocationCallback;
	}

	public void setLastLocationCallback(
			RongIM.LocationProvider.LocationCallback lastLocationCallback) {
		mLastLocationCallback = lastLocationCallback;
	}

	public class LocationProvider implements RongIM.LocationProvider {
		
		@Override
		public void onStartLocation(Context context, LocationCallback locationCallback) {
			setLastLocationCallback(locationCallback);
			Intent intent = new Intent(context, SOSOLocationActivity.class);
			// Starting an activity from a context that is not an activity requires
			// FLAG_ACTIVITY_NEW_TASK, so this lets any context passed in by the library work.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

	}

	/**
	 * 添加群组缓存
	 * @param group
	 */
	public void addGroup(Group group){
		if(mGroupMap == null){
			mGroupMap = new HashMap<>();
		}
		mGroupMap.put(group.getId(),group);
	}

	/**
	 * 移除缓存
	 * @param id
	 */
	public void removeGroup(String id){
		if(mGroupMap != null){
			mGroupMap.remove(id);
		}
	}

	/**
	 * 保存缓存
	 * @param groups
	 */
	public void setGroupMap(HashMap<String,Group> groups){
		mGroupMap = groups;
	}

	/**
	 * 获得群组信息
	 * @param id
	 * @return
	 */
	public Group getGroupMap(String id){
		return mGroupMap==null? null : mGroupMap.get(id);
	}

	/**
	 * 获得所有群组
	 * @return
	 */
	public ArrayList<Group> getGroups(){
		// Returns null, not an empty list, when no group was ever added or set; after
		// clearGroupInfos it returns an empty list instead. Order follows HashMap iteration, not
		// insertion.
		ArrayList<Group> list = new ArrayList<>();
			if (mGroupMap == null){
				list = null;
			} else {
				for (Map.Entry<String, Group> entry : mGroupMap.entrySet()){
					list.add(entry.getValue());
				}
		}
		return list;
	}

	/**
	 * 获得用户信息缓存列表
	 * @return
	 */
	public ArrayList<UserInfo> getUserInfos() {
		return mUserInfos;
	}

	/**
	 * 获得用户信息
	 * @param userid
	 * @return
	 */
	public UserInfo getUserInfo(String userid) {
		// Returns the first entry whose id matches, so a user added twice through addUserInfos,
		// which never checks ids, is found by its earliest copy.
		if(mUserInfos!= null && mUserInfos.size()>0){
			for(int i=0;i<mUserInfos.size();i++){
				UserInfo userInfo = mUserInfos.get(i);
				if (userInfo.getUserId().equals(userid)){
					return userInfo;
				}
			}
		}
		return null;
	}

	/**
	 * 清空用户缓存
	 */
	public void clearUserInfos(){
		if(mUserInfos != null){
			mUserInfos.clear();
		}
	}

	/**
	 * 清空群缓存
	 */
	public void clearGroupInfos(){
		if (mGroupMap != null){
			mGroupMap.clear();
		}
	}


	/**
	 * 添加用户缓存
	 * @param userInfo
	 */
	public void addUserInfos(UserInfo userInfo) {
		if(mUserInfos != null){
			mUserInfos.add(userInfo);
		} else {
			mUserInfos = new ArrayList<>();
			mUserInfos.add(userInfo);
		}
	}

	
	/**
	 * 初始化ApplicationContext依赖关系
	 * @param context
	 */
	public static void init(Context context) {
		if (sInstance == null) {
			try {
				// Asking for the app's own package with CONTEXT_INCLUDE_CODE gives a context whose
				// class loader can load the app's code; a NameNotFoundException is rethrown
				// unchecked.
				sInstance = new AppContext(context.createPackageContext(
						context.getPackageName(), Context.CONTEXT_INCLUDE_CODE));
			} catch (PackageManager.NameNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static AppContext getInstance() {
		return sInstance;
	}

	private AppContext(Context context) {
		super(context);
	}

	public static void checkThread() {
		// Compares the calling thread with the main looper's thread and throws IllegalAccessError
		// otherwise, so misuse fails at once instead of returning.
		if (Thread.currentThread() != Looper.getMainLooper().getThread())
			throw new IllegalAccessError(
					"this method should be called in main thread");
	}
}
