/*
 * Hosts an HTML5WebView page opened with a URL and a title from the intent extras. It exposes a
 * JavaScript bridge named "contact" through which the page can receive the user id, change the
 * title and its colour, show or hide the back and close views, start downloads and open
 * MainActivity. Bridge methods are called on a background thread, so each one posts its work to
 * the web view, and title changes go on through mHandler. The hardware back key, the back view and
 * the close view share navigation rules driven by mFromActivity and mActiveIndex. initView must
 * build the web view before saveInstanceState loads it and makes its layout the content view.
 */
package com.selmemex.schoolpayment.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.selmemex.schoolpayment.MainActivity;
import com.selmemex.schoolpayment.R;
import com.selmemex.schoolpayment.application.App;
import com.selmemex.schoolpayment.entity.DownloadInfoBean;
import com.selmemex.schoolpayment.ui.view.HTML5WebView;
import com.selmemex.schoolpayment.utils.CustomUtil;
import com.selmemex.schoolpayment.utils.NetUtil;
import com.selmemex.schoolpayment.utils.StatusBarUtil;
import com.selmemex.schoolpayment.utils.log.Logger;

import java.lang.reflect.InvocationTargetException;

public class WebActivity extends BaseActivity {

    private static final String TAG = WebActivity.class.getSimpleName();

    /**
     * INTENT_FROM_ACTIVITY value that makes a back step call the page's golast function instead of
     * using web history.
     */
    public static final String INTENT_NEWS = "INTENT_NEWS";
    /**
     * INTENT_FROM_ACTIVITY value that makes leaving the page set RESULT_OK for the caller.
     */
    public static final String INTENT_MORE_CHANNEL = "MORE_CHANNEL";

    /**
     * intent中存储帮助的标记
     */
    public static final String INTENT_HELP = "INTENT_HELP";

    /**
     * intent中存储归集的标记
     */
    public static final String INTENT_COLLECT = "INTENT_COLLECT";

    /**
     * 跳转到webActivity的原来activity的标记
     */
    public static final String INTENT_FROM_ACTIVITY = "INTENT_FROM_ACTIVITY";

    /**
     * 是否显示分享的view
     */
    public static final String INTENT_NEED_SHARE = "INTENT_NEED_SHARE";

    /**
     * 是否显示返回
     */
    public static final String INTENT_NEED_BACK = "INTENT_NEED_BACK";

    /**
     * 是否显示关闭
     */
    public static final String INTENT_NEED_CLOSE = "INTENT_NEED_CLOSE";



    /**
     * Set by onConfigurationChanged: true for portrait, false for landscape.
     */
    private Boolean islandport = true;

    private String title = "校园缴费";
    private HTML5WebView mWebView;
    /**
     * "-1" means the page has reported no index. Any other value, set through setActiveIndex, is
     * passed once to golast on the next back step and then reset.
     */
    private String mActiveIndex = "-1"; // js中用于监听返回键时它的返回值

    private String mFromActivity = ""; // 跳转到此activity时前一个activity的标志

    private boolean needShare = true; // 是否显示分享的view
    private boolean needBack = true;  // 是否显示返回的view
    private boolean needClose = false; // 是否显示关闭

    private LinearLayout mParentLl;


    /**
     * 分享时的参数
     */
    private String mImgUrl = "";
    private String mContentBrief = "";


    /**
     * Message codes for mHandler: one hides the web view's loading view, the other applies a title
     * and colour sent by the page.
     */
    private static final int MSG_HIDE_LOADING_VIEW = 1;
    private static final int MSG_nativeEditTitle = 2;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_LOADING_VIEW:
                    Logger.d(TAG, "MSG_HIDE_LOADING_VIEW", "");
                    mWebView.hideLoadingView();
                    break;

