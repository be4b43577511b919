/*
 * Carries the clipped photo Bitmap, set only when setParameters gets exactly one argument.
 */
package com.mobile.zhichun.ttfs.event;

import android.graphics.Bitmap;

public class PhotoClipImageEvent extends BaseEvent{
	public Bitmap mPhoto;
	@Override
	public void setParameters(Object... obj) {
		if (obj != null && obj.length == 1) {
			mPhoto = (Bitmap) obj[0];
		}
	}
}
