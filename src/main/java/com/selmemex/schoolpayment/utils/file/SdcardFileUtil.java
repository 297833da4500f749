/*
 * Resolves directories and file paths under Constants.BASE_SD_DIR; createDir also creates the
 * directory chain, while getFullPath only builds the path.
 */
package com.selmemex.schoolpayment.utils.file;

import com.selmemex.schoolpayment.constant.Constants;

import java.io.File;

/**
 * sd卡路径管理，所有目录都在Constants.BASE_SD_DIR下
 */
public class SdcardFileUtil extends FileUtilBase {

    @Override
    public String createDir(String dirName) {
        File file = new File(Constants.BASE_SD_DIR, dirName);
        // The mkdirs result is ignored, so the path is returned even when creation failed.
        file.mkdirs();
        return file.getAbsolutePath();
    }

    @Override
    public String getFullPath(String dir, String fileName) {
        File file = new File(Constants.BASE_SD_DIR, dir);
        // A null file name resolves to the directory path itself.
        return new File(file, fileName != null ? fileName : "").getAbsolutePath();
    }
}
