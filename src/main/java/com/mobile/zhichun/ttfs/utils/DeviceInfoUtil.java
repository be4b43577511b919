/*
 * Answers connectivity questions through the system ConnectivityManager: which network is active
 * and connected, and whether the mobile or Wi-Fi network is connected. Each call fetches the
 * service again from the given Context, so no state is kept between calls and the context must be
 * non-null.
 */
package com.mobile.zhichun.ttfs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 设备信息的工具类
 *
 */
public class DeviceInfoUtil {

    /**
     * 可用的数据网络连接，
     * @param context
     * @return
     */
    public static NetworkInfo getConnectedNetworkInfo(Context context){
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network. A network that
        // exists but is not connected is also turned into null, so callers need only one null
        // check.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if(netInfo == null || !netInfo.isConnected())
                netInfo = null;
        return netInfo;
    }

    /**
     * 判断是否存在可用的网络连接
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context){
        return getConnectedNetworkInfo(context) != null;
    }

    /**
     * 判断数据网络服务是否可用
     * @param context
     * @return
     */
    public static boolean isMobileNetworkConnected(Context context){
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null on a device without this network type; the null check turns
        // that into false.
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return netInfo != null && netInfo.isConnected(); // 网络可用
    }

    /**
     * 判断wifi网络是否可用
     * @param context
     * @return
     */
    public static boolean isWiFiNetworkConnected(Context context){
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return netInfo != null && netInfo.isConnected(); // 网络可用
    }
}
