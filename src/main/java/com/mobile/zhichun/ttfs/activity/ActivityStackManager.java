/*
 * Keeps a process-wide list of activities so they can be finished together, and also offers
 * helpers to kill the process and to test whether this app's package owns the foremost task. add,
 * remove and finish lock the shared static list, so finish() acts on whatever has been added and
 * not yet removed.
 */
package com.mobile.zhichun.ttfs.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.mobile.zhichun.ttfs.system.AppContext;

import java.util.ArrayList;
import java.util.List;

public class ActivityStackManager {

    private final static String TAG = ActivityStackManager.class.getSimpleName();

    private static ArrayList<Activity> sActivityList = new ArrayList<Activity>();

    /**
     * Becomes true on the first add made while the list is empty and is never cleared in this
     * class.
     */
    private static boolean sHasSendLaunchTrack = false;

    public static void remove(Activity activity) {
        synchronized (sActivityList) {
            sActivityList.remove(activity);
        }
    }

    public static void add(Activity activity) {
        synchronized (sActivityList) {
            if (!sHasSendLaunchTrack) {
                if (sActivityList.isEmpty()) {
                    sHasSendLaunchTrack = true;
                }
            }
            sActivityList.add(activity);
        }
    }

    public static int getActivityCount(){
        // Reads the size without taking the lock, so the count can lag a concurrent add or remove.
        return sActivityList.size();
    }

    public static void finish() {
        synchronized (sActivityList) {
            for (Activity activity : sActivityList) {
                activity.finish();
            }
        }
    }

    public static void forceFinish() {
        // Ends the whole process at once without calling finish on the listed activities.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static boolean isOurPackageFront() {
        boolean result = false;
        Context context = AppContext.getInstance();
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the most recent task and compares its top activity's package with ours, so
        // the result stays false when no task list comes back.
        List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(1);
        if (taskList != null && !taskList.isEmpty()) {
            ActivityManager.RunningTaskInfo runningTaskInfo = taskList.get(0);
            result = context.getPackageName().equals(
                    runningTaskInfo.topActivity.getPackageName());
        }
        return result;
    }
}
