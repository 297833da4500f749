/*
 * Builds absolute paths under the app's private files, cache and external cache folders, and
 * creates named private folders through Context.getDir. It uses the context that App.getContext()
 * returned when the instance was built. Each path method passes its base folder to
 * getAbsoluteFilePath, which joins that base with the caller's folder and file name.
 */
package com.selmemex.schoolpayment.utils.file;

import android.content.Context;

import com.selmemex.schoolpayment.application.App;
import com.selmemex.schoolpayment.utils.log.CLog;

import java.io.File;

/***
 * Internal storage path management class
 */
public class InternalFileUtil extends FileUtilBase {

    private static final String TAG = InternalFileUtil.class.getSimpleName();
    // variables:
    // #################################################################################################################
    // Application context
    private Context mContext = null;

    // Constructor:
    // #################################################################################################################
    InternalFileUtil() {
        mContext = App.getContext();
    }

    // public methods:
    // #################################################################################################################
    @Override
    public String createDir(String dirName) {
        // getDir creates the folder on first use and returns it, so the same call also finds
        // folders that already exist. The absolute path is logged through CLog.v.
        File file = mContext.getDir(dirName, Context.MODE_PRIVATE);
        String fullpath = file.getAbsolutePath();
        CLog.v(TAG, fullpath);
        return fullpath;
    }

    @Override
    public String getFullPath(String dir, String fileName) {
        return getAbsoluteFilePath(mContext.getFilesDir().getAbsolutePath(), dir, fileName);
    }

    // FileUitls - InternalFile
    // #################################################################################################################
    public String getInternalCacheFilePath(String dir, String fileName) {
        return getAbsoluteFilePath(mContext.getCacheDir().getAbsolutePath(), dir, fileName);
    }

    public String getExternalCacheFilePath(String dir, String fileName) {
        // getExternalCacheDir() returns null when external storage is unavailable, and so does this.
        File cacheDir = mContext.getExternalCacheDir();
        return cacheDir == null ? null : getAbsoluteFilePath(cacheDir.getAbsolutePath(), dir, fileName);
    }

    // private methods:
    // #################################################################################################################
    private String getAbsoluteFilePath(String internalDir, String dir, String fileName) {
        String separator = "";
        String internalFilePath = "";
        if (dir.endsWith("/") == false) {
            separator = "/";
        }
        if (dir.startsWith(internalDir) == false) {
            internalFilePath = internalDir;
        }
        fileName = (fileName != null) ? fileName : "";
        return internalFilePath + dir + separator + fileName;
    }

}
