/*
 * Builds a browser screen around itself. The constructor inflates a layout that holds a title bar,
 * a loading indicator, a content frame the WebView adds itself to, and a frame for full-screen
 * content. Callers add getLayout() to their screen, not the WebView, which already has a parent
 * there. The loading view appears through showAnimation and is hidden by the client's
 * onPageFinished. When a page asks for full-screen content, the chrome client swaps the main area
 * for that view and swaps back on hide; inCustomView and hideCustomView let the host query and
 * close it.
 */
package com.selmemex.schoolpayment.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selmemex.schoolpayment.R;
import com.selmemex.schoolpayment.utils.log.Logger;

/**
 * 带标题栏和加载提示的 WebView，支持网页视频全屏。
 * 标题栏的返回/关闭/首页/分享通过 android:onClick 调用所在 Activity 的 back/close/share(View)。
 * 用 getLayout() 取得整个布局加到界面上。
 */
public class HTML5WebView extends WebView {

    private static final String TAG = HTML5WebView.class.getSimpleName();

    private FrameLayout mLayout;
    private View mMainView;
    private View mTitleView;
    private TextView mTitleTv;
    private View mBackView;
    private View mCloseView;
    private View mHomeView;
    private View mShareView;
    private View mLoadingView;
    private FrameLayout mCustomViewContainer;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private String mUrl;
    private WebChromeClient mChromeClient;

    @SuppressLint("SetJavaScriptEnabled")
    public HTML5WebView(Context context) {
        super(context);
        // Inflating with a null root discards the root's XML layout params, so match-parent params
        // are set by hand next.
        mLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.html5_webview, null);
        mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mMainView = mLayout.findViewById(R.id.html5_main_ll);
        mTitleView = mLayout.findViewById(R.id.html5_title_ll);
        mTitleTv = mLayout.findViewById(R.id.html5_title_tv);
        mBackView = mLayout.findViewById(R.id.html5_back_tv);
        mCloseView = mLayout.findViewById(R.id.html5_close_tv);
        mHomeView = mLayout.findViewById(R.id.html5_home_tv);
        mShareView = mLayout.findViewById(R.id.html5_share_tv);
        mLoadingView = mLayout.findViewById(R.id.html5_loading_pb);
        mCustomViewContainer = mLayout.findViewById(R.id.html5_custom_fl);
        ((FrameLayout) mLayout.findViewById(R.id.html5_content_fl)).addView(this,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        WebSettings settings = getSettings();
        // JavaScript and DOM storage are switched on so pages that rely on script or web storage
        // work.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 设置了 WebViewClient，链接就在本 WebView 内打开
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the indicator that showAnimation displayed. Nothing here shows it again,
                // so callers call showAnimation before each load they want marked.
                hideLoadingView();
            }
        });
        mChromeClient = new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only one custom view at a time: a second request is answered at once as hidden
                // and otherwise ignored, keeping the first in place.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomView = view;
                mCustomViewCallback = callback;
                mCustomViewContainer.addView(view);
                mCustomViewContainer.setVisibility(View.VISIBLE);
                // The main area is hidden, not removed, so the page and title bar keep their state
                // and return unchanged on hide.
                mMainView.setVisibility(View.GONE);
            }

            @Override
            public void onHideCustomView() {
                // Guards against a hide without a show, such as hideCustomView called while
                // nothing is full screen.
                if (mCustomView == null) {
                    return;
                }
                mCustomViewContainer.removeView(mCustomView);
                mCustomViewContainer.setVisibility(View.GONE);
                mMainView.setVisibility(View.VISIBLE);
                // Cleared before the callback so inCustomView already returns false while the page
                // handles the hide.
                mCustomView = null;
                mCustomViewCallback.onCustomViewHidden();
            }
        };
        // Stored in a field so hideCustomView can reuse the same hide steps the page triggers.
        setWebChromeClient(mChromeClient);
    }

    public FrameLayout getLayout() {
        return mLayout;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * 还没加载网页时返回 setUrl 设置的地址
     */
    @Override
    public String getUrl() {
        // super.getUrl() is null until a page has been loaded, so the value from setUrl is
        // returned until then. setUrl itself loads nothing.
        String url = super.getUrl();
        return url != null ? url : mUrl;
    }

    public void logViewSource() {
        Logger.d(TAG, "logViewSource", "url=" + getUrl());
    }

    public void setNeedShowTitle(boolean needShowTitle) {
        // GONE rather than INVISIBLE, so a hidden bar gives its height to the page.
        mTitleView.setVisibility(needShowTitle ? View.VISIBLE : View.GONE);
    }

    public void hideTitle() {
        mTitleView.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setTitleBgColor(int color) {
        mTitleView.setBackgroundColor(color);
    }

    public void hideTitleHome() {
        mHomeView.setVisibility(View.GONE);
    }

    public void showBackView(boolean show) {
        mBackView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showShareView(boolean show) {
        mShareView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showLeftCloseView(boolean show) {
        mCloseView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showAnimation() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    public boolean inCustomView() {
        return mCustomView != null;
    }

    public void hideCustomView() {
        // Runs the same hide path the page would trigger, so views, state and the page's callback
        // are all reset in one place.
        mChromeClient.onHideCustomView();
    }
}
