/*
 * Process-wide uncaught-exception handler kept as one instance; init installs it as the default
 * handler and remembers the one it replaced. On a crash it turns the stack trace into text and
 * sends it through Logic.addErrorLog with the user id, OS release and device model. It then waits
 * two seconds and passes the exception on to the remembered handler, or kills the process if there
 * was none.
 */
package com.selmemex.schoolpayment.exception;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.selmemex.schoolpayment.application.App;
import com.selmemex.schoolpayment.logic.Logic;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局崩溃捕捉：把异常上报到服务器，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // 再次初始化时（如Robolectric每个测试都创建App）不把自己当成原来的处理器
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        try {
            // An empty user id is sent when App.user is null, so crashes that happen before login
            // are still reported.
            String userid = App.user != null ? App.user.getUserid() : "";
            Logic.get().addErrorLog(userid, "ANDROID", Build.VERSION.RELEASE, Build.MODEL, "", sw.toString(), null);
            // 等待上报发出
            Thread.sleep(2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Handing the exception back to the previous handler keeps the platform's usual crash
        // handling; only when there is none is the process ended here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }
}
