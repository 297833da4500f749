/*
 * Settings screen that sends taps on its rows to other screens, opens in-app web pages, clears the
 * cache, checks for a newer app version and logs out. Every click arrives at the one
 * ButterKnife-bound onClick, which either starts an activity or, for updates, calls
 * requestNewVersion. That callback stores the download url and version name in fields, and
 * showUpdateDialog and clickListener then read them to start UpdateActivity and UpdateService. The
 * cache size label is filled on create and filled again whenever the wipe dialog reports back.
 */
package com.selmemex.schoolpayment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selmemex.schoolpayment.R;
import com.selmemex.schoolpayment.application.App;
import com.selmemex.schoolpayment.constant.Constants;
import com.selmemex.schoolpayment.entity.Account;
import com.selmemex.schoolpayment.entity.GetNewVersionRet;
import com.selmemex.schoolpayment.entity.Result;
import com.selmemex.schoolpayment.logic.Logic;
import com.selmemex.schoolpayment.service.UpdateService;
import com.selmemex.schoolpayment.ui.dialog.WipeCacheDialog;
import com.selmemex.schoolpayment.utils.CommUtil;
import com.selmemex.schoolpayment.utils.CustomUtil;
import com.selmemex.schoolpayment.utils.DataCleanManager;
import com.selmemex.schoolpayment.utils.PackageUtil;
import com.selmemex.schoolpayment.utils.StatusBarUtil;
import com.selmemex.schoolpayment.utils.ToastUtil;
import com.selmemex.schoolpayment.utils.file.FileUtil;

/**
 * 个人信息（修改密码、绑定手机、清理缓存）
 */

