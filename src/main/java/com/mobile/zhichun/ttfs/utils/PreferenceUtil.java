/*
 * Static helpers that read, write and remove single String, int, boolean and long values in
 * SharedPreferences. Every method picks the store the same way: an empty or null preference name
 * means the app's default preferences, and any other name means a private file of that name.
 * Writes go through commit, so they reach disk before the method returns. The getters fall back to
 * the caller's default when the key is absent or the context is null.
 */
package com.mobile.zhichun.ttfs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PreferenceUtil {

    /**
     * 删除preference
     *
     * @param context        context
     * @param strPref        preference name
     * @param strKey         key
     */
    public static void clearPrefs(Context context, String strPref, String strKey) {
        SharedPreferences settings;
        // Unlike the getters and setters, this method does not check context for null, so context
        // must be non-null. Removing a key that does not exist leaves the store unchanged.
        if (TextUtils.isEmpty(strPref)) {
            settings = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            settings = context.getSharedPreferences(strPref,
                    Context.MODE_PRIVATE);
        }
        // commit writes synchronously; its boolean result is not passed back to the caller.
        settings.edit().remove(strKey).commit();
    }

    /**
     * 读取preference
     *
     * @param context   context
     * @param strPref   preference name
     * @param strKey    key
     * @param strDefValue  default value
     * @return 对应的value
     */
    public static String getString(Context context, String strPref, String strKey,
                                   String strDefValue) {
        // Starting from the default means both the null-context path and the lookup return
        // strDefValue when nothing is stored.
        String strRet = strDefValue;
        if (null == context) {
            return strDefValue;
        }
        SharedPreferences settings;
        // getString(ctx, "", "k", "x") reads the default preferences, while getString(ctx, "cfg",
        // "k", "x") reads the private file cfg. A value written to one store cannot be seen
        // through the other.
        if (TextUtils.isEmpty(strPref)) {
            settings = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            settings = context.getSharedPreferences(strPref,
                    Context.MODE_PRIVATE);
        }
        if (null != settings) {
            // If the key exists but holds a value of another type, SharedPreferences throws
            // ClassCastException instead of returning the default.
            strRet = settings.getString(strKey, strDefValue);
        }

        return strRet;
    }

    /**
     * 保存preference
     *
     * @param context   context
     * @param strPref   preference name
     * @param strKey    key
     * @param strValue  对应的value
     */
    public static void setString(Context context, String strPref, String strKey, String strValue) {
        // A null context skips the write without any signal.
        if (null == context) {
            return;
        }
        SharedPreferences settings;
        if (TextUtils.isEmpty(strPref)) {
            settings = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            settings = context.getSharedPreferences(strPref,
                    Context.MODE_PRIVATE);
        }
        if (null != settings) {
            SharedPreferences.Editor editor = settings.edit();
            // A null strValue removes the key, so a later getString returns the caller's default.
            editor.putString(strKey, strValue);
            editor.commit();
        }
    }

    /**
     * Method getInt
     * @param context Context
     * @param strPref String
     * @param strKey String
     * @param nDefValue int
     * @return int
     */
    public static int getInt(Context context, String strPref, String strKey, int nDefValue) {
        int nRet = nDefValue;
        if (null == context) {
            return nDefValue;
        }
        SharedPreferences settings;
        if (TextUtils.isEmpty(strPref)) {
            settings = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            settings = context.getSharedPreferences(strPref,
                    Context.MODE_PRIVATE);
        }
        if (null != settings) {
            // Ints and longs are stored as separate types, so a key written with setLong throws
            // ClassCastException here instead of being converted.
            nRet = settings.getInt(strKey, nDefValue);
        }

        return nRet;
    }

    /**
     * Method setInt
     * @param context Context
     * @param strPref String
     * @param strKey String
     * @param nValue int
     */
    public static void setInt(Context context, String strPref, String strKey, int nValue) {
        if (null == context) {
            return;
        }
        SharedPreferences settings;
        if (TextUtils.isEmpty(strPref)) {
            settings = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            settings = context.getSharedPreferences(strPref,
                    Context.MODE_PRIVATE);
        }
        // Each setter opens its own Editor and commits one key, so writing several keys costs
        // several synchronous disk writes.
        if (null != settings) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(strKey, nValue);
            editor.commit();
        }
    }

    /**
     * Method getBoolean
     * @param context Context
     * @param strPref String
     * @param strKey String
     * @param bDefValue boolean
     * @return boolean
     */
    public static boolean getBoolean(Context context, String strPref, String strKey, boolean bDefValue) {
        boolean bRet = bDefValue;
        if (null == context) {
            return bDefValue;
        }
        SharedPreferences settings;
        if (TextUtils.isEmpty(strPref)) {
            settings = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            settings = context.getSharedPreferences(strPref,
                    Context.MODE_PRIVATE);
        }
        if (null != settings) {
            // For an absent key the caller's bDefValue is returned, so the default decides what a
            // flag that was never written means.
            bRet = settings.getBoolean(strKey, bDefValue);
        }

        return bRet;
    }

    /**
     * Method setBoolean
     * @param context Context
     * @param strPref String
     * @param strKey String
     * @param bValue boolean
     */
    public static void setBoolean(Context context, String strPref, String strKey, boolean bValue) {
        if (null == context) {
            return;
        }
        SharedPreferences settings;
        if (TextUtils.isEmpty(strPref)) {
            settings = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            settings = context.getSharedPreferences(strPref,
                    Context.MODE_PRIVATE);
        }
        if (null != settings) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(strKey, bValue);
            editor.commit();
        }
    }

    /**
     * Method getLong
     * @param context Context
     * @param strPref String
     * @param strKey String
     * @param nDefValue long
     * @return long
     */
    public static long getLong(Context context, String strPref, String strKey, long nDefValue) {
        long nRet = nDefValue;
        if (null == context) {
            return nDefValue;
        }
        SharedPreferences settings;
        if (TextUtils.isEmpty(strPref)) {
            settings = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            settings = context.getSharedPreferences(strPref,
                    Context.MODE_PRIVATE);
        }
        if (null != settings) {
            // The stored type must match: a value saved with setInt cannot be read back here.
            nRet = settings.getLong(strKey, nDefValue);
        }

        return nRet;
    }

    /**
     * Method setLong
     * @param context Context
     * @param strPref String
     * @param strKey String
     * @param nValue long
     */
    public static void setLong(Context context, String strPref, String strKey, long nValue) {
        if (null == context) {
            return;
        }
        SharedPreferences settings;
        if (TextUtils.isEmpty(strPref)) {
            settings = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            settings = context.getSharedPreferences(strPref,
                    Context.MODE_PRIVATE);
        }
        if (null != settings) {
            SharedPreferences.Editor editor = settings.edit();
            // Same pattern as the other setters: one key, one synchronous commit.
            editor.putLong(strKey, nValue);
            editor.commit();
        }
    }
}
