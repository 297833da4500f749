package com.selmemex.schoolpayment.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 用其他应用打开文件
 */
public class OpenFileUtil {

    /**
     * 按扩展名生成打开文件的 Intent
     */
    public static Intent getOpenFileIntent(Context context, String filePath) {
        File file = new File(filePath);
        String name = file.getName();
        // Lower-cased so "Report.PDF" maps like "pdf". A name with no dot gives lastIndexOf -1, so
        // the whole name becomes ext and usually falls to the default.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(file), getMimeType(ext));
        return intent;
    }

    private static String getMimeType(String ext) {
        switch (ext) {
            case "pdf":
                return "application/pdf";
            case "doc":
                return "application/msword";
            case "docx":
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls":
                return "application/vnd.ms-excel";
            case "xlsx":
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "ppt":
                return "application/vnd.ms-powerpoint";
            case "pptx":
                return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case "txt":
                return "text/plain";
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
                // All image extensions share one wildcard type, so any image viewer can match.
                return "image/*";
            case "apk":
                return "application/vnd.android.package-archive";
            default:
                return "*/*";
        }
    }

    /**
     * 是否有应用能处理该 Intent
     */
    public static boolean isIntentExist(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY matches the way startActivity resolves an implicit intent, so an
        // empty result means starting it would find no app.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
