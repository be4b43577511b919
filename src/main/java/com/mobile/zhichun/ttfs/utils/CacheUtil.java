/*
 * Manages the app's folder on external storage: the static initializer creates the root and its
 * three subfolders when the class is first loaded, calculateSpaceUsed sums file sizes under the
 * root in megabytes, formatSpaceSize turns that number into display text, and clearCache empties
 * the subfolders.
 */
package com.mobile.zhichun.ttfs.utils;

import android.os.Environment;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.system.AppContext;

import java.io.File;
import java.text.DecimalFormat;

public class CacheUtil {

    /**
     * SD卡的存放根目录
     */
    public static final String FREE_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "ttfs" + File.separator;
    /**
     *
     * SD卡头像存放目录
     */
    public static final String PROFILE_CACHE_PATH = FREE_ROOT_PATH + "profileimage" + File.separator;
    /**
     *
     * SD卡相册存放目录
     *
     */
    public static final String IMAGE_CACHE_PATH = FREE_ROOT_PATH + "savedImg" + File.separator;
    /**
     * 拍照通信目录
     */
    public static final String PICTURE_CACHE_PATH = FREE_ROOT_PATH + "temple" + File.separator;
    static{
        // The results of mkdirs are not checked, so the class still loads when a folder cannot be
        // made.
        File freeroot = new File(FREE_ROOT_PATH);
        if (!freeroot.exists()) {
            freeroot.mkdirs();
        }
        File profilecachefile = new File(PROFILE_CACHE_PATH);
        if (!profilecachefile.exists()) {
            profilecachefile.mkdirs();
        }
        File imagecachefile = new File(IMAGE_CACHE_PATH);
        if (!imagecachefile.exists()) {
            imagecachefile.mkdirs();
        }
        File picturecachefile = new File(PICTURE_CACHE_PATH);
        if (!picturecachefile.exists()) {
            picturecachefile.mkdirs();
        }
    }

    public static void clearCache() {
        // Only files directly inside these three folders are removed; anything else under the root
        // still counts in calculateSpaceUsed.
        deleteDirectory(IMAGE_CACHE_PATH);
        deleteDirectory(PICTURE_CACHE_PATH);
        deleteDirectory(PROFILE_CACHE_PATH);
    }

    public static String formatSpaceSize(double spacesize) {
        // Values under one megabyte show a resource string taken through AppContext, which must
        // already be initialised; otherwise two decimals and "M" are appended, so 3.5 gives
        // "3.50M".
        if (spacesize < 1) {
            return AppContext.getInstance().getApplicationContext().getResources().getString(R.string.cache_size_less_than_one);
        } else {
            DecimalFormat mDecimalFormat = new DecimalFormat("#0.00");
            return mDecimalFormat.format(spacesize) + "M";
        }
    }

    /**
     * 清空路径下的所有文件
     *
     * @param cachePath 路径
     */
    private static void deleteDirectory(String cachePath) {
        File file = new File(cachePath);
        if (file.exists()) {
            // listFiles returns null for a non-directory or on a read error, and the loop guard
            // then does nothing; a subfolder is removed only if already empty, because File.delete
            // fails on a non-empty directory.
            File[] files = file.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    public static double calculateSpaceUsed() {
        return getSize(new File(CacheUtil.FREE_ROOT_PATH));
    }

    public static double getSize(File file) {
        double size = 0;
        if (file.exists()) {
            if (!file.isFile()) {
                File[] fileList = file.listFiles();
                for (int i = 0; fileList != null && i < fileList.length; i++) {
                    size += getSize(fileList[i]);
                }
            } else {
                // Bytes are divided by 1024 twice, so 2,097,152 bytes count as 2.0; a missing path
                // adds 0 and directories are summed recursively.
                size = (double) file.length() / 1024 / 1024;
            }
        }
        return size;
    }
}
