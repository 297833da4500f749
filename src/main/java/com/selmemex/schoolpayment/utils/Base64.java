/*
 * Thin wrappers over android.util.Base64 with NO_WRAP, so encoded text has no line breaks and
 * decode expects the same form.
 */
package com.selmemex.schoolpayment.utils;

/**
 * 标准Base64编码/解码（不换行）
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String s) {
        return android.util.Base64.decode(s, android.util.Base64.NO_WRAP);
    }
}
