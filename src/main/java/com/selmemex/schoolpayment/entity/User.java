/*
 * Realm-persisted profile of the signed-in user, also Serializable so it can be written to file or
 * passed along. userid is the Realm primary key, so it must be unique among stored users. Token
 * reads getUserid from App.user to build request strings. All fields are plain getters and setters
 * with no checks.
 */
package com.selmemex.schoolpayment.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class User extends RealmObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String username;// 系统用户账号
    private String usercode;// 用户类别
    private String roleid;// 角色ID
    private String name;// 用户名称
    @PrimaryKey
    private String userid;// 老师或学生Id
    private String idcard;// 身份证号
    /**
     * Kept apart from the access_token held by Token; nothing here copies one into the other.
     */
    private String access_token;// TOKEN
    private String mobile;// 电话

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
