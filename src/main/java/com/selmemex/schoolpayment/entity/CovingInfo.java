/*
 * Serializable holder for a single picture URL string, with a getter and setter and a fixed
 * serialVersionUID.
 */
package com.selmemex.schoolpayment.entity;

import java.io.Serializable;

/**
 * 封面图片
 */
public class CovingInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String picurl;

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }
}
