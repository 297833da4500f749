/*
 * Android Application subclass that keeps process-wide static state: itself as the global context,
 * the current request token, the logged-in user and the logged-in account. On start it installs
 * the crash handler unless debug mode is on, opens logging, rebuilds the token and loads saved
 * user info.
 */
package com.selmemex.schoolpayment.application;

import android.app.Application;
import android.content.Context;

import com.selmemex.schoolpayment.constant.Config;
import com.selmemex.schoolpayment.entity.Account;
import com.selmemex.schoolpayment.entity.Token;
import com.selmemex.schoolpayment.entity.User;
import com.selmemex.schoolpayment.exception.CrashHandler;
import com.selmemex.schoolpayment.utils.CustomUtil;
import com.selmemex.schoolpayment.utils.log.CLog;

public class App extends Application {
    private static App app;
    public static Token token = new Token("");
    public static User user;//登录用户
    public static Account account;//登录账户

    private static final String TAG = "App";

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;

        if (!Config.isDebugMode) {
            //开启全局崩溃捕捉
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(app);
        }

        //初始化log
        initLog(true);
        configUmeng();

        // The static field initializer built a token while app was still null, so its version name
        // came out empty; rebuilding it after app is set lets the constructor read the version.
        token = new Token("");
        CustomUtil.getUserInfoFromFile(app);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return app;
    }

    private void initLog(boolean isOpen) {
        if (isOpen) {
            CLog.open();
            CLog.i(TAG, "Log started");
        }
    }

    private void configUmeng() {
    }

}
