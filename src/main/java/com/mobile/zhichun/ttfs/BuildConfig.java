package com.mobile.zhichun.ttfs;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
