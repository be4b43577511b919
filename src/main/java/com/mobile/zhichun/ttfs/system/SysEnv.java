/*
 * Holds process-wide mutable state as public statics (the image loader, device id, current user
 * data and requirements) plus prebuilt Universal Image Loader display presets for avatars, photos,
 * large images and start-up images. The plain statics start as null and hold whatever was last
 * assigned. Every preset scales with EXACTLY and decodes to RGB_565, which uses two bytes per
 * pixel and drops alpha. A preset is fixed once built, so one instance can be shared by all views.
 */
package com.mobile.zhichun.ttfs.system;

import android.graphics.Bitmap;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.model.Require;
import com.mobile.zhichun.ttfs.model.UserData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class SysEnv {

	public static ImageLoader imageLoader;//图片加载类
	public static String deviceId; //手机唯一标示符
	/**
	 * ChargeIsFinishInfoUtil dereferences this right after calling UserDataUtil.readUserData.
	 */
	public static UserData USER_DATA;
	public static Require REQUIRE;
	
	
	/**
	 * 注册界面获取头像的option
	 */
	public static final DisplayImageOptions REGIST_IMG_OPTION_WITHMEMORY =
			new DisplayImageOptions.Builder().showStubImage(R.drawable.meet_headimg_def)
			.showImageForEmptyUri(R.drawable.meet_headimg_def)
			.showImageOnFail(R.drawable.meet_headimg_def)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	
	/**
	 * No stub image is set, so nothing is shown while loading, and with memory and disk caching
	 * both off every display reloads from the source; the start-up drawable appears when the URI
	 * is empty or loading fails.
	 */
	public static final DisplayImageOptions OPEN_APPSTART_IMG_OPTION_WITHMEMORY = 
			new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.appstart)
			.showImageOnFail(R.drawable.appstart)
			.cacheInMemory(false)
			.cacheOnDisc(false)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	
	/**
	 * Same as the preset above but falling back to the guide picture; unlike the avatar and photo
	 * presets, which cache in memory and on disk and round corners with RoundedBitmapDisplayer(6),
	 * the start-up presets keep nothing cached.
	 */
	public static final DisplayImageOptions MAIN_APPSTART_IMG_OPTION_WITHMEMORY = 
			new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.icon_guide_pic)
			.showImageOnFail(R.drawable.icon_guide_pic)
			.cacheInMemory(false)
			.cacheOnDisc(false)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	/**
	 * 头像加载option
	 */
	public static final DisplayImageOptions HEAD_IMG_OPTION_WITHMEMORY = 
			new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.meet_headimg_def)
			.showImageForEmptyUri(R.drawable.meet_headimg_def)
			.showImageOnFail(R.drawable.meet_headimg_def)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.displayer(new RoundedBitmapDisplayer(6)) 
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	
	/**
	 * 图集界面获取头像的option
	 */
	public static final DisplayImageOptions PHOTO_IMG_OPTION_WITHMEMORY =
			new DisplayImageOptions.Builder().showStubImage(R.drawable.photo_load_def)
			.showImageForEmptyUri(R.drawable.photo_load_def)
			.showImageOnFail(R.drawable.photo_load_def)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.displayer(new RoundedBitmapDisplayer(6)) 
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	
	
	/**
	 * 大图加载option
	 */
	public static final DisplayImageOptions BIG_IMG_OPTION_WITHMEMORY = 
			new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.big_photo_def)
			.showImageForEmptyUri(R.drawable.big_photo_def)
			.showImageOnFail(R.drawable.big_photo_def)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	
}
