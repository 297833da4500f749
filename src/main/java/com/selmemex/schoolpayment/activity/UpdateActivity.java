/*
 * Shows the progress of a download run by UpdateService. A background thread polls the service's
 * download info every 80 ms and posts it to a main-thread Handler, which updates the two size
 * labels and the progress bar. onCreate sets up the layout, finds the views, resets them and then
 * starts polling, in that order, because the handler writes to the views that initView finds.
 * Polling ends when the service reports it has stopped, or when cancel or onDestroy sets the
 * volatile isStop flag. Hiding only closes this screen and leaves the service running.
 */
package com.selmemex.schoolpayment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmemex.schoolpayment.R;
import com.selmemex.schoolpayment.service.UpdateService;
import com.selmemex.schoolpayment.utils.StatusBarUtil;
import com.selmemex.schoolpayment.utils.file.FileUtil;
import com.selmemex.schoolpayment.utils.log.Logger;

/**
 * 自定义下载dialog
 *
 */
public class UpdateActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "UpdateActivity";

    private TextView tvCurSize; // 当前下载到的数据大小
    private TextView tvTotalSize;// 文件总共的数据大小
    private ProgressBar progressBar;// 进度条
    /**
     * Volatile because it is written on the main thread and read in the polling thread's loop.
     */
    private volatile boolean isStop;

    private static final int MSG_UPDATE = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMainView();

        initView();

        setView();

        getData();
    }

    protected void setMainView() {
        setContentView(R.layout.update_layout);

        StatusBarUtil.transparencyBar(UpdateActivity.this);
        //修改状态栏字色
        StatusBarUtil.StatusBarLightMode(UpdateActivity.this);
    }

    protected void initView() {
        tvCurSize = findViewById(R.id.cur_size);
        tvTotalSize = findViewById(R.id.total_size);
        progressBar = findViewById(R.id.pb);
        // If the service has already stopped when this screen opens, the screen closes at once and
        // returns to the splash screen instead of showing an idle bar.
        if (UpdateService.hasStop()) {
            finish();
            startActivity(new Intent(this, SplashActivity.class));
        }
    }

    protected void setView() {
        tvCurSize.setText("");
        tvTotalSize.setText("");
        progressBar.setProgress(0);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.hide).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Set before the service is stopped so the polling loop ends on its own flag,
                // without waiting for hasStop to change.
                isStop = true;
                stopService(new Intent(this, UpdateService.class));
                finish();
                break;

            case R.id.hide:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // 页面关闭(隐藏)后不再刷新进度，下载在服务里继续
        isStop = true;
        super.onDestroy();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE) {
                UpdateService.DownLoadInfo downLoadInfo = (UpdateService.DownLoadInfo) msg.obj;
                Logger.d(TAG, "MSG_UPDATE", "downLoadInfo=" + downLoadInfo);
                // A snapshot with no info is skipped, so the labels keep their last values for
                // that tick.
                if (downLoadInfo != null) {
                    Logger.d(TAG, "MSG_UPDATE", "downloadSize=" + FileUtil.formatSize(downLoadInfo.downloadSize));
                    Logger.d(TAG, "MSG_UPDATE", "totalSize=" + FileUtil.formatSize(downLoadInfo.fileSize));

                    tvCurSize.setText(FileUtil.formatSize(downLoadInfo.downloadSize));
                    tvTotalSize.setText(FileUtil.formatSize(downLoadInfo.fileSize));

                    // Skips the bar while the total size is still 0, which avoids dividing by
                    // zero. Multiplying by 100.0 first keeps the math in floating point; for
                    // example, 3,000,000 of 12,000,000 bytes gives 100.0 * 3e6 / 12e6 = 25.
                    if (downLoadInfo.fileSize != 0) {
                        progressBar.setProgress((int) (100.0 * downLoadInfo.downloadSize / downLoadInfo.fileSize));
                    }
                }
            }
        }
    };

    protected void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // 如果没有下载完成,或者没有异常停止,都需要更新UI
                while (!isStop && !UpdateService.hasStop()) {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_UPDATE;
                    UpdateService.DownLoadInfo downLoadInfo = UpdateService.getDownLoadInfo();
                    msg.obj = downLoadInfo;
                    handler.sendMessage(msg);
                    try {
                        // An interrupt is only logged, and the loop keeps running while both flags
                        // allow it.
                        Thread.sleep(80);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
