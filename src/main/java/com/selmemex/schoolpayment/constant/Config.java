/*
 * Global switch; when true, App skips installing the crash handler.
 */
package com.selmemex.schoolpayment.constant;

public class Config {

    public static boolean isDebugMode = false;
}
