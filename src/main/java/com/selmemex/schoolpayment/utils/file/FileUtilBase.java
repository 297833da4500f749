/*
 * Base for storage-location helpers. Subclasses choose the root under which createDir and
 * getFullPath resolve names, while the static helpers split slash-separated paths or URLs by plain
 * string search.
 */
package com.selmemex.schoolpayment.utils.file;

import java.io.File;

/**
 * 存储路径管理基类（内置存储、sd卡）
 */
public abstract class FileUtilBase {

    public abstract String createDir(String dirName);

    public abstract String getFullPath(String dir, String fileName);

    public static boolean isDirectory(String filePath) {
        return new File(filePath).isDirectory();
    }

    /**
     * 取最后一个"/"之后的部分
     */
    public static String getFileName(String url) {
        // With no slash, lastIndexOf gives -1 and the whole string is returned; a trailing slash
        // yields "". For example, "a/b/c.pdf" gives "c.pdf".
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * 取最后一个"/"之前的部分，includeSlash时包含该"/"
     */
    public static String getDirectoryPath(String filePath, boolean includeSlash) {
        int idx = filePath.lastIndexOf('/');
        if (idx < 0) {
            return "";
        }
        // For example, "/x/y.pdf" gives "/x/" with the slash and "/x" without it.
        return filePath.substring(0, includeSlash ? idx + 1 : idx);
    }
}
