/*
 * Static logging front end. i and v first append the line to a log file when Constants.LOG_ENABLE
 * is set, then pass it to the current backend. That backend is NoLog until open() swaps in
 * CLogImpl; the file copy does not depend on open().
 */
package com.selmemex.schoolpayment.utils.log;

import com.selmemex.schoolpayment.constant.Constants;

/**
 * 日志入口：默认不输出（NoLog），open()后输出到logcat（CLogImpl）
 */
public abstract class CLog {

    protected static final String CLTAG = "SchoolPayment-";

    private static CLog sLog = new NoLog();

    public static void open() {
        sLog = new CLogImpl();
    }

    public static int i(String tag, String msg) {
        toFile(tag, msg);
        // Returns whatever the backend returns.
        return sLog.info(tag, msg);
    }

    public static int v(String tag, String msg) {
        toFile(tag, msg);
        return sLog.verbose(tag, msg);
    }

    private static void toFile(String tag, String msg) {
        if (Constants.LOG_ENABLE) {
            // Lines written to the file carry the CLTAG prefix, so tag "Pay" with message "ok" is
            // written as "SchoolPayment-Pay: ok".
            LogFile.printToFile(CLTAG + tag + ": " + msg);
        }
    }

    protected abstract int verbose(String tag, String msg);

    protected abstract int debug(String tag, String msg);

    protected abstract int info(String tag, String msg);

    protected abstract int warning(String tag, String msg);

    protected abstract int error(String tag, String msg);
}
