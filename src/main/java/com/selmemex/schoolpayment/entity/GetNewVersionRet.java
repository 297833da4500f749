/*
 * Server response that adds a VersionInfo object to the code and message inherited from Result; it
 * stays null until set.
 */
package com.selmemex.schoolpayment.entity;

import java.io.Serializable;

public class GetNewVersionRet extends Result implements Serializable {
    private static final long serialVersionUID = 1L;
    private VersionInfo versioninfo;

    public VersionInfo getVersioninfo() {
        return versioninfo;
    }

    public void setVersioninfo(VersionInfo versioninfo) {
        this.versioninfo = versioninfo;
    }
}
