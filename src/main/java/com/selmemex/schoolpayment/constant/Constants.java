/*
 * Shared constants: storage paths, log settings, module types, names of the files holding saved
 * user and account data, and an intent extra key.
 */
package com.selmemex.schoolpayment.constant;

import android.os.Environment;

public class Constants {

    /**
     * Base directories
     */
    public static String SD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String BASE_SD_DIR = SD_DIR + "/.schoolpayment";
    public static final String BASE_NORMAL_FILE_DIR = BASE_SD_DIR + "/files";

    public static final int NOTIFICATION_ID_UPDATE = 0;

    //是否记录log
    public static final boolean LOG_ENABLE = false;
    //log文件
    public static final String log_file = "/data/data/com.selmemex.schoolpayment/logFile";

    public static final int TYPE_TMODULE_COMMON = 0;//通用模块
    public static final int TYPE_TMODULE_XIAOBEN = 1;//校本模块

    public static final String APP_FILE_USER = "user";//用户信息文件
    public static final String APP_FILE_ACCOUNT = "last_login_acount";//上次登录帐号信息文件

    /**
     * Key under which Result passes the update URL to UpdateService.
     */
    public static final String COMMON_URL = "url";
}