                case MSG_nativeEditTitle:
                    Logger.d(TAG, "MSG_nativeEditTitle", "");
                    title = (String) msg.obj;
                    mWebView.setTitle(title);
                    // arg1 carries the parsed colour int, which is applied to both the title bar
                    // and the status bar so they match.
                    mWebView.setTitleBgColor(msg.arg1);
                    StatusBarUtil.setStatusBarColorValue(WebActivity.this, msg.arg1);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same extra is read again in initView to set the web view's URL.
        String url = getIntent().getStringExtra("webview_url");
        Logger.d(TAG, "onCreate", "url=" + url);
        // Replaces the default title. If the extra is absent, the title becomes null.
        title = getIntent().getStringExtra("webview_title");
        mFromActivity = getIntent().getStringExtra(INTENT_FROM_ACTIVITY);
        // Sharing is switched on only by the marker "needshare=true" in the URL, not by the
        // INTENT_NEED_SHARE extra. A null URL switches it off.
        if (null == url || !url.contains("needshare=true")) {
            needShare = false;
        } else {
            needShare = true;
        }

        needBack = getIntent().getBooleanExtra(INTENT_NEED_BACK, true);
        needClose = getIntent().getBooleanExtra(INTENT_NEED_CLOSE, false);


        // Must run before saveInstanceState, which relies on mWebView existing.
        initView();
        //initView saved state
        saveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mWebView != null) {
            String url = mWebView.getUrl();
            Logger.d(TAG, "onRestart", "url=" + url);
            // Reloads on return only when the current URL carries "needreload=true" and a network
            // connection is available.
            if (url != null && url.contains("needreload=true")) {
                if (NetUtil.checkNet(context)) {
                    mWebView.reload();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume", "mWebView=" + mWebView);
		if (mWebView != null) {
            mWebView.logViewSource();
        }
        try {
            if (mWebView != null) {
                if (NetUtil.checkNet(context)) {
                    // Calls the web view's onResume by reflection. Any exception thrown in this
                    // try block is caught and only logged.
                    mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void initView() {

        mWebView = new HTML5WebView(this);
        mWebView.setUrl(getIntent().getStringExtra("webview_url"));
        mWebView.showAnimation();
        mWebView.setTitle(title);
        /***
         * 业务中有的地方需要从缴费帮助页跳转到webactivity
         */
        if (null != mFromActivity && (INTENT_HELP.equals(mFromActivity) || INTENT_COLLECT.equals(mFromActivity))) {
            mWebView.hideTitleHome();
        }

        if (needShare) {
            mWebView.showShareView(true);
        } else {
            mWebView.showShareView(false);
        }

        // Here needClose comes only from the INTENT_NEED_CLOSE extra, which defaults to false. The
        // page can change it later through showCloseView.
        mWebView.showLeftCloseView(needClose);
    }

    @SuppressLint("JavascriptInterface") protected void saveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // When the activity is recreated, the web view restores its state from the bundle
            // instead of loading the intent URL again.
            mWebView.restoreState(savedInstanceState);
        } else {
            mWebView.loadUrl(mWebView.getUrl());
        }
        // The page's scripts reach the Contact methods through a global object named contact.
        mWebView.addJavascriptInterface(new Contact(), "contact");
        // The web view's own layout becomes the whole content view, so the activity has no UI
        // until this line runs.
        setContentView(mWebView.getLayout());

        StatusBarUtil.transparencyBar(WebActivity.this);
        StatusBarUtil.setStatusBarColor(WebActivity.this, R.color.statusBarColor);
        StatusBarUtil.StatusBarLightMode(WebActivity.this);
    }

    @Override
    public void onPause() {
        Logger.i(TAG, "onPause", "");
        super.onPause();
        try {
            // Pauses the web view by reflection. The four checked reflection failures are logged,
            // not rethrown.
            mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);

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
        // Tears down the web view before the activity's own onDestroy. onCreate always sets
        // mWebView.
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.i(TAG, "onConfigurationChanged", "=====<<<  onConfigurationChanged  >>>=====");
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) //切换到横屏
        {
            Logger.i(TAG, "onConfigurationChanged", "   现在是横屏1");
            islandport = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) //切换到竖屏
        {
            Logger.i(TAG, "onConfigurationChanged", "现在是竖屏1");
            islandport = true;
        }
    }

    /**
     * Click handler for the title bar's back view, with the same rules as the back key in
     * onKeyDown. For news pages, a pending index such as "2" loads javascript:golast('2') and
     * resets the index to "-1"; with no pending index, the activity finishes. Otherwise it goes
     * back in web history when not in a custom view, hides the custom view when one is shown, and
     * finishes when neither applies.
     */
    public void back(View view) {
        if (null != mFromActivity && INTENT_NEWS.equals(mFromActivity)) {
            if (mActiveIndex != null && !"-1".equals(mActiveIndex)) {
                mWebView.loadUrl("javascript:golast('" + mActiveIndex + "')");
                mActiveIndex = "-1";
            } else {
                finish();
            }

        } else {
            if (!mWebView.inCustomView() && mWebView.canGoBack()) {
                mWebView.goBack();
            } else if (mWebView.inCustomView()) {
                mWebView.hideCustomView();
            } else {
                //如果当前activity是由频道页跳转而来的，在跳回去时，需要返回频道页
                if (null != mFromActivity && INTENT_MORE_CHANNEL.equals(mFromActivity)) {
                    // Tells the channel page that started this activity that the user came back
                    // from it.
                    setResult(RESULT_OK);
                }
                finish();
            }
        }
    }

    /**
     * Click handler for the close view. When needClose is set, by the intent or by the page, it
     * only finishes. When opened from the channel page, it finishes with RESULT_OK. Otherwise it
     * starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes activities above an existing
     * HomeActivity in the task, and adds the from_webview extra.
     */
    public void close(View view) {
        //如果是从webview的jsmodule中传来的参数，设定点击关闭的动作
        if (needClose){
            finish();
            return;
        }

        if (null != mFromActivity && INTENT_MORE_CHANNEL.equals(mFromActivity)) {
            setResult(RESULT_OK);
            finish();
        } else {
            startActivity(new Intent(context, HomeActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("from_webview", true)
            );
        }
    }

    public void share(View view) {
        String webTitle = mWebView.getTitle();
        Logger.d(TAG, "share", "webTitle=" + webTitle);
    }

    /**
     * Handles only the back key, using the same rules as back(View). Returning true consumes the
     * key; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != mFromActivity && INTENT_NEWS.equals(mFromActivity)) {
                if (mActiveIndex != null && !"-1".equals(mActiveIndex)) {
                    mWebView.loadUrl("javascript:golast('" + mActiveIndex + "')");
                    mActiveIndex = "-1";
                } else {
                    finish();
                }
            } else {
                if (!mWebView.inCustomView() && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else if (mWebView.inCustomView()) {
                    mWebView.hideCustomView();
                } else {
                    //如果当前activity是由频道页跳转而来的，在跳回去时，需要返回频道页
                    if (null != mFromActivity && INTENT_MORE_CHANNEL.equals(mFromActivity)) {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private final class Contact {
        @JavascriptInterface
        public void nativeSetMobile(final String mobile) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    App.user.setMobile(mobile);
                }
            });
        }

        @JavascriptInterface
        public void videodetail(final String homeeduid) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Answers the page by calling its videouserview function with the given id and
                    // the current user id, each placed between single quotes.
                    mWebView.loadUrl("javascript:videouserview('" + homeeduid + "','"
                            + App.user.getUserid() + "')");
                }
            });
        }

        @JavascriptInterface
        public void newsdetail(final String newid) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:newsuserview('" + newid + "','"
                            + App.user.getUserid() + "')");
                }
            });
        }

        @JavascriptInterface
        public void setActiveIndex(final String activeIndex) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mActiveIndex = activeIndex;
                }
            });
        }

        @JavascriptInterface
        public void transUserid() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Pushes the current user id into the page's setSessionUser function.
                    mWebView.loadUrl("javascript:setSessionUser('" + App.user.getUserid() + "')");
                }
            });
        }

        @JavascriptInterface
        public void getParamsFromServer(final String imgUrl, final String contentBrief) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    Logger.d(TAG, "getParamsFromServer", "contentBrief=" + contentBrief + ", imgUrl=" + imgUrl);
                    // Stored as the share parameters reported by the page.
                    mImgUrl = imgUrl;
                    mContentBrief = contentBrief;
                }
            });
        }

        @JavascriptInterface
        public void startOtherActivity(final String activityName) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // 网页只能打开 MainActivity，不能打开应用内的其他页面
                    if (!MainActivity.class.getName().equals(activityName)) {
                        Logger.d(TAG, "startOtherActivity", "not allowed " + activityName);
                        return;
                    }
                    Class clazz;
                    try {
                        // Only MainActivity's fully qualified class name passes the check above,
                        // so this line resolves only that class. A class that is not found is
                        // logged and ignored.
                        clazz = Class.forName(activityName);
                        startActivity(new Intent(WebActivity.this, clazz));
                    } catch (ClassNotFoundException e) {
                        Logger.d(TAG, "startOtherActivity", "class not found" + activityName);
                        e.printStackTrace();
                    }

                }
            });
        }

        @JavascriptInterface
        public void nativeEditTitle(final String title, final String titleBgColor) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = MSG_nativeEditTitle;
                    msg.obj = title;
                    // 颜色为空或无效时用标题栏的默认颜色
                    msg.arg1 = getResources().getColor(R.color.statusBarColor);
                    try {
                        // Color.parseColor accepts forms such as "#3F51B5". An unparseable, empty
                        // or null string throws a RuntimeException, and arg1 then keeps the
                        // default colour set above.
                        msg.arg1 = Color.parseColor(titleBgColor);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    mHandler.sendMessage(msg);
                }
            });
        }

        @JavascriptInterface
        public void showBackView(final String needBackStr) {
            Log.d(TAG, "showBackView->needBackStr=" + needBackStr);
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Only the exact string "1" hides the back view. Null, empty or any other
                    // value shows it.
                    if (TextUtils.isEmpty(needBackStr) || !"1".equals(needBackStr)) {
                        needBack = true;
                    } else {
                        needBack = false;
                    }

                    mWebView.showBackView(needBack);
                }
            });
        }

        /**
         * 显示关闭view
         *
         * @param needCloseStr
         */
        @JavascriptInterface
        public void showCloseView(final String needCloseStr) {
            Log.d(TAG, "showCloseView->needCloseStr=" + needCloseStr);
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // The opposite convention to showBackView: only the exact string "0" shows the
                    // close view, and anything else, including null or empty, hides it.
                    if (TextUtils.isEmpty(needCloseStr) || !"0".equals(needCloseStr)) {
                        needClose = false;
                    } else {
                        needClose = true;
                    }

                    mWebView.showLeftCloseView(needClose);
                }
            });
        }

        @JavascriptInterface
        public void nativeDownload(final String fileUrl) {

            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    Logger.d(TAG, "nativeDownload", "fileUrl=" + fileUrl);
                    //启动下载界面
                    DownloadInfoBean downloadInfoBean = new DownloadInfoBean();
                    downloadInfoBean.setResourceurl(fileUrl);
                    // The download name is the file name with its extension taken from the URL.
                    // The bean is then passed to the document download screen.
                    downloadInfoBean.setDownloadname(CustomUtil.getFileNameHasExtension(fileUrl));
                    CustomUtil.skip2DocDownloadActivity(WebActivity.this, null, null, downloadInfoBean, false);
                }
            });
        }

    }

    /**
     * Returns the current title, which nativeEditTitle may have replaced since onCreate.
     */
    public String getWebTitle() {
        return title;
    }


}
