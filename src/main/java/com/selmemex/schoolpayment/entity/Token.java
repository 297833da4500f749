/*
 * Request credential that holds an access token and, on demand, produces a Base64 string of seven
 * comma-separated parts: access token, timestamp, random nonce, user id, the literal ANDROID, app
 * version and a checksum computed by CustomUtil from the first six. The user id and version are
 * read from App at each getToken call, not from the fields filled by the constructor.
 */
package com.selmemex.schoolpayment.entity;

import com.selmemex.schoolpayment.application.App;
import com.selmemex.schoolpayment.utils.Base64;
import com.selmemex.schoolpayment.utils.CustomUtil;
import com.selmemex.schoolpayment.utils.DateUtil;
import com.selmemex.schoolpayment.utils.PackageUtil;

import java.io.Serializable;

public class Token implements Serializable {

    private static final long serialVersionUID = 1L;

    private String access_token;// 访问令牌
    private String userId;// 用户id
    private String deviceType;// 设备类型
    private String versionName;// 版本号

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Reads App.user and App.getContext at construction; when either is absent, the matching field
     * is set to an empty string.
     */
    public Token(String token) {
        this.access_token = token;
        if(App.user != null)
            this.userId = App.user.getUserid();
        else
            this.userId = "";
        this.deviceType = "ANDROID";
        if(App.getContext() != null)
            this.versionName = PackageUtil.getVersion(App.getContext());
        else
            this.versionName = "";
    }

      public String getToken() {
        String token = "";
        // A null token is replaced permanently, so later calls see the replaced value too.
        if ( null == access_token) {
            access_token = "";
        }
        String uid = "";
        User info = App.user;
        if (info!=null) {
            uid = info.getUserid();
        }
        String timestamp = DateUtil.getCurTime("yyyyMMddHHmmsss");
        // Math.random() is in [0,1), so the value runs from 100000 to 999999 and always has six
        // digits; for example, 0.5 gives (4.5+1)*100000 = 550000.
        String nonce = String.valueOf(((int) ((Math.random() * 9 + 1) * 100000)));
        String version = PackageUtil.getVersion(App.getContext());
        token = access_token + "," + timestamp + "," + nonce + "," + uid + ",ANDROID," + version
                + "," + CustomUtil.getCheckSum( access_token, timestamp,
                nonce, uid, "ANDROID", version);

        String data = "";
        try {
            data = Base64.encodeBytes(token.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
