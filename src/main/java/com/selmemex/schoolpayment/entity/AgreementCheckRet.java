/*
 * Extends Result with a single status string, which this class only exposes for reading and never
 * sets.
 */
package com.selmemex.schoolpayment.entity;

import java.io.Serializable;

/**
 * 协议阅读状态（"READ"为已读）
 */
public class AgreementCheckRet extends Result implements Serializable {
    private static final long serialVersionUID = 1L;
    private String status;

    public String getStatus() {
        return status;
    }
}
