/*
 * Login response carrying the User alongside Result's code and message; the field is public and
 * also has a getter and setter.
 */
package com.selmemex.schoolpayment.entity;

import java.io.Serializable;

public class LoginRet extends Result implements Serializable {
    private static final long serialVersionUID = 1L;

    public User userinfo;

    public User getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(User userinfo) {
        this.userinfo = userinfo;
    }

}
