/*
 * Static file helpers: path queries handed to FileUtilBase, create, exist and delete checks on
 * java.io.File, Java serialization of one object per file under the app's files folder, splitting
 * a path into folder and name, and readable size strings. Failures in creating, serializing or
 * reading files are caught, printed and returned as false or null. Building the internal field,
 * which happens when this class is first loaded, captures App.getContext() at that moment.
 */
package com.selmemex.schoolpayment.utils.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtil {

    private static final String TAG = FileUtil.class.getSimpleName();
    // 外置sdcard
    public static final SdcardFileUtil sdcard = new SdcardFileUtil();
    // 系统内置存储
    public static final InternalFileUtil internal = new InternalFileUtil();

    // Static Methods:
    // #################################################################################################################
    public static boolean isDirectory(String filePath) {
        return FileUtilBase.isDirectory(filePath);
    }

    public static String getFileName(String url) {
        return FileUtilBase.getFileName(url);
    }

    public static String getDirectoryPath(String filePath, boolean includeSlash) {
        return FileUtilBase.getDirectoryPath(filePath, includeSlash);
    }

    /**
     * Makes any missing parent folders first, ignoring that step's result. When createNewFile
     * returns false because the file already exists, that File is still returned, so null comes
     * only from an IOException.
     */
    public static File createAbsoluteFile(String dir, String fileName) {
        File directoryFile = new File(dir);
        directoryFile.mkdirs();
        File file = new File(dir, fileName);
        try {
            file.createNewFile();

        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    public static boolean isAbsoluteFileExist(String dir, String fileName) {
        File file = new File(dir, fileName);
        return file.exists();
    }

    public static boolean isAbsoluteFileExist(String fullPath) {
        File file = new File(fullPath);
        return file.exists();
    }

    /**
     * Returns true whenever the file existed before the call, whether or not delete() succeeded.
     */
    public static boolean removeAbsoluteFile(String dir, String fileName) {
        boolean removed = false;
        File file = new File(dir, fileName);
        if (file.exists()) {
            file.delete();
            removed = true;
        }
        return removed;
    }

    /**
     * Also returns true when the path is missing or names a directory, because only an existing
     * regular file is deleted.
     */
    public static boolean deleteFile(String filePath){
        File file=new File(filePath);
        if(file.exists() && file.isFile()){
            return file.delete();
        }else{
            return true;
        }
    }

    /**
     * Writes to getFilesDir()/fileName and replaces any earlier content. Data that is not
     * serializable makes writeObject throw, so the method returns false.
     */
    public static boolean saveObjectToFile(Context context, String fileName, Object data) {
        File file = new File(context.getFilesDir() + "/" + fileName);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            if (out != null) {
                out.writeObject(data);
                out.flush();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Reads back one object that saveObjectToFile wrote under the same name. It returns null when
     * the file is missing or reading fails, and the caller must cast the result.
     */
    public static Object getObjFromFile(Context context, String fileName) {
        File file = new File(context.getFilesDir() + "/" + fileName);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fileIn = null;
        ObjectInputStream in = null;
        Object data = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(fileIn);
            if (in != null) {
                data = in.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * 根据完整的文件路径，获取文件夹路径和文件名称
     *
     * @return 0：文件夹路径  1：文件名称
     */
    public static String[] getDirAndFileName(String dirAndFileName) {
        try {
            // Splits at the last slash, so "/a/b.txt" gives idx 2 and {"/a", "b.txt"}. A path with
            // no slash or only a leading one, such as "/b.txt", returns null. A null input also
            // returns null through the caught exception.
            int idx = dirAndFileName.lastIndexOf("/");
            if (idx > 0) {
                String dir = dirAndFileName.substring(0, idx);
                String fileName = dirAndFileName.substring(idx + 1);
                return new String[]{dir, fileName};
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Picks the largest unit, in steps of 1024, that keeps the value at least 1. For 1536 the
     * result is "1KB", since KB is cut to an integer. For 3500000 the value is 3.3378 MB, written
     * as "3.33MB". Negative sizes stay in bytes. Sizes of 1024 TB or more fall through every
     * branch and return null.
     */
    public static String formatSize(long size) {
        String str = null;
        double unit = 1024.0;
        double tmpSize = size;
        if (tmpSize / unit < 1) {
            str = (int) tmpSize + "B";
        } else if (tmpSize / unit / unit < 1) {
            int num = (int) (tmpSize / unit);
            str = num + "KB";
        } else if (tmpSize / unit / unit / unit < 1) {
            double num = leaveTwo(tmpSize, 1024 * 1024);
            str = num + "MB";
        } else if (tmpSize / unit / unit / unit / unit < 1) {
            double num = leaveTwo(tmpSize, 1024 * 1024 * 1024);
            str = num + "GB";
        } else if (tmpSize / unit / unit / unit / unit / unit < 1) {
            double num = leaveTwo(tmpSize, 1024L * 1024 * 1024 * 1024);
            str = num + "TB";
        }
        return str;
    }

    /**
     * Cuts toward zero to two decimals rather than rounding: 3.3378 becomes 333 hundredths, then
     * 3.33.
     */
    private static double leaveTwo(double size, long divisor) {
        return (int) (size / divisor * 100) * 1.0 / 100;
    }

}
