/*
 * Hosts the school payment menu page in an HTML5WebView and bridges it to native code, with a
 * small tile bar whose only active tile opens personal info. onCreate builds the WebView, then
 * checks the privacy agreement, and the agreement callback always goes on to the update check, so
 * both dialogs can appear in turn. Page script calls the inner Contact object, which hands every
 * call to the UI thread through homeHwv.post and writes into this activity's fields or runs script
 * back in the page. Lifecycle methods keep the WebView paused, resumed and destroyed alongside the
 * activity, and back presses walk web history before a two-press exit.
 */
package com.selmemex.schoolpayment.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selmemex.schoolpayment.MainActivity;
import com.selmemex.schoolpayment.R;
import com.selmemex.schoolpayment.application.App;
import com.selmemex.schoolpayment.constant.Constants;
import com.selmemex.schoolpayment.entity.AgreementCheckRet;
import com.selmemex.schoolpayment.entity.GetNewVersionRet;
import com.selmemex.schoolpayment.entity.Result;
import com.selmemex.schoolpayment.logic.Logic;
import com.selmemex.schoolpayment.logic.Server;
import com.selmemex.schoolpayment.service.UpdateService;
import com.selmemex.schoolpayment.ui.dialog.AgreementDialog;
import com.selmemex.schoolpayment.ui.view.HTML5WebView;
import com.selmemex.schoolpayment.utils.CommUtil;
import com.selmemex.schoolpayment.utils.CustomUtil;
import com.selmemex.schoolpayment.utils.NetUtil;
import com.selmemex.schoolpayment.utils.PackageUtil;
import com.selmemex.schoolpayment.utils.StatusBarUtil;
import com.selmemex.schoolpayment.utils.log.Logger;

import java.lang.reflect.InvocationTargetException;

public class HomeActivity extends BaseActivity {
    private static final String TAG = HomeActivity.class.getSimpleName();
    @BindView(R.id.user_info_iv)
    ImageView userInfoIv;
    @BindView(R.id.student_info_rl)
    RelativeLayout studentInfoRl;
    @BindView(R.id.payment_rl)
    RelativeLayout paymentRl;
    @BindView(R.id.payment_guide_rl)
    RelativeLayout paymentGuideRl;
    @BindView(R.id.home_root_ll)
    LinearLayout homeRootLl;
    @BindView(R.id.order_history_rl)
    RelativeLayout orderHistoryRl;
    HTML5WebView homeHwv;
    /**
     * Built when the activity is constructed, so App.token must already hold a token by then;
     * requestNewVersion later overwrites this field with the download link that onOk hands to
     * UpdateService.
     */
    String url = Server.URL_BASE_SERVER_WEB + "/menu?token=" + App.token.getToken();

    private String mImgUrl = "";
    private String mContentBrief = "";
    private Boolean islandport = true;
    private String mActiveIndex = "-1";

