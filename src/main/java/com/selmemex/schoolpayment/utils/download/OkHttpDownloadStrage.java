/*
 * Downloads one URL into a file synchronously on the calling thread. The body is streamed to disk
 * in 8 KB chunks while volatile counters record the bytes written and the length the server
 * reported. Another thread can call stop(), which sets a flag checked between chunks and cancels
 * the OkHttp call, so a blocking execute() or read ends and downloadFile returns false. The flag
 * is never reset, so a stopped instance cannot download again.
 */
package com.selmemex.schoolpayment.utils.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用 OkHttp 同步下载文件，边写边记录已下载大小
 */
public class OkHttpDownloadStrage implements DownloadStrage {

    /**
     * One client is shared by all instances so they reuse its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private volatile Call call;
    private volatile boolean stopped;
    private volatile long downloadSize;
    private volatile long fileSize;

    @Override
    public boolean downloadFile(String resourceUrl, String outputAbsoluteFilePath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            call = client.newCall(new Request.Builder().url(resourceUrl).build());
            // Checked after the call is stored: a stop() that ran before the assignment saw a null
            // call and could not cancel it, so it is caught here instead.
            if (stopped) {
                return false;
            }
            Response response = call.execute();
            if (!response.isSuccessful()) {
                response.close();
                return false;
            }
            // contentLength is -1 when the server sends no length, so getFileSize then reports -1.
            fileSize = response.body().contentLength();
            File file = new File(outputAbsoluteFilePath);
            file.getParentFile().mkdirs();
            in = response.body().byteStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // stopped is read before every read(), so a stop takes effect after at most one more
            // chunk.
            while (!stopped && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                downloadSize += len;
            }
            out.flush();
            // A stop that lands after the last chunk still reports failure, even if the file is
            // complete.
            return !stopped;
        } catch (IOException e) {
            e.printStackTrace();
            // Cancelling the call makes execute() or read() throw IOException, which ends up here
            // as a plain failure.
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public long getDownloadSize() {
        return downloadSize;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    @Override
    public void stop() {
        stopped = true;
        if (call != null) {
            call.cancel();
        }
    }
}
