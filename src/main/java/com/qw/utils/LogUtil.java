/*
 * Forwards library messages to Android's Log at info and error level.
 */
package com.qw.utils;

import android.util.Log;

public final class LogUtil {
	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
