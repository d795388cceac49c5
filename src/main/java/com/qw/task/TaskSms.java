/*
 * Sends an order's pay code as an SMS and turns the radio's sent report into a payment result, all
 * started from the constructor. It registers itself for a broadcast action unique to the order and
 * then sends. The sent PendingIntent fires that broadcast, and onReceive unregisters and calls
 * payFinish. If sendTextMessage throws (SmsManager rejects an empty destination, for example), the
 * receiver is unregistered at once and FAIL is reported before the constructor returns.
 */
package com.qw.task;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.util.Log;

import com.qw.core.Action;
import com.qw.core.Order;
import com.qw.sdk.PayResult;
import com.qw.utils.LogUtil;

/**
 * Sends the order's pay code by SMS to its number and finishes the payment by the sent result.
 */
public class TaskSms extends BroadcastReceiver {
	private static final String TAG = TaskSms.class.getSimpleName();
	private static final String ACTION_SENT = "com.qw.task.SMS_SENT.";
	private Context context;
	private Action action;
	private Order order;

	public TaskSms(Context context, Action action, Order order) {
		this.context = context;
		this.action = action;
		this.order = order;
		// The order number keeps concurrent orders apart, for example com.qw.task.SMS_SENT.sms-1
		// versus ...sms-2, so each report reaches only its own receiver.
		String sentAction = ACTION_SENT + order.getOrderNum();
		Intent sent = new Intent(sentAction).setPackage(context.getPackageName());
		PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, sent,
				PendingIntent.FLAG_IMMUTABLE);
		// Registered before sending so that the sent report cannot arrive with no receiver
		// listening.
		context.registerReceiver(this, new IntentFilter(sentAction));
		try {
			SmsManager.getDefault().sendTextMessage(order.getPort(), null,
					order.getCode(), sentIntent, null);
		} catch (Exception e) {
			context.unregisterReceiver(this);
			LogUtil.error(TAG, "send sms error! \n" + Log.getStackTraceString(e));
			action.payFinish(PayResult.PAY_RESULT_FAIL, order);
		}
	}

	@Override
	public void onReceive(Context receiverContext, Intent intent) {
		context.unregisterReceiver(this);
		LogUtil.info(TAG, "sms sent result: " + getResultCode());
		// Only RESULT_OK counts as success; every radio error code gives FAIL.
		action.payFinish(getResultCode() == Activity.RESULT_OK ? PayResult.PAY_RESULT_SUCCESS
				: PayResult.PAY_RESULT_FAIL, order);
	}
}
