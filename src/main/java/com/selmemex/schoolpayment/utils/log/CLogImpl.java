/*
 * Sends each CLog level to the matching android.util.Log method, putting the inherited CLTAG
 * before the caller's tag and returning the value that Log gives back.
 */
package com.selmemex.schoolpayment.utils.log;

import android.util.Log;

public class CLogImpl extends CLog {

	// logcat print
	@Override
	protected int verbose(String tag,String msg) {
		return Log.v(CLTAG+tag, msg);
	}

	@Override
	protected int debug(String tag,String msg) {
		return Log.d(CLTAG+tag, msg);
	}

	@Override
	protected int info(String tag,String msg) {
		return Log.i(CLTAG+tag, msg);
	}

	@Override
	protected int warning(String tag,String msg) {
		return Log.w(CLTAG+tag, msg);
	}

	@Override
	protected int error(String tag,String msg) {
		return Log.e(CLTAG+tag, msg);
	}

}
