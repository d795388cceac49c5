/*
 * Payment Action of type 7 that starts a new TaskSms with the context, this action and the order
 * for each billing request; initialisation only sets the type and logs.
 */
package com.qw.action.sms;

import android.content.Context;

import com.qw.core.Action;
import com.qw.core.Order;
import com.qw.task.TaskSms;
import com.qw.utils.LogUtil;

public class ActionSMS extends Action{
	private static final String TAG = ActionSMS.class.getSimpleName();

	public ActionSMS(Context context) {
		super(context);
	}
	
	@Override
	public void doBilling(final int itemId, final String itemName, final Order order) {
		new TaskSms(getContext(), this, order);
	}

	@Override
	public void initPaySDK() {
		setActionType(7);
		LogUtil.info(TAG, "action sms init!");
	}

}
