/*
 * Provides static methods named after log levels that take a tag and a message but have empty
 * bodies, plus printToFile, which appends text to the file at Constants.log_file. Before writing,
 * printToFile creates any missing parent directories and the file, and reports setup problems
 * through Logger.d.
 */
package com.selmemex.schoolpayment.utils.log;

import com.selmemex.schoolpayment.constant.Constants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class LogFile {
    private static final String TAG = "LogFile";

    public static void i(String TAG, String msg) {
    }

    public static void e(String TAG, String msg) {
    }

    public static void d(String TAG, String msg) {
    }

    public static void v(String TAG, String msg) {
    }

    public static void w(String TAG, String msg) {
    }

	/**
	 * 打印log到文件
	 */
	public static void printToFile(String content) {
		File logFile = new File(Constants.log_file);
		// 不存在文件并创建父目录
		if (!logFile.getParentFile().exists() && !logFile.getParentFile().mkdirs()) {
			Logger.d(TAG, "printToFile", "创建日志父路径异常！");
		} else {
			if (!logFile.exists()) {
				try {
					logFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					Logger.d(TAG, "printToFile", "IO异常：" + e.toString());
				}
			}
			// Each entry ends with CRLF, so appending "a" stores "a\r\n".
			content += "\r\n";

			try {
				// The true flag opens the file in append mode, so earlier entries are kept.
				FileOutputStream fos = new FileOutputStream(logFile, true);
				OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
				BufferedWriter bw = new BufferedWriter(osw);
				bw.write(content);
				bw.close();
			} catch (Exception e) {
			}

		}
	}
}
