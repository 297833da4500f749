/*
 * Reads this app's versionName from PackageManager. Any failure is printed and turned into an
 * empty string, which getFinalUrl then sends as the version.
 */
package com.selmemex.schoolpayment.utils;

import android.content.Context;

/**
 * 应用包信息
 */
public class PackageUtil {

    /**
     * 版本名，失败时返回""
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