    private AgreementDialog agreementDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        // Must come after ButterKnife.bind, because initWeb adds the WebView's layout into the
        // bound homeRootLl.
        initWeb(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.setStatusBarColor(this, R.color.statusBarColor);
        StatusBarUtil.StatusBarLightMode(this);

        // 检验协议
        agreementChek();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Every return to this screen re-validates the token, and Result.checkResult decides how a
        // bad result is handled.
        requestCheckToken();
        if (homeHwv != null) {
            String url = homeHwv.getUrl();
            Logger.d(TAG, "onRestart", "url=" + url);
            // The page opts into a refresh by carrying needreload=true in its current URL; with no
            // network the old page is kept rather than replaced by an error.
            if (url != null && url.contains("needreload=true") && NetUtil.checkNet(context)) {
                homeHwv.reload();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume", "homeHwv=" + homeHwv);
        if (homeHwv != null) {
            homeHwv.logViewSource();
        }
        try {
            // The WebView is resumed only when the network is up; otherwise it stays in the paused
            // state onPause left it in.
            if (homeHwv != null && NetUtil.checkNet(context)) {
                homeHwv.getClass().getMethod("onResume").invoke(homeHwv,
                        (Object[]) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWeb(Bundle savedInstanceState) {
        homeHwv = new HTML5WebView(this);
        homeHwv.setNeedShowTitle(false);
        homeHwv.hideTitle();
        homeHwv.setUrl(url);
        homeHwv.showAnimation();
        homeHwv.setTitle(getString(R.string.school_payment_system));
        homeHwv.hideTitleHome();
        homeHwv.showBackView(false);
        homeHwv.showShareView(false);
        homeHwv.showLeftCloseView(false);
        homeHwv.loadUrl(url);
        // After recreation the saved history replaces the fresh load; on a first start the current
        // URL is loaded again.
        if (savedInstanceState != null) {
            homeHwv.restoreState(savedInstanceState);
        } else {
            homeHwv.loadUrl(homeHwv.getUrl());
        }
        // Exposes Contact's @JavascriptInterface methods to page script as the global object
        // contact.
        homeHwv.addJavascriptInterface(new Contact(), "contact");
        homeRootLl.addView(homeHwv.getLayout());
    }

    @Override
    public void onPause() {
        Logger.i(TAG, "onPause", "");
        super.onPause();
        try {
            // Each reflection failure is only printed, so pausing the WebView can never stop the
            // activity's own pause.
            homeHwv.getClass().getMethod("onPause").invoke(homeHwv,
                    (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before super.onDestroy, while the activity is still intact.
        homeHwv.destroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.i(TAG, "onConfigurationChanged", "=====<<<  onConfigurationChanged  >>>=====");
        super.onConfigurationChanged(newConfig);

        // Orientations other than landscape or portrait leave islandport unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.i(TAG, "onConfigurationChanged", "   现在是横屏1");
            islandport = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.i(TAG, "onConfigurationChanged", "现在是竖屏1");
            islandport = true;
        }
    }

    /**
     * Methods here are called from page script on a WebView background thread, so each one posts
     * its work to the UI thread, where the WebView and the activity's fields are touched.
     */
    private final class Contact {


        @JavascriptInterface
        public void nativeSetMobile(final String mobile) {
            homeHwv.post(new Runnable() {
                public void run() {
                    App.user.setMobile(mobile);
                }
            });
        }

        @JavascriptInterface
        public void videodetail(final String homeeduid) {
            homeHwv.post(new Runnable() {
                public void run() {
                    // Answers the page by calling its videouserview function with the given id and
                    // the signed-in user's id.
                    homeHwv.loadUrl("javascript:videouserview('" + homeeduid + "','" + App.user.getUserid() + "')");
                }
            });
        }

        @JavascriptInterface
        public void newsdetail(final String newid) {
            homeHwv.post(new Runnable() {
                public void run() {
                    homeHwv.loadUrl("javascript:newsuserview('" + newid + "','" + App.user.getUserid() + "')");
                }
            });
        }

        @JavascriptInterface
        public void setActiveIndex(final String activeIndex) {
            homeHwv.post(new Runnable() {
                public void run() {
                    // Only stored here; the value starts at "-1" until the page sends one.
                    mActiveIndex = activeIndex;
                }
            });
        }

        @JavascriptInterface
        public void transUserid() {
            homeHwv.post(new Runnable() {
                public void run() {
                    // Lets the page fetch the native user id by calling this method, which replies
                    // through the page's setSessionUser function.
                    homeHwv.loadUrl("javascript:setSessionUser('" + App.user.getUserid() + "')");
                }
            });
        }

        @JavascriptInterface
        public void getParamsFromServer(final String imgUrl, final String contentBrief) {
            homeHwv.post(new Runnable() {
                public void run() {
                    Logger.d(TAG, "getParamsFromServer", "contentBrief=" + contentBrief + ", imgUrl=" + imgUrl);
                    mImgUrl = imgUrl;
                    mContentBrief = contentBrief;
                }
            });
        }

        // 打开页面
        @JavascriptInterface
        public void startOtherActivity(final String activityName) {
            homeHwv.post(new Runnable() {
                public void run() {
                    // 网页只能打开 MainActivity，不能打开应用内的其他页面
                    if (!MainActivity.class.getName().equals(activityName)) {
                        Logger.d(TAG, "startOtherActivity", "not allowed " + activityName);
                        return;
                    }
                    try {
                        Class<?> activityClass = Class.forName(activityName);
                        Intent intent = new Intent(HomeActivity.this,
                                activityClass);
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        Logger.d(TAG, "startOtherActivity", "class not found" + activityName);
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    @OnClick({R.id.user_info_iv, R.id.student_info_rl, R.id.payment_rl, R.id.payment_guide_rl, R.id.order_history_rl})
    public void onClick(View view) {
        // Only the user icon does anything; the other tiles are bound but fall through with no
        // action.
        switch (view.getId()) {
            case R.id.user_info_iv:
                startActivity(new Intent(this, PersonalInfoActivity.class));
                break;
            case R.id.student_info_rl:
                break;
            case R.id.payment_rl:
                break;
            case R.id.payment_guide_rl:
                break;
            case R.id.order_history_rl:
                break;
        }
    }

    /**
     * Static, so the first-press state is shared by every instance of this activity and outlives
     * the activity until the handler clears it.
     */
    private static boolean isExit = false;
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message clears the flag; exit posts one 2000 ms after the first back press to
            // close the window for the second press.
            isExit = false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While a custom (full-screen) view is showing, or there is no web history, back goes
            // to the exit logic instead of the previous page.
            if (!homeHwv.inCustomView() && homeHwv.canGoBack()) {
                homeHwv.goBack();
            } else {
                exit();//首页
            }

        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void exit() {
        // First press at t=0 sets isExit and shows a toast; a second press at t=1.5 s finishes the
        // activity and ends the process, while one at t=2.5 s finds the flag cleared and starts
        // over.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), R.string.press_again_exit,
                    Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }


    private void requestNewVersion() {
        BaseActivity.OnAlertDialogBtnClickListener clickListener = new BaseActivity.OnAlertDialogBtnClickListener() {

            public void onOk() {
                HomeActivity.this.hideAlertDialog();
                startActivity(new Intent(context, UpdateActivity.class));
                startService(new Intent(context, UpdateService.class).putExtra(Constants.COMMON_URL, url));
            }

            public void onCancle() {
                HomeActivity.this.hideAlertDialog();
            }
        };
        Logic.get().getNewVersion(new Logic.OnGetNewVersionResult() {

            @Override
            public void onResDataResult(GetNewVersionRet ret) {
                // An update is offered only when the server code is "0", version info is present
                // and CustomUtil.compareVersion accepts the server version against the installed
                // one; a missing SD card drops the offer without notice.
                if (ret != null && ret.getCode().equals("0") && ret
                        .getVersioninfo() != null && CustomUtil
                        .compareVersion(ret.getVersioninfo()
                                        .getVersions(),
                                PackageUtil.getVersion(HomeActivity.this))) {
                    if (CommUtil.checkSdCardExist()) {
                        url = ret.getVersioninfo().getUrl();
                        showAlertDialog("检查更新", "当前版本号：V"
                                + PackageUtil.getVersion(context)
                                + "\n最新版本号：V"
                                + ret.getVersioninfo()
                                .getVersions()
                                + "\n是否下载并安装新版本？", clickListener);
                    }
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }


    private void requestCheckToken() {
        Logic.get().checkToken(App.user.getUserid(), new Logic.OnCheckTokenResult() {

            @Override
            public void onResDataResult(Result ret) {
                // Result.checkResult decides whether and how a bad result is handled.
                Result.checkResult(HomeActivity.this, ret, true);
            }

            @Override
            public void onFailed() {

            }
        });
    }


    // ---------------------------------------------------------------------------------------隐私政策协议框-------------------------------------------------------------------------------------------------------

    private void agreementChek() {
        Logic.get().agreementCheck(App.user.getUserid(), new Logic.OnAgreementCheckResult() {
            @Override
            public void onResDataResult(AgreementCheckRet ret) {
                // A failed or non-"0" response counts as unread, and so does any status other than
                // exactly "READ".
                if (ret == null || !ret.getCode().equals("0")) {
                    showAgreementDialog();
                } else {
                    if (TextUtils.isEmpty(ret.getStatus()) || !"READ".equals(ret.getStatus())) {
                        showAgreementDialog();
                    }
                }
                // The version check runs after the agreement check on every path, including a
                // network failure.
                requestNewVersion();
            }

            @Override
            public void onFailed() {
                showAgreementDialog();
                requestNewVersion();
            }
        });
    }

    /**
     * Dismissing the agreement dialog is what tells the server the user has read it; the reply is
     * ignored.
     */
    private AgreementDialog.OnCancelClick onCancelClick = new AgreementDialog.OnCancelClick() {
        @Override
        public void onCancel() {
            //已看了协议通知服务器
            agreementRead();
        }
    };

    private void showAgreementDialog() {
        // Created once and reused, so repeated checks show the same dialog instead of stacking new
        // ones.
        if (agreementDialog == null) {
            agreementDialog = new AgreementDialog(this, R.style.MyDialogStyle, onCancelClick);
        }
        agreementDialog.show();
    }

    private void agreementRead() {
        Logic.get().agreementRead(App.user.getUserid(), new Logic.OnAgreementReadResult() {

            @Override
            public void onResDataResult(Result ret) {
            }

            @Override
            public void onFailed() {

            }
        });
    }

}
