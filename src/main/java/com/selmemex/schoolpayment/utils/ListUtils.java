/*
 * Null-tolerant size lookup, so callers can test for emptiness without a separate null check.
 */
package com.selmemex.schoolpayment.utils;

import java.util.List;

/**
 * List 工具
 */
public class ListUtils {

    /**
     * 列表长度，null 为 0
     */
    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
