/*
 * Collects the cache locations: the WebView data folder and databases, the internal cache dir and,
 * when the sd card is mounted, the external cache dir. Sizing and deleting both walk those
 * locations recursively. Sizes are summed in bytes and formatted by FileUtil.formatSize.
 */
package com.selmemex.schoolpayment.utils;

import android.content.Context;

import com.selmemex.schoolpayment.utils.file.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 缓存大小与清除：内部缓存、sd卡缓存和 WebView 缓存。
 * getFilesDir() 下的登录文件(user、last_login_acount)不动。
 */
public class DataCleanManager {

    /**
     * 缓存总大小，如 "1.5MB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = 0;
        for (File file : getCacheFiles(context)) {
            size += getFolderSize(file);
        }
        return FileUtil.formatSize(size);
    }

    /**
     * 清除 WebView 的缓存和数据库
     */
    public static void clearWebViewCache(Context context) {
        for (File file : getWebViewFiles(context)) {
            deleteFile(file);
        }
    }

    /**
     * 清除本应用所有缓存
     */
    public static void cleanApplicationData(Context context) {
        for (File file : getCacheFiles(context)) {
            deleteFile(file);
        }
    }

    private static List<File> getCacheFiles(Context context) {
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list that would
        // reject add.
        List<File> files = new ArrayList<>(getWebViewFiles(context));
        files.add(context.getCacheDir());
        if (CommUtil.checkSdCardExist() && context.getExternalCacheDir() != null) {
            files.add(context.getExternalCacheDir());
        }
        return files;
    }

    // /data/data/包名/ 下 WebView 的缓存目录和数据库
    private static List<File> getWebViewFiles(Context context) {
        // The parent of the files directory is the app's data directory, where the WebView folder
        // sits beside files.
        File dataDir = context.getFilesDir().getParentFile();
        return Arrays.asList(new File(dataDir, "app_webview"),
                context.getDatabasePath("webview.db"),
                context.getDatabasePath("webviewCache.db"));
    }

    private static long getFolderSize(File file) {
        // A path that does not exist is neither a file nor listable, so it adds 0.
        long size = file.isFile() ? file.length() : 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Children go first because a directory is removed only when empty. The cache directory
        // itself is deleted too, and each delete result is ignored.
        file.delete();
    }
}
