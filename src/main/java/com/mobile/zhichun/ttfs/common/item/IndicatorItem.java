/*
 * Shows one drawable in the child with id img. onFinishInflate looks that child up and makes the
 * view its own click listener, whose handler is empty.
 */
package com.mobile.zhichun.ttfs.common.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.zhichun.ttfs.R;

public class IndicatorItem extends RelativeLayout implements
		View.OnClickListener {

	private ImageView mPicView;

	public IndicatorItem(Context context) {
		super(context);
	}

	public IndicatorItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndicatorItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		initViews();
		initListeners();
	}
	
	private void initViews() {
		mPicView = (ImageView) findViewById(R.id.img);
	}

	private void initListeners() {
		setOnClickListener(this);
	}
	
	/**
	 * mPicView is null until onFinishInflate has run, so bind must come after inflation.
	 */
	public void bind(Drawable drawable) {
		mPicView.setImageDrawable(drawable);
	}

	@Override
	public void onClick(View v) {
	}
}
