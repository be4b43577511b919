package com.mobile.zhichun.ttfs.utils;

import android.os.Environment;

/**
 * 选图对话框共用的拍照保存路径
 */
public class DialogUtil {
	// 拍照图片保存目录（只有一层，调用方用 mkdir 创建）
	public static final String SAVE_CAMERA_SAVE_SDIR = Environment.getExternalStorageDirectory() + "/ttfs_camera";
	// 相机写入的临时图片
	public static final String SAVE_CAMERA_DIR = SAVE_CAMERA_SAVE_SDIR + "/temp.jpg";
}
