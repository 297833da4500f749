/*
 * Prints "method->msg" to Logcat at debug, info or error level while isDebug is true.
 */
package com.selmemex.schoolpayment.utils.log;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class Logger {
    /**
     * Only assigned here, so all three methods print to Logcat.
     */
    private static boolean isDebug = true;

    //自设-->Logcat
    public static void d(String TAG, String method, String msg) {
        //提示:若完成日志输出,请把isDebug设置为false
        if (isDebug) {
            Log.d(TAG, method + "->" + msg);
        }
        // Whatever isDebug is, d also builds a line of the form "MM-dd HH:mm:ss.SSS  TAG -> method
        // -> msg" and passes it to LogFile.d.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        String s = sdf.format(date);
        LogFile.d(TAG, s + "  " + TAG + " -> " + method + " -> " + msg);
    }

    //内置-->Logcat
    public static void i(String TAG, String method, String msg) {
        //提示:若完成日志输出,请把isDebug设置为false
        if (isDebug) {
            Log.i(TAG, method + "->" + msg);
        }
    }

    //内置-->Logcat
    public static void e(String TAG, String method, String msg) {
        //提示:若完成日志输出,请把isDebug设置为false
        if (isDebug) {
            Log.e(TAG, method + "->" + msg);
        }
    }
}
