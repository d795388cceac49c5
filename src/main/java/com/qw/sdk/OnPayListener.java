/*
 * Callback that Action.payFinish calls with each PayResult.
 */
package com.qw.sdk;

/**
 * Receives the result of every payment that an action finishes.
 */
public interface OnPayListener {
	void onPayFinish(PayResult result);
}
