/*
 * Source-retained annotation that defines four int cache level constants, numbered 1 to 4.
 */
package com.okhttplib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CacheLevel {
    int FIRST_LEVEL = 1;
    int SECOND_LEVEL = 2;
    int THIRD_LEVEL = 3;
    int FOURTH_LEVEL = 4;
}
