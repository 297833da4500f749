/*
 * Serializable login account that keeps the password both as given and Base64-encoded; setting the
 * password always refreshes the encoded copy, and getPasswords decodes that copy back.
 */
package com.selmemex.schoolpayment.entity;

import com.selmemex.schoolpayment.utils.Base64;

import java.io.Serializable;

/**
 * 账号信息
 */
public class Account implements Serializable {
    private static final long serialVersionUID = 1L;
    public String account;// 帐号
    private String password;// 密码
    public String passwordencode;// Base64编码后的密码

    public Account(String account, String password) {
        this.account = account;
        // 密码编码存放
        this.password = password;
        setPasswordsencode();
    }

    public Account() {

    }

    /**
     * Returns null if decoding throws.
     */
    public String getPasswords() {
        String newpwd = null;
        try {
            // 密码解码输出
            newpwd = new String(Base64.decode(passwordencode));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newpwd;
    }

    /**
     * Reads password; if it is null, the resulting exception is caught and passwordencode keeps
     * its previous value.
     */
    public void setPasswordsencode() {
        try {
            this.passwordencode = Base64
                    .encodeBytes(password.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPassword(String password) {
        this.password = password;
        // 密码编码存放
        setPasswordsencode();
    }
}
