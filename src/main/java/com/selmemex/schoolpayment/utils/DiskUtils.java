package com.selmemex.schoolpayment.utils;

import com.selmemex.schoolpayment.constant.Constants;

/**
 * sd卡上的目录
 */
public class DiskUtils {

    // 文档下载目录
    public static String DOWNLOAD_PATH = Constants.BASE_SD_DIR + "/download";
}
