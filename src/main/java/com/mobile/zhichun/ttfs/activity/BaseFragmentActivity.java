package com.mobile.zhichun.ttfs.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 含 Fragment 界面的基类
 */
public class BaseFragmentActivity extends FragmentActivity {
}
