/*
 * Static helpers for the logged-in session and a few string rules. Login state lives in
 * App.account, App.user and App.token. save writes it to memory and files, getUserInfoFromFile
 * reads it back, and clearUserInfo empties only the in-memory user. The rest are pure string
 * functions for versions, URLs, passwords and the request checksum; getCheckSum hashes through
 * DecodingAndEncoding.Md5, and getFinalUrl reads the version from PackageUtil.
 */
package com.selmemex.schoolpayment.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selmemex.schoolpayment.R;
import com.selmemex.schoolpayment.activity.DocDownloadActivity;
import com.selmemex.schoolpayment.application.App;
import com.selmemex.schoolpayment.constant.Constants;
import com.selmemex.schoolpayment.entity.Account;
import com.selmemex.schoolpayment.entity.DownloadInfoBean;
import com.selmemex.schoolpayment.entity.Token;
import com.selmemex.schoolpayment.entity.User;
import com.selmemex.schoolpayment.utils.file.FileUtil;

/**
 * 常用工具：登录用户的保存/读取、版本比较、下载地址解析、密码规则、校验码
 */
public class CustomUtil {

    /**
     * 从文件读取上次登录的用户和帐号
     */
    public static void getUserInfoFromFile(Context context) {
        App.account = (Account) FileUtil.getObjFromFile(context, Constants.APP_FILE_ACCOUNT);
        App.user = (User) FileUtil.getObjFromFile(context, Constants.APP_FILE_USER);
        // Token的构造读取App.user，所以先设置用户
        if (App.user != null) {
            // Without a stored user, App.token keeps whatever value it already had.
            App.token = new Token(App.user.getAccess_token());
        }
    }

    /**
     * 保存登录帐号和用户到全局变量和文件
     */
    public static void save(Context context, Account account, User user) {
        App.account = account;
        App.user = user;
        App.token = new Token(user.getAccess_token());
        // Written under the same file names getUserInfoFromFile reads, so a later start restores
        // this session.
        FileUtil.saveObjectToFile(context, Constants.APP_FILE_ACCOUNT, account);
        FileUtil.saveObjectToFile(context, Constants.APP_FILE_USER, user);
    }

    /**
     * 清除内存中的登录用户
     */
    public static void clearUserInfo() {
        App.user = null;
        // The token becomes an empty one rather than null. App.account and the saved files are
        // left as they are, so the next read from file restores them.
        App.token = new Token("");
    }

    /**
     * 新版本号是否高于当前版本号，逐段按数字比较
     */
    public static boolean compareVersion(String newVersion, String curVersion) {
        String[] n = newVersion.split("\\.");
        String[] c = curVersion.split("\\.");
        // Missing segments count as 0, so "1.0" against "1" is equal and returns false, while
        // "1.10" against "1.9" compares 10 with 9 and returns true.
        for (int i = 0; i < Math.max(n.length, c.length); i++) {
            int a = i < n.length ? toInt(n[i]) : 0;
            int b = i < c.length ? toInt(c[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private static int toInt(String s) {
        // Non-digit characters are dropped, so "2b" reads as 2 and a segment with no digits reads
        // as 0.
        s = s.replaceAll("\\D", "");
        return s.length() == 0 ? 0 : Integer.parseInt(s);
    }

    /**
     * 取URL最后一段作为文件名（去掉?和#之后的部分）
     */
    public static String getFileNameHasExtension(String url) {
        int idx = url.indexOf('?');
        if (idx >= 0) url = url.substring(0, idx);
        idx = url.indexOf('#');
        if (idx >= 0) url = url.substring(0, idx);
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * 文件扩展名（不含点），没有时返回""
     */
    public static String getFileExtension(String url) {
        String name = getFileNameHasExtension(url);
        int idx = name.lastIndexOf('.');
        // Only the last dot counts, so "a.tar.gz" gives "gz".
        return idx >= 0 ? name.substring(idx + 1) : "";
    }

    /**
     * 打开文档下载界面
     */
    public static void skip2DocDownloadActivity(Activity activity, String businesstype, String businessvalue,
                                                DownloadInfoBean downloadInfoBean, boolean isPersonalCenter) {
        Intent intent = new Intent(activity, DocDownloadActivity.class);
        intent.putExtra("business_type", businesstype);
        intent.putExtra("business_value", businessvalue);
        // This putExtra overload compiles only because DownloadInfoBean is Serializable or
        // Parcelable.
        intent.putExtra("download_info_bean", downloadInfoBean);
        intent.putExtra("is_personal_center", isPersonalCenter);
        activity.startActivity(intent);
    }

    /**
     * 密码规则：8-20位字母和数字，至少一个数字和一个大写字母
     */
    public static boolean isPwdValid(Context context, String pwd) {
        // A whitespace-only password is treated as empty and gets its own message.
        if (pwd == null || "".equals(pwd.trim())) {
            ToastUtil.show(context, "密码不能为空");
            return false;
        } else if (!pwd.matches("^(?=.*?[A-Za-z]+)(?=.*?[0-9]+)(?=.*?[A-Z])[\\da-zA-Z]{8,20}$")) {
            // Letters and digits only, 8 to 20 long, with at least one digit and one uppercase
            // letter. "Abcdefg1" passes; "abcdefg1" (no uppercase) and "Abc 1234x" (space) fail.
            ToastUtil.show(context, R.string.pwd_rule);
            return false;
        }
        return true;
    }

    /**
     * 地址后加上客户端类型和版本号
     */
    public static String getFinalUrl(String url) {
        String sep = "?";
        if (url.contains("?")) {
            // Example: "a" gets "?", "a?x=1" gets "&", and "a?" or "a?x=1&" gets no separator
            // before the added parameters.
            sep = url.endsWith("?") || url.endsWith("&") ? "" : "&";
        }
        return url + sep + "clienttype=ANDROID&version=" + PackageUtil.getVersion(App.getContext());
    }

    /**
     * 校验码：六个值按顺序拼接后取MD5
     */
    public static String getCheckSum(String accessToken, String timestamp, String nonce, String uid,
                                     String deviceType, String version) {
        // Values are joined with no separator, so their order is part of the checksum; a null
        // argument is joined as the text "null".
        return DecodingAndEncoding.Md5(accessToken + timestamp + nonce + uid + deviceType + version);
    }
}
