/*
 * Shows a swipeable onboarding sequence and then leaves for LoginActivity. onCreate inflates one
 * view for each entry of PAGE_LAYOUTS and hands the finished list to GuidePagerAdapter. A
 * page-change listener keeps the dot indicators in step with the visible page. The start button on
 * the last page and the jump view take the same exit, which also finishes this activity.
 */
package com.mobile.zhichun.ttfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.zhichun.ttfs.R;

import java.util.ArrayList;

/**
 * 新手引导页：四页说明，最后一页的按钮进入登录页。
 * 首次运行的标记在 Appstart 跳转到这里之前已经清除并保存。
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 引导页的布局，顺序即翻页顺序
	 */
	private static final int[] PAGE_LAYOUTS = { R.layout.whatsnew1,
			R.layout.whatsnew2, R.layout.whatsnew3, R.layout.whatsnew4 };

	private ViewPager mViewPager;

	/**
	 * 页码圆点，与页面一一对应
	 */
	private ImageView[] mPageViews;

	private View mJumpView;

	private View mStartBtn;

	private ArrayList<View> mViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatsnew_viewpager);
		initViews();
		initListeners();
	}

	private void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);

		// Dots are matched to pages by index, so this array and PAGE_LAYOUTS must stay the same
		// length. changePageStatus loops over the dots, so an extra layout would have no dot and a
		// missing one would leave a dot that never lights.
		mPageViews = new ImageView[] { (ImageView) findViewById(R.id.page0),
				(ImageView) findViewById(R.id.page1),
				(ImageView) findViewById(R.id.page2),
				(ImageView) findViewById(R.id.page3) };

		mJumpView = findViewById(R.id.jump);

		LayoutInflater inflater = LayoutInflater.from(this);
		mViews = new ArrayList<View>();
		for (int layout : PAGE_LAYOUTS) {
			// Inflated with a null parent so that instantiateItem can attach each page later. The
			// same view objects are reused for the whole life of the pager instead of being
			// inflated again.
			mViews.add(inflater.inflate(layout, null));
		}
		// 开始按钮在最后一页
		mStartBtn = mViews.get(mViews.size() - 1).findViewById(R.id.btn_start);

		mViewPager.setAdapter(new GuidePagerAdapter(mViews));
		mViewPager.setCurrentItem(0);
		// The page-change listener is only attached later in initListeners, so the first dot is
		// lit here directly.
		changePageStatus(0);
	}

	private void initListeners() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				changePageStatus(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// mStartBtn only exists once initViews has inflated the last page, so initListeners must
		// run after initViews.
		mStartBtn.setOnClickListener(this);
		mJumpView.setOnClickListener(this);
	}

	/**
	 * 当前页的圆点高亮，其余为普通圆点
	 */
	private void changePageStatus(int position) {
		for (int i = 0; i < mPageViews.length; i++) {
			if (i == position) {
				mPageViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
			} else {
				mPageViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.page));
			}
		}
	}

	/**
	 * 进入登录页，引导页不留在返回栈中
	 */
	private void goLoginActivity() {
		Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
		case R.id.jump:
			goLoginActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 引导页适配器，页面已预先创建好
	 */
	class GuidePagerAdapter extends PagerAdapter {
		private ArrayList<View> views;

		public GuidePagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough to match a key to its view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			// The views are kept in mViews rather than recreated, so a page must be detached in
			// destroyItem before it is added again. A view that still has a parent cannot be added
			// to another container.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
