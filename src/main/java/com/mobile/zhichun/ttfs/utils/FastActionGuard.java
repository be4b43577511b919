/*
 * Throttles user actions with one timestamp shared by all callers: a call passes only if at least
 * 2000 ms of uptime have gone by since the last call that passed.
 */
package com.mobile.zhichun.ttfs.utils;

import android.os.SystemClock;

public class FastActionGuard {

    private static final long MIN_ACTION_INTERVAL_MS = 2000;

    private static long sLastActionTimeMillis = 0;

    private FastActionGuard() {
        // private constructor to prevent instantiation
    }

    /**
     * Checks whether this <code>Action</code> is too fast. If <code>true</code>,
     * u shouldn't perform this action; otherwise u can.
     *
     * @return <code>true</code> if the time elapsed from last action is less than
     *         {@value MIN_ACTION_INTERVAL_MS} milliseconds; otherwise <code>false</code>.
     */
    public static boolean isActionTooFast() {
        long now = SystemClock.elapsedRealtime();
        // Rejected calls don't move the timestamp. If the last pass was at 10000, calls at 11500
        // and 11900 return true. A call at 12000 returns false and becomes the new mark.
        if (now - sLastActionTimeMillis < MIN_ACTION_INTERVAL_MS) {
            return true;
        } else {
            sLastActionTimeMillis = now;
            return false;
        }
    }
}
