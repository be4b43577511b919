package com.mobile.zhichun.ttfs.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具：缓存今日缘分列表，保存下载的图片
 */
public class FileUtils {
	private static final String ACCOUNT_FILE = "account.txt";

	/**
	 * 保存今日缘分列表
	 */
	public static void save(Context context, String content) throws IOException {
		FileOutputStream out = context.openFileOutput(ACCOUNT_FILE, Context.MODE_PRIVATE);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * 读取缓存的今日缘分列表，没有时返回空串
	 */
	public static String read(Context context) {
		try {
			InputStream in = context.openFileInput(ACCOUNT_FILE);
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				return bos.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * 图片保存到 ConstantUtil.IMAGE_SAVE_PATH 下
	 */
	public static void saveFile(Bitmap bitmap, String fileName) throws IOException {
		File dir = new File(ConstantUtil.IMAGE_SAVE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
