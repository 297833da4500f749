/*
 * Implements every CLog level as a method that does nothing and returns 0, so using it in place of
 * CLogImpl prints nothing.
 */
package com.selmemex.schoolpayment.utils.log;

public class NoLog extends CLog {

private static final String TAG = "NoLog";

@Override
protected int verbose(String tag,String msg) {
	return 0;
}

@Override
protected int debug(String tag,String msg) {
	return 0;
}

@Override
protected int info(String tag,String msg) {
	return 0;
}

@Override
protected int warning(String tag,String msg) {
	return 0;
}

@Override
protected int error(String tag,String msg) {
	return 0;
}

}
