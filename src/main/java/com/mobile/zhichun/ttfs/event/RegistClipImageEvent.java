/*
 * Carries the registration head Bitmap; only a one-argument setParameters call sets it.
 */
package com.mobile.zhichun.ttfs.event;

import android.graphics.Bitmap;

/**
 * 裁剪头像图像
 *
 */
public class RegistClipImageEvent extends BaseEvent{

	public Bitmap mHeadBitmap;

	@Override
	public void setParameters(Object... obj) {
		if (obj != null && obj.length == 1) {
			mHeadBitmap = (Bitmap) obj[0];
		}
	}
}
