/*
 * Runs one apk download at a time. onStartCommand starts a background thread with a fresh
 * OkHttpDownloadStrage, saves the file under Constants.BASE_NORMAL_FILE_DIR, and posts the outcome
 * to the main thread. There it opens the installer on success, or shows a toast on failure, and
 * then stops the service. The static stop flag and downloadStrage are shared with callers that
 * poll through hasStop and getDownLoadInfo. onDestroy stops the transfer and clears both, and the
 * posted result checks downloadStrage so that a cancelled download neither installs nor stops the
 * service again.
 */
package com.selmemex.schoolpayment.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.selmemex.schoolpayment.constant.Constants;
import com.selmemex.schoolpayment.utils.CustomUtil;
import com.selmemex.schoolpayment.utils.ToastUtil;
import com.selmemex.schoolpayment.utils.download.DownloadStrage;
import com.selmemex.schoolpayment.utils.download.OkHttpDownloadStrage;
import com.selmemex.schoolpayment.utils.log.Logger;

import java.io.File;

/**
 * 下载新版本 apk（extra "url"），完成后交给系统安装；UpdateActivity 通过静态方法读取进度
 */
public class UpdateService extends Service {
    private static final String TAG = "UpdateService";

    // 没有下载在进行
    private static volatile boolean stop = true;
    private static DownloadStrage downloadStrage;
    /**
     * Bound to the main looper so the install intent, the toast and stopSelf run on the UI thread,
     * even though the download runs elsewhere.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static class DownLoadInfo {
        public long downloadSize;
        public long fileSize;
    }

    public static boolean hasStop() {
        return stop;
    }

    public static DownLoadInfo getDownLoadInfo() {
        DownLoadInfo info = new DownLoadInfo();
        // Read into a local so that onDestroy setting the field to null cannot hit between the
        // check and the two reads. With no download running, both sizes stay 0.
        DownloadStrage strage = downloadStrage;
        if (strage != null) {
            info.downloadSize = strage.getDownloadSize();
            info.fileSize = strage.getFileSize();
        }
        return info;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 正在下载时忽略
        if (stop && intent != null) {
            stop = false;
            final String url = intent.getStringExtra(Constants.COMMON_URL);
            final DownloadStrage strage = new OkHttpDownloadStrage();
            downloadStrage = strage;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The file name comes from the URL through CustomUtil.getFileNameHasExtension,
                    // so a later download of the same URL writes to the same path.
                    final File file = new File(Constants.BASE_NORMAL_FILE_DIR, CustomUtil.getFileNameHasExtension(url));
                    final boolean success = strage.downloadFile(url, file.getAbsolutePath());
                    Logger.d(TAG, "download", url + " success=" + success);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 已被取消(onDestroy)
                            if (downloadStrage != strage) {
                                return;
                            }
                            // Reset before stopSelf so a new start request can begin another
                            // download even before onDestroy runs.
                            stop = true;
                            if (success) {
                                Intent install = new Intent(Intent.ACTION_VIEW);
                                install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(install);
                            } else {
                                ToastUtil.show(UpdateService.this, "下载失败");
                            }
                            stopSelf();
                        }
                    });
                }
            }).start();
        }
        // Not sticky: if the process is killed, the service is not restarted with this intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the strage ends the transfer; when the worker thread's result arrives later, it
        // fails the identity check and is ignored.
        if (downloadStrage != null) {
            downloadStrage.stop();
        }
        downloadStrage = null;
        stop = true;
    }
}
