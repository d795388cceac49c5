/*
 * Singleton made on first use, synchronized so threads share one instance; reportError logs the
 * message at error level under the class's name.
 */
package com.qw.utils;

/**
 * Records the library's errors in the log.
 */
public final class Tracker {
	private static final String TAG = Tracker.class.getSimpleName();
	private static Tracker instance;

	public static synchronized Tracker getInstance() {
		if (instance == null) {
			instance = new Tracker();
		}
		return instance;
	}

	public void reportError(String message) {
		LogUtil.error(TAG, "error: " + message);
	}
}
