/*
 * Downloads a document and hands it to an external viewer. onCreate takes a DownloadInfoBean from
 * the intent, and handleFile derives the local file name and extension from its resource URL. When
 * the URL has no extension, handleFile first asks the server for the Content-Type, then posts
 * MSG_SET_VIEW so setViewAndData continues on the main thread. downloadOrOpenFile needs the
 * read/write permission; when it is missing, it requests it and re-enters through
 * onPermissionSuccess. It then opens a copy in the user's download folder whose size matches the
 * length stored in preferences, or downloads the file with OkGo. The screen finishes when the
 * viewer returns, when no app can open the file, or when the download fails.
 */
package com.selmemex.schoolpayment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.tencent.smtt.sdk.TbsReaderView;
import com.selmemex.schoolpayment.R;
import com.selmemex.schoolpayment.application.App;
import com.selmemex.schoolpayment.entity.DownloadInfoBean;
import com.selmemex.schoolpayment.event.DownloadDocEvent;
import com.selmemex.schoolpayment.logic.Logic;
import com.selmemex.schoolpayment.ui.view.NumberProgressBar;
import com.selmemex.schoolpayment.utils.CustomUtil;
import com.selmemex.schoolpayment.utils.DiskUtils;
import com.selmemex.schoolpayment.utils.OpenFileUtil;
import com.selmemex.schoolpayment.utils.PermissionManager;
import com.selmemex.schoolpayment.utils.PreferencesUtil;
import com.selmemex.schoolpayment.utils.StatusBarUtil;
import com.selmemex.schoolpayment.utils.ToastUtil;
import com.selmemex.schoolpayment.utils.log.Logger;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class DocDownloadActivity extends BaseActivity implements TbsReaderView.ReaderCallback, PermissionManager.OnPermissionListener {
   public static final String TAG = "DocDownloadActivity";

    @BindView(R.id.title_tv)
    TextView titleTv;
    TbsReaderView previewTrv;
    @BindView(R.id.download_size_tv)
    TextView downloadSizeTv;
    @BindView(R.id.file_desc_tv)
    TextView fileDescTv;
    @BindView(R.id.file_download_progress_npb)
    NumberProgressBar fileDownloadProgressNpb;
    @BindView(R.id.preview_rl)
    RelativeLayout previewRl;
    @BindView(R.id.download_info_rl)
    LinearLayout downloadInfoRl;
    @BindView(R.id.download_rl)
    RelativeLayout downloadRl;

    private static final int MSG_SET_VIEW = 0;
    /**
     * Built with the activity on the main thread, so a message sent from the OkHttp callback
     * thread in handleFile brings setViewAndData back to the main thread before any view is
     * touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_VIEW:
                    // 下载或读取文件
                    setViewAndData();
                    break;
            }
        }
    };
    private OkGo instance;
    private String fileName;
    private String fileUrl;
    private String fileExtension;
    private String businesstype;
    private String businessvalue;
    private boolean isPersonalCenter = false;
    private int recordType = 0;
    private DownloadInfoBean downloadInfoBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_download);
        ButterKnife.bind(this);
        //透明状态栏
        StatusBarUtil.transparencyBar(this);
        //状态栏颜色
        StatusBarUtil.setStatusBarColor(this, R.color.statusBarColor);
        //状态栏字体黑色
        StatusBarUtil.StatusBarLightMode(this);

        businesstype = getIntent().getStringExtra("business_type");
        businessvalue = getIntent().getStringExtra("business_value");
        isPersonalCenter = getIntent().getBooleanExtra("is_personal_center", false);
        recordType = getIntent().getIntExtra("record_type", 0);
        if (getIntent().getSerializableExtra("download_info_bean") != null) {
            downloadInfoBean = (DownloadInfoBean) getIntent().getSerializableExtra("download_info_bean");
        }
        // Without a bean in the intent, nothing further happens: no URL is read, and the screen
        // stays as laid out.
        if (downloadInfoBean != null) {
            fileUrl = downloadInfoBean.getResourceurl();
            handleFile();
        }
    }

    private void handleFile() {
        if (TextUtils.isEmpty(fileUrl)) {
            ToastUtil.show(this, "下载地址无效，请退出重试！");
            finish();
            return;
        }
        fileExtension = CustomUtil.getFileExtension(fileUrl);
        fileName = CustomUtil.getFileNameHasExtension(fileUrl);

        if (TextUtils.isEmpty(fileExtension)) {
            // Only reached when the URL yields no extension; the response is used just for its
            // Content-Type header and is closed straight away.
            Logic.get().okHttpRequest(fileUrl, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed probe still continues with an empty extension, so the later
                    // download's onSuccess reports the file as unsupported and finishes.
                    handler.sendEmptyMessage(MSG_SET_VIEW);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String type = response.header("Content-Type");
                    response.close();
                    Logger.e(TAG, "getFileName", "Content-Type:" + type);
                    // The header must equal "application/pdf;charset=utf-8" exactly; a bare
                    // "application/pdf" leaves the extension empty.
                    if (!TextUtils.isEmpty(type) && "application/pdf;charset=utf-8".equals(type)) {
                        //当Content-Type为pdf时
                        fileExtension = "pdf";
                        fileName = fileName + ".pdf";
                        // The bean is renamed here, before MSG_SET_VIEW is sent, so setViewAndData
                        // shows the name with ".pdf" in the title and description.
                        downloadInfoBean.setDownloadname(fileName);
                    }
                    handler.sendEmptyMessage(MSG_SET_VIEW);
                }
            });
        } else {
            handler.sendEmptyMessage(MSG_SET_VIEW);
        }
    }

    private void setViewAndData() {
        titleTv.setText(downloadInfoBean.getDownloadname());
        fileDescTv.setText(downloadInfoBean.getDownloadname());

        // Stored so destoryAll can cancel this screen's request by its URL tag; the field stays
        // null if the screen closes before this point.
        instance = OkGo.getInstance();
        downloadOrOpenFile();
    }

    private void downloadOrOpenFile() {
        if (PermissionManager.getInstance().checkPermissions(this, PermissionManager.PERMISSION_READ_WRITE)) {
            // App.user must be set, because each user's files go into a folder named by their user
            // id under the download path.
            File folder = new File(DiskUtils.DOWNLOAD_PATH + "/" + App.user.getUserid());
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(DiskUtils.DOWNLOAD_PATH + "/" + App.user.getUserid(), fileName);
            // onSuccess writes this length as a completeness marker; a stored -1 always forces a
            // download.
            long fileLength = PreferencesUtil.getLong(this, fileName);
            if (file != null && fileLength != -1 && file.length() == fileLength) {
                // File.length() returns 0 for a missing file, so a stored 0 would match a file
                // that is not there; this check sends that case to downloadFile instead.
                if (file.exists() && file.isFile()) {
                    openPdfFile(file);
                } else {
                    // 从服务器下载
                    downloadFile();
                }
            } else {
                // 从服务器下载
                downloadFile();
            }
        } else {
            // The outcome comes back through onRequestPermissionsResult to PermissionManager,
            // which calls onPermissionSuccess to retry this method, or onPermissionFail.
            PermissionManager.getInstance().requestPermissions(this, 4098, PermissionManager.PERMISSION_READ_WRITE, this);
        }
    }

    private static final int OPEN_FILE_REQ = 100;

    private void openPdfFile(File file) {
        Intent intent = OpenFileUtil.getOpenFileIntent(this, file.getAbsolutePath());
        if (OpenFileUtil.isIntentExist(this, intent)) {
            // Started for a result so that onActivityResult closes this screen when the user
            // returns from the viewer.
            startActivityForResult(intent, OPEN_FILE_REQ);
        } else {
            if (isPersonalCenter) {
                ToastUtil.show(this, "该文件不支持打开");
            } else {
                ToastUtil.show(this, "该文件不支持打开");
            }
            finish();
        }
    }

    private void downloadFile() {
        previewRl.setVisibility(View.GONE);
        downloadRl.setVisibility(View.VISIBLE);
        // The request is tagged with fileUrl so destoryAll can cancel it with cancelTag(fileUrl)
        // when the screen goes away.
        OkGo.<File>get(fileUrl).tag(fileUrl)
                .execute(new FileCallback(DiskUtils.DOWNLOAD_PATH + "/" + App.user.getUserid(), fileName) {  //传入下载后生成的文件的路径和文件名
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<File> response) {
                        ToastUtil.show(DocDownloadActivity.this, "文件下载失败，请重试");
                        finish();
                    }

                    @Override
                    public void downloadProgress(final Progress progress) {
                        // 获取当前已下载和总文件大小的可读大小(00.00MB、00.00GB或者00.00KB)
                        String currentSize = Formatter.formatFileSize(context, progress.currentSize);
                        String totalSize = Formatter.formatFileSize(context, progress.totalSize);
                        downloadSizeTv.setText(currentSize + "/" + totalSize);
                        // The bar runs on a scale of 10000 so the fraction keeps two decimal
                        // places of a percent; a fraction of 0.4567 becomes 4567, shown as 45.67%.
                        fileDownloadProgressNpb.setMax(10000);
                        fileDownloadProgressNpb.setProgress((int) (progress.fraction * 10000));
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                        File localfilePath = new File(DiskUtils.DOWNLOAD_PATH + "/" + App.user.getUserid(), fileName);
                        Logger.d(TAG, "", "filePath=" + response.body().getAbsolutePath());
                        Logger.d(TAG, "", "localfilePath=" + localfilePath.getAbsolutePath());
                        // 保存文件大小，以便判断文件的完整性
                        PreferencesUtil.putLong(DocDownloadActivity.this, fileName, localfilePath.length());
                        // An empty extension means neither the URL nor the Content-Type probe gave
                        // a type, so the file stays on disk but is not opened.
                        if (TextUtils.isEmpty(fileExtension)) {
                            if (isPersonalCenter) {
                                ToastUtil.show(DocDownloadActivity.this, "该文件不支持打开");
                            } else {
                                ToastUtil.show(DocDownloadActivity.this, "该文件不支持打开");
                            }
                            finish();
                        } else {
                            File filePath = response.body();
                            Logger.d(TAG, "", "filePath=" + filePath.getAbsolutePath());
                            openPdfFile(filePath);
                        }
                        // Posted after every successful download, whether or not the file could be
                        // opened.
                        EventBus.getDefault().post(new DownloadDocEvent());
                    }
                });
    }

    private void displayFile(File file) {
        if (file == null || TextUtils.isEmpty(file.toString())) return;
        File bsReaderTempFile = new File("/storage/emulated/0/TbsReaderTemp");
        if (!bsReaderTempFile.exists()) {
            bsReaderTempFile.mkdir();
        }
        Bundle bundle = new Bundle();
        bundle.putString("filePath", file.getPath());
        bundle.putString("tempPath", Environment.getExternalStorageDirectory() + "/" + "TbsReaderTemp");
        if (TbsReaderView.isSupportExt(DocDownloadActivity.this, fileExtension)) {
            boolean result = previewTrv.preOpen(fileExtension, false);
            if (result) {
                previewTrv.openFile(bundle);
            }
        } else {
            if (isPersonalCenter) {
                ToastUtil.show(this, "该文件不支持打开");
            } else {
                ToastUtil.show(this, "该文件不支持打开");
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Both steps are guarded by null checks, so this can run before setViewAndData has set
     * instance.
     */
    private void destoryAll() {
        //在请求中取消下载
        if (instance != null) {
            instance.cancelTag(fileUrl);
        }
        if (previewTrv != null) {
            previewTrv.onStop();
        }
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o2) {

    }

    @Override
    public void onPermissionSuccess() {
        downloadOrOpenFile();
    }

    @Override
    public void onPermissionFail() {
        Toast.makeText(this, "获取权限失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Also reached through the on-screen back button and a system destroy, not only the back key.
        destoryAll();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key cancels the download and finishes here; the event is still passed to
            // the superclass afterwards.
            destoryAll();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.back_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "onActivityResult", "requestCode=" + requestCode);
        finish();
    }
}
