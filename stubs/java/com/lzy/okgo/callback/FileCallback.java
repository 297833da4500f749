// Small stand-in written for this project (not the library's code), written from the app's calls.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ResponseBody;

/**
 * Writes the answer's body to destFileDir/destFileName. onStart, downloadProgress (at most about
 * every 100 ms, plus a final one), onSuccess and onError run on the main thread; nothing more is
 * called once the call is cancelled.
 */
public abstract class FileCallback implements Callback {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public void onStart(Request<File, ? extends Request> request) {
    }

    public void onError(Response<File> response) {
    }

    public void downloadProgress(Progress progress) {
    }

    public abstract void onSuccess(Response<File> response);

    @Override
    public void onFailure(Call call, IOException e) {
        post(call, new Runnable() {
            @Override
            public void run() {
                // This error Response holds only a null body, whereas OkGo's error Response also
                // carries the exception.
                onError(new Response<File>(null));
            }
        });
    }

    @Override
    public void onResponse(Call call, okhttp3.Response response) {
        try {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            File dir = new File(destFileDir);
            dir.mkdirs();
            // A null destFileName throws NullPointerException here, which the IOException catch
            // does not handle; OkGo's FileCallback instead takes the name from the response or the
            // url.
            final File file = new File(dir, destFileName);
            ResponseBody body = response.body();
            long total = body.contentLength();
            long current = 0;
            long last = System.currentTimeMillis();
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - last >= 100) {
                        last = now;
                        progress(call, current, total);
                    }
                }
            } finally {
                out.close();
            }
            progress(call, current, total > 0 ? total : current);
            post(call, new Runnable() {
                @Override
                public void run() {
                    onSuccess(new Response<>(file));
                }
            });
        } catch (IOException e) {
            onFailure(call, e);
        } finally {
            response.close();
        }
    }

    private void progress(Call call, long current, long total) {
        final Progress p = new Progress();
        p.currentSize = current;
        p.totalSize = total;
        p.fraction = total > 0 ? (float) current / total : 0;
        post(call, new Runnable() {
            @Override
            public void run() {
                downloadProgress(p);
            }
        });
    }

    // 切到主线程；已取消的请求不再回调
    private void post(final Call call, final Runnable r) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) r.run();
            }
        });
    }
}
