/*
 * Keeps long values in a private "preferences" file and returns -1 for any key that was never
 * written, so a caller can tell a missing value from a real one.
 */
package com.selmemex.schoolpayment.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存long值（如已下载文件的长度），没有时返回-1
 */
public class PreferencesUtil {

    private static final String FILE_NAME = "preferences";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, -1);
    }

    public static void putLong(Context context, String key, long value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // getLong straight after this call already sees the new value.
        sp(context).edit().putLong(key, value).apply();
    }
}
