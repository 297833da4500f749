/*
 * Reports whether external storage is mounted, which DataCleanManager checks before adding the
 * external cache dir.
 */
package com.selmemex.schoolpayment.utils;

import android.os.Environment;

/**
 * 通用工具
 */
public class CommUtil {

    /**
     * sd卡是否可用
     */
    public static boolean checkSdCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
