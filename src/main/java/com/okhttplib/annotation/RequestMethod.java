/*
 * Source-retained annotation that defines int request-method codes: POST is 1 and GET is 2.
 */
package com.okhttplib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RequestMethod {
    int POST = 1; //post请求
    int GET = 2; //get请求
}