public class PersonalInfoActivity extends BaseActivity {

    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.change_pwd_rl)
    RelativeLayout changePwdRl;
    @BindView(R.id.cache_size_tv)
    TextView cacheSizeTv;
    @BindView(R.id.clear_cache_rl)
    RelativeLayout clearCacheRl;
    @BindView(R.id.logout_btn)
    Button logoutBtn;
    /**
     * Download address of the newer build. It is set only in requestNewVersion just before the
     * update dialog appears, and clickListener.onOk reads it to start UpdateService.
     */
    private String url;
    /**
     * Version string shown in the update dialog, set together with url.
     */
    private String newVersionName;
    @BindView(R.id.update_rl)
    RelativeLayout updateRl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        // Binding must follow setContentView so the annotated views exist, and updateCacheSize
        // below relies on cacheSizeTv already being bound.
        ButterKnife.bind(this);

        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.setStatusBarColor(this, R.color.statusBarColor);
        StatusBarUtil.StatusBarLightMode(this);

        updateCacheSize();
    }

    /**
     * One handler serves every row. bind_mobile_rl, license_rl and privacy_rl have no bound fields
     * and are reached only through this id list.
     */
    @OnClick({R.id.back_iv, R.id.change_pwd_rl, R.id.bind_mobile_rl, R.id.clear_cache_rl,
            R.id.update_rl, R.id.logout_btn, R.id.license_rl, R.id.privacy_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                this.finish();
                break;
            case R.id.license_rl:
                Intent liceseIntent = new Intent(this, WebActivity.class);
                // The address goes through CustomUtil.getFinalUrl before WebActivity receives it
                // under the "webview_url" extra, and "webview_title" labels the page.
                liceseIntent.putExtra("webview_url", CustomUtil.getFinalUrl("http://www.school-app.example/index/userxy/agreement.htm"));
                liceseIntent.putExtra("webview_title", "用户协议");
                startActivity(liceseIntent);
                break;
            case R.id.privacy_rl:
                Intent privacyIntent = new Intent(this, WebActivity.class);
                privacyIntent.putExtra("webview_url", CustomUtil.getFinalUrl("http://www.school-app.example/index/userxy/service_secret.htm"));
                privacyIntent.putExtra("webview_title", "隐私政策");
                startActivity(privacyIntent);
                break;
            case R.id.change_pwd_rl:
                startActivity(new Intent(this, ChangePwdActivity.class));
                break;
            case R.id.bind_mobile_rl:
                // A null or empty mobile on the logged-in user opens ChangeMobileActivity; any
                // stored number opens BindedPhoneActivity instead.
                if (TextUtils.isEmpty(App.user.getMobile())) {
                    startActivity(new Intent(this, ChangeMobileActivity.class));
                }else {
                    startActivity(new Intent(this, BindedPhoneActivity.class));
                }

                break;
            case R.id.clear_cache_rl:
               WipeCacheDialog wipeCacheDialog = new WipeCacheDialog(this);
                wipeCacheDialog.show();
                // The listener is attached after show(). The callback ignores the string it
                // receives and reads the total cache size again.
                wipeCacheDialog.setOnupDateCacheUIListener(new WipeCacheDialog.OnUpDateCacheUI() {
                    @Override
                    public void onUpDateCache(String appcache) {
                        updateCacheSize();
                    }
                });
                break;
            case R.id.update_rl:
                // While UpdateService has not stopped, the progress screen is reopened instead of
                // starting a second version check.
                if (!UpdateService.hasStop()) {
                    startActivity(new Intent(context, UpdateActivity.class));
                } else {
                    requestNewVersion();
                }
                break;
            case R.id.logout_btn:
                // Deleting the saved user file and blanking the stored password leaves the account
                // name on disk but no password for the next launch to log in with.
                FileUtil.deleteFile(context.getFilesDir() + "/" + Constants.APP_FILE_USER);
                Account lastLoginAccount = (Account) FileUtil.getObjFromFile(context,
                        Constants.APP_FILE_ACCOUNT);
                if (lastLoginAccount != null) {
                    lastLoginAccount.setPassword("");
                    App.account = lastLoginAccount;
                    FileUtil.saveObjectToFile(context, Constants.APP_FILE_ACCOUNT, lastLoginAccount);
                }
                // CLEAR_TASK with NEW_TASK removes every activity in the task, this one included,
                // so back cannot return to a logged-in screen.
                startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
        }
    }

    private void updateCacheSize() {
        // Wraps the size string from DataCleanManager in full-width parentheses.
        cacheSizeTv.setText("（" + DataCleanManager.getTotalCacheSize(this) + "）");
    }


    /**
     * showUpdateDialog passes this listener to showAlertDialog. onOk opens the progress screen and
     * starts UpdateService with the url kept by requestNewVersion, so url must be set before the
     * dialog appears.
     */
    BaseActivity.OnAlertDialogBtnClickListener clickListener = new BaseActivity.OnAlertDialogBtnClickListener() {
        @Override
        public void onOk() {
            hideAlertDialog();
            startActivity(new Intent(context, UpdateActivity.class));
            startService(new Intent(context, UpdateService.class).putExtra(Constants.COMMON_URL, url));
        }

        @Override
        public void onCancle() {
            hideAlertDialog();
        }
    };

    private void requestNewVersion() {
        // Every callback path below hides this progress dialog, on success and on failure.
        showProgressDialog("正在获取版本信息...");
        Logic.get().getNewVersion(new Logic.OnGetNewVersionResult() {
            @Override
            public void onResDataResult(GetNewVersionRet getNewVersionRet) {
                hideProgressDialog();
                if (getNewVersionRet != null) {
                    if (Result.checkResult(context, getNewVersionRet, true)) {
                        if (getNewVersionRet.getVersioninfo() == null) {
                            ToastUtil.show(context, "没有版本信息!");
                        } else {
                            // When compareVersion(server version, installed version) is false, the
                            // installed build is treated as current and an info dialog says so.
                            // Neither url nor newVersionName is stored in that case.
                            if (!CustomUtil.compareVersion(getNewVersionRet.getVersioninfo().getVersions(), PackageUtil.getVersion(PersonalInfoActivity.this))) {
                                showInfoDialog("检查更新", "当前已是最新版本！\n" + "版本号：V" + PackageUtil.getVersion(context));
                                return;
                            }
                            // A missing SD card stops here, before url is stored and before any
                            // dialog offers the download.
                            if (!CommUtil.checkSdCardExist()) {
                                ToastUtil.show(context, "sd卡无法使用或不存在！请插入sd卡。");
                                return;
                            }
                            url = getNewVersionRet.getVersioninfo().getUrl();
                            newVersionName = getNewVersionRet.getVersioninfo().getVersions();
                            showUpdateDialog();
                        }
                    } else {
                        // On a failed check, the server message is shown unless the code is null
                        // or one of S1, S2 or S3. Those get no toast here.
                        if (getNewVersionRet.getCode() != null && !"S1".equals(getNewVersionRet.getCode()) &&
                                !"S2".equals(getNewVersionRet.getCode()) && !"S3".equals(getNewVersionRet.getCode()))
                            ToastUtil.show(context, getNewVersionRet.getMsg());
                    }
                } else {
                    // A null response gets the same network-error toast as onFailed.
                    ToastUtil.show(context, R.string.net_connect_error);
                }
            }

            @Override
            public void onFailed() {
                hideProgressDialog();
                ToastUtil.show(context, R.string.net_connect_error);
            }
        });
    }

    private void showUpdateDialog() {
        showAlertDialog("检查更新", "当前版本号：V" + PackageUtil.getVersion(context) + "\n"
                + "最新版本号：V" + newVersionName + "\n"
                + "是否下载并安装新版本？", clickListener);
    }
}
