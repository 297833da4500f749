/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lowercase hex characters, two for
 * each of the 16 digest bytes.
 */
package com.selmemex.schoolpayment.utils;

import java.security.MessageDigest;

/**
 * MD5摘要（UTF-8，小写十六进制）
 */
public class DecodingAndEncoding {

    public static String Md5(String str) {
        StringBuilder sb = new StringBuilder();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
