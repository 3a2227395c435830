/*
 * Measures and empties the app's cache: always the internal cache directory, and the external
 * cache directory only when external storage is mounted. Sizes are summed recursively over regular
 * files and formatted as a B, KB, MB or GB string. Clearing removes each directory's contents but
 * keeps the cache roots themselves.
 */
package com.example.excellent_branch.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小与清除：应用的内部缓存目录和外部缓存目录
 */
public class CleanDataUtils {

    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalCacheDir can return null; getFolderSize counts null as 0.
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes what the folder holds; the folder itself stays.
     */
    private static void deleteDir(File dir) {
        // Null or non-directory input is ignored, so a missing external cache directory does no
        // harm.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        // listFiles returns null on an I/O error; nothing is deleted then.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A subfolder is emptied first because File.delete fails on a directory that is
                // not empty.
                deleteDir(child);
            }
            // A failed delete is not reported; the item stays and is counted in the next size
            // check.
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null) {
            return size;
        }
        // listFiles is also null for a plain file, so a root that is not a directory counts as 0
        // bytes.
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return size;
        }
        for (File child : fileList) {
            if (child.isDirectory()) {
                size += getFolderSize(child);
            } else {
                // Only regular file lengths add up; directory entries themselves add nothing.
                size += child.length();
            }
        }
        return size;
    }

    /**
     * 格式化单位：1023 → "1023B"，1536 → "1.50KB"，3 MB → "3.00MB"
     */
    private static String getFormatSize(double size) {
        // Each step divides by 1024, and the first quotient below 1 picks the previous unit. For
        // example, 5368709120 bytes gives 5242880 KB, then 5120 MB, then 5 GB, which formats as
        // "5.00GB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return (long) size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // new BigDecimal(double) keeps the exact binary value; HALF_UP rounds it to two
            // places, and toPlainString avoids exponent notation.
            return new BigDecimal(kiloByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + "GB";
    }
}
