/*
 * Formats the current time with a new SimpleDateFormat per call, in the default locale and time
 * zone, using a pattern such as "yyyy-MM-dd".
 */
package com.selmemex.schoolpayment.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 按格式返回当前时间
     */
    public static String getCurTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
