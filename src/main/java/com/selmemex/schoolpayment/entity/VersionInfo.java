/*
 * Serializable holder for two strings, versions and url, which this class only exposes for reading
 * and never sets.
 */
package com.selmemex.schoolpayment.entity;

import java.io.Serializable;

/**
 * 最新版本信息：版本号和安装包地址
 */
public class VersionInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String versions;
    private String url;

    public String getVersions() {
        return versions;
    }

    public String getUrl() {
        return url;
    }
}
