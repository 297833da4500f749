/*
 * Launch screen that shows cover images, loads server base addresses, tries an automatic login
 * with stored credentials, then forwards to HomeActivity or LoginActivity. onCreate reads cached
 * covers, builds the pager and calls getBaseUrl. Whether that succeeds or fails,
 * handleAfterGetBaseUrl preloads fresh covers and then logs in or goes straight to
 * startNextActivity. startNextActivity sets nextActivity and canGoNextActiviy on a worker thread
 * and posts MSG_SHOW_ENTER_VIEW. The handler then starts a countdown for a single cover, or shows
 * an enter button on the last page when there are several. Every exit path resolves nextActivity
 * by class name.
 */
package com.selmemex.schoolpayment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selmemex.schoolpayment.R;
import com.selmemex.schoolpayment.application.App;
import com.selmemex.schoolpayment.constant.Constants;
import com.selmemex.schoolpayment.entity.Account;
import com.selmemex.schoolpayment.entity.CovingInfo;
import com.selmemex.schoolpayment.entity.GetCovingRet;
import com.selmemex.schoolpayment.entity.LoginRet;
import com.selmemex.schoolpayment.entity.Result;
import com.selmemex.schoolpayment.logic.Logic;
import com.selmemex.schoolpayment.logic.Server;
import com.selmemex.schoolpayment.ui.adapter.CoverImgAdapter;
import com.selmemex.schoolpayment.ui.view.AutoScrollViewPager;
import com.selmemex.schoolpayment.utils.CustomUtil;
import com.selmemex.schoolpayment.utils.NetUtil;
import com.selmemex.schoolpayment.utils.SPUtils;
import com.selmemex.schoolpayment.utils.StatusBarUtil;
import com.selmemex.schoolpayment.utils.ToastUtil;
import com.selmemex.schoolpayment.utils.file.FileUtil;
import com.selmemex.schoolpayment.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动界面
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Handler message that ticks the countdown once per second.
     */
    private static final int MSG_UPDATE_TIME = 1;
    /**
     * Handler message sent once the destination is chosen, to reveal the countdown or the enter
     * button.
     */
    private static final int MSG_SHOW_ENTER_VIEW = 2;
    /**
     * Pager auto-scroll interval in milliseconds.
     */
    private static final int SLEEP_TIME = 3000;

    @BindView(R.id.splash_vp)
    AutoScrollViewPager splashVp;
    @BindView(R.id.splash_time_tv)
    TextView splashTimeTv;
    @BindView(R.id.splash_rl)
    RelativeLayout splashRl;
    @BindView(R.id.splash_dot_ll)
    LinearLayout splashDotLl;
    @BindView(R.id.splash_time_ll)
    LinearLayout splashTimeLl;
    @BindView(R.id.splash_enter_btn)
    Button splashEnterBtn;
    private SPUtils mSpUtils;
    private CoverImgAdapter mAdapter;
    private Gson mGson;
    /**
     * One dot ImageView per cover, in pager order, so onPageSelected can index it by position.
     */
    private List<View> dotViewsList = new ArrayList<>();
    /**
     * setImages creates and fills this list. initViewPager adds a local placeholder when it is
     * empty, so after onCreate it holds at least one entry.
     */
    private List<CovingInfo> mCoverImgList;
    /**
     * Non-null from the first updateTime call on. onRestart uses that as a sign that the countdown
     * had started.
     */
    TimerTask updateTimeTimer;
    private Timer mTimer;
    private String nextActivity;
    /**
     * Set true only in startNextActivity, together with nextActivity. onPageSelected requires it
     * before showing the enter button.
     */
    private boolean canGoNextActiviy = false;
    /**
     * Countdown seconds, reduced by one on each tick. From 3, the label shows 2 and then 1, and
     * the third tick navigates, about three seconds after the countdown starts.
     */
    private int mCurTime = 3;
    /**
     * Index of the selected page. The handler reads it to decide whether the enter button shows at
     * once.
     */
    private int mCurPager = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        mSpUtils = new SPUtils(this);
        mGson = new Gson();
        // setImages must run before initViewPager, because initViewPager reads mCoverImgList
        // without creating it.
        setImages();
        initViewPager();
        // Network work starts only after the pager exists, since its callbacks end in handler
        // messages that update these views.
        getBaseUrl();
    }

    /**
     * Schedules the repeating timer only if none exists. The TimerTask runs on the Timer's thread,
     * so it only posts a message and leaves view changes to the handler on the main thread.
     */
    public void updateTime() {
        if (updateTimeTimer == null) {
            updateTimeTimer = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = MSG_UPDATE_TIME;
                    handler.sendMessage(msg);
                }
            };
            mTimer = new Timer();
            // The first tick comes after one second, then one every second.
            mTimer.schedule(updateTimeTimer, 1000, 1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Scrolling and the countdown stop while the screen is hidden. updateTimeTimer stays
        // non-null, which is how onRestart knows to resume.
        splashVp.stopAutoScroll();
        try {
            if (updateTimeTimer != null) {
                updateTimeTimer.cancel();
                mTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 倒计时在 onStop 里停了，回来后接着倒数
        if (updateTimeTimer != null) {
            updateTimeTimer = null;
            updateTime();
        }
    }

    private void initViewPager() {
        // With cached covers, the adapter gets false as its third argument. With none, one entry
        // holding the bundled cover_img resource id as a string is added, and true is passed.
        if (mCoverImgList != null && mCoverImgList.size() != 0) {
            mAdapter = new CoverImgAdapter(context, mCoverImgList, false, mViewClickListener, canGoNextActiviy);
        } else {
            CovingInfo covingInfo = new CovingInfo();
            covingInfo.setPicurl(R.mipmap.cover_img+"");
            mCoverImgList.add(covingInfo);
            mAdapter = new CoverImgAdapter(context, mCoverImgList, true, mViewClickListener, canGoNextActiviy);
        }

        splashDotLl.removeAllViews();
        dotViewsList.clear();
        // Builds one dot per cover, each with 4 px margins on either side, then checks only the
        // first.
        for (int i = 0; i < mCoverImgList.size(); i++) {
            ImageView dotView = new ImageView(context);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 4;
            params.rightMargin = 4;
            splashDotLl.addView(dotView, params);

            dotViewsList.add(dotView);
        }

        for (int i = 0; i < dotViewsList.size(); i++) {
            if (i == 0) {
                dotViewsList.get(0).setBackgroundResource(R.mipmap.banner_check);
            } else {
                dotViewsList.get(i).setBackgroundResource(R.mipmap.banner_uncheck);
            }
        }
        // A single page hides the dot row.
        if (dotViewsList.size() <= 1) {
            splashDotLl.setVisibility(View.GONE);
        } else {
            splashDotLl.setVisibility(View.VISIBLE);
        }
        // Infinite looping is off, so scrolling ends at the last page, where onPageSelected stops
        // auto-scroll.
        mAdapter.setInfiniteLoop(false);
        splashVp.setAdapter(mAdapter);
        splashVp.addOnPageChangeListener(new MyOnPageChangeListener());
        splashVp.setInterval(SLEEP_TIME);
        Logger.d(TAG, "initViewPager", "mCoverImgList.size=" + mCoverImgList.size() );
        // Auto-scroll starts only with two or more covers. A single cover relies on the countdown
        // instead.
        if (mCoverImgList != null && mCoverImgList.size() > 1) {
            splashVp.startAutoScroll();
        }


    }

    private void login() {
        // Called only from handleAfterGetBaseUrl, after it has checked that App.user has a user id
        // and App.account has a non-null password.
        String account = App.user.getUsername();
        String password = App.account.getPasswords();
        // With no network, the request is skipped and code "0" is passed on, which leads to the
        // HomeActivity branch of startNextActivity.
        if (!NetUtil.checkNet(this)) {
            startNextActivity("0");
        } else {
            requestLogin(account, password);
        }
    }

    private void requestLogin(final String username, final String userpwd) {
        Logic.get().login(username, userpwd, new Logic.OnLoginResult() {
            @Override
            public void onResDataResult(LoginRet loginRet) {
                // On success, the credentials and the returned user info are saved through
                // CustomUtil.save. The code is forwarded either way, so startNextActivity picks
                // the destination from it.
                if (Result.checkResult(SplashActivity.this, loginRet, true)) {
                    Account acc = new Account(username, userpwd);
                    CustomUtil.save(SplashActivity.this, acc, loginRet.getUserinfo());
                }
                startNextActivity(loginRet.getCode());
            }

            @Override
            public void onFailed() {
                ToastUtil.show(SplashActivity.this, R.string.net_connect_error);
                // An empty code routes to LoginActivity.
                startNextActivity("");
            }
        });
    }

    private void requestGetCoving() {
        // Covers fetched here are only preloaded into Glide. This method does not change
        // mCoverImgList or the adapter, so the pager keeps what setImages read.
        Logic.get().getcoverimg(new Logic.OnGetCoverimgResult() {
            @Override
            public void onResDataResult(GetCovingRet getCovingRet) {
                if (Result.checkResult(context, getCovingRet, true)) {
                    List<CovingInfo> covingInfos = getCovingRet.getListout();
                    if (covingInfos != null && covingInfos.size() > 0) {
                        for (CovingInfo covingInfo : covingInfos) {
                            Glide.with(context).load(covingInfo.getPicurl()).preload();
                        }
                    }
                }
            }

            @Override
            public void onFailed() {
                ToastUtil.show(SplashActivity.this, R.string.net_connect_error);
            }
        });
    }

    private void startNextActivity(final String code) {
        // For code "2", a toast says the password was changed and the stored password is blanked.
        // The code then takes the LoginActivity branch below, since it is not "0".
        if (code != null && "2".equals(code)) {
            ToastUtil.show(this, "您的密码已被修改，请重新登录");
            Account lastLoginAccount = (Account) FileUtil.getObjFromFile(SplashActivity.this,
                    Constants.APP_FILE_ACCOUNT);
            if (lastLoginAccount != null) {
                lastLoginAccount.setPassword("");
                App.account = lastLoginAccount;
                FileUtil.saveObjectToFile(SplashActivity.this, Constants.APP_FILE_ACCOUNT, lastLoginAccount);
            }
        }
        // The new thread only sets fields and posts to the handler, which does the view work on
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (code != null && "0".equals(code)) {
                    // On code "0", nothing is set or sent while Result.isShowUpdateDialog is true,
                    // so neither the countdown nor the enter button appears.
                    if (!Result.isShowUpdateDialog) {
                        canGoNextActiviy = true;
                        nextActivity = HomeActivity.class.getName();
                        handler.sendEmptyMessage(MSG_SHOW_ENTER_VIEW);
                    }
                } else {
                    canGoNextActiviy = true;
                    nextActivity = LoginActivity.class.getName();
                    handler.sendEmptyMessage(MSG_SHOW_ENTER_VIEW);
                }
            }
        }).start();
    }


    private void setImages() {
        if (mCoverImgList == null) {
            mCoverImgList = new ArrayList<>();
        }
        mCoverImgList.clear();

        mSpUtils = new SPUtils(this);
        // Cached covers are stored as a JSON string under Logic.GET_COVERIMG_SP_KEY.
        // Logic.DEFAULT_VALUE means nothing was cached, and the list stays empty.
        String coversStr = (String) mSpUtils.get(Logic.GET_COVERIMG_SP_KEY, Logic.DEFAULT_VALUE);
        if (!coversStr.equals(Logic.DEFAULT_VALUE)) {
            GetCovingRet getCovingRet = mGson.fromJson(coversStr, GetCovingRet.class);
            List<CovingInfo> list = getCovingRet.getListout();
            if (list != null) {
                mCoverImgList.addAll(list);
            }
        }

    }

    /**
     * Skipping from the countdown cancels the timer task first, so a pending tick cannot open the
     * next screen a second time. The enter button needs no cancel, because updateTime runs only in
     * the single-cover case.
     */
    @OnClick({R.id.splash_time_ll, R.id.splash_enter_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.splash_time_ll:
                Logger.d(TAG, "onClick", "nextActivity=" + nextActivity);
                try {
                    if (updateTimeTimer != null) {
                        updateTimeTimer.cancel();
                    }
                    // If nextActivity is still null, Class.forName throws, the catch swallows it
                    // and the screen stays open.
                    Class nextActivityClass = Class.forName(nextActivity);
                    startActivity(new Intent(this, nextActivityClass));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.splash_enter_btn:
                Logger.d(TAG, "onClick", "nextActivity=" + nextActivity);
                try {
                    Class nextActivityClass = Class.forName(nextActivity);
                    startActivity(new Intent(this, nextActivityClass));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void getBaseUrl() {
        Logic.get().getBaseUrl(new Logic.OnGetBaseUrlResult() {

            @Override
            public void onResDataResult(String ret) {
                // The response holds two addresses joined by "@##@". For "A@##@B",
                // URL_BASE_SERVER_WEB becomes A and URL_BASE_SERVER becomes B. Text with no
                // separator, or with nothing after it, leaves Server's values unchanged, since
                // split drops trailing empty parts.
                if (!TextUtils.isEmpty(ret)) {
                    if (ret.contains("@##@")) {
                        String[] split = ret.split("@##@");
                        if (split.length > 1) {
                            Server.URL_BASE_SERVER = split[1];
                            Server.URL_BASE_SERVER_WEB = split[0];
                        }
                    }
                }
                // Called on both success and failure, so startup goes on with whatever base
                // addresses Server holds.
                handleAfterGetBaseUrl();
            }

            @Override
            public void onFailed() {
                handleAfterGetBaseUrl();
            }
        });
    }

    private void handleAfterGetBaseUrl() {
        requestGetCoving();
        // Auto-login needs a saved user id and a non-null stored password. Otherwise the empty
        // code routes to LoginActivity.
        if (App.user != null && App.user.getUserid() != null
                && App.account != null && App.account.getPasswords() != null) {
            login();
        } else {
            startNextActivity("");
        }
    }

    /**
     * Adapter callbacks, all three of which open nextActivity and finish this screen.
     */
    private CoverImgAdapter.ViewClickListener mViewClickListener = new CoverImgAdapter.ViewClickListener() {
        @Override
        public void onTimeEndListener() {
            try {
                Class nextActivityClass = Class.forName(nextActivity);
                startActivity(new Intent(SplashActivity.this, nextActivityClass));
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onEnterListener() {
            try {
                Class nextActivityClass = Class.forName(nextActivity);
                startActivity(new Intent(SplashActivity.this, nextActivityClass));
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCloseListener() {
            try {
                Class nextActivityClass = Class.forName(nextActivity);
                startActivity(new Intent(SplashActivity.this, nextActivityClass));
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_TIME:
                    // The count drops before it is shown, so the "3" set by MSG_SHOW_ENTER_VIEW is
                    // followed by 2 and 1. At 0, the timer task is cancelled and the next screen
                    // opens.
                    mCurTime -= 1;
                    if (mCurTime > 0) {
                        splashTimeTv.setText(mCurTime + "秒");
                    } else {
                        try {
                            updateTimeTimer.cancel();
                            Class nextActivityClass = Class.forName(nextActivity);
                            startActivity(new Intent(SplashActivity.this, nextActivityClass));
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_SHOW_ENTER_VIEW:
                    // One cover uses the countdown. With several, the enter button shows here only
                    // if the user already reached the last page before the destination was chosen.
                    if (mCoverImgList.size() <= 1) {
                        splashTimeLl.setVisibility(View.VISIBLE);
                        splashTimeTv.setText(mCurTime + "秒");
                        splashEnterBtn.setVisibility(View.GONE);
                        updateTime();
                    } else {
                        splashTimeLl.setVisibility(View.GONE);
                        if (mCurPager == (mCoverImgList.size() - 1)) {
                            splashEnterBtn.setVisibility(View.VISIBLE);
                        } else {
                            splashEnterBtn.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Keeps mCurPager, the dots and the enter button in step with the visible page.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mCurPager = position;
            // Reaching the last page stops auto-scroll. Apart from initViewPager, nothing in this
            // class starts it again.
            if (position == mCoverImgList.size() - 1) {
                Log.d(TAG, "onPageSelected->stopAutoScroll");
                splashVp.stopAutoScroll();
            }
            // The button needs the destination chosen, more than one cover and the last page. Any
            // other page hides it.
            if (canGoNextActiviy && mCoverImgList.size() > 1 && mCurPager == (mCoverImgList.size() - 1)) {
                splashEnterBtn.setVisibility(View.VISIBLE);
            } else {
                splashEnterBtn.setVisibility(View.GONE);
            }


            // Checks only the dot at the selected position and unchecks the rest.
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == position) {
                    dotViewsList.get(position).setBackgroundResource(R.mipmap.banner_check);
                } else {
                    dotViewsList.get(i).setBackgroundResource(R.mipmap.banner_uncheck);
                }
            }
            Log.d(TAG, "onPageSelected->position=" + position + ", size=" + mCoverImgList.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
