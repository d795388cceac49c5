/*
 * Holds what every pay action shares: context, registered type, service id, mode, listener and a
 * progress dialog made on first use, while subclasses supply initPaySDK and doBilling. Subclasses
 * end each payment with payFinish, which logs the result code and, only when a listener is set,
 * hands it a PayResult of the order and code. The service id must be set before initPaySDK, since
 * ActionsTest shows the registered type depends on it.
 */
package com.qw.core;

import android.app.ProgressDialog;
import android.content.Context;

import com.qw.sdk.OnPayListener;
import com.qw.sdk.PayResult;
import com.qw.utils.LogUtil;

/**
 * Base of every pay action. The app sets the service id, mode and listener, calls initPaySDK, which
 * registers the action's type, and routes a payment to the action of that type.
 */
public abstract class Action {
	private static final String TAG = Action.class.getSimpleName();
	private Context context;
	private int actionType;
	private int serviceId;
	private int mode;
	private OnPayListener onPayListener;
	private ProgressDialog loadingDialog;

	public Action(Context context) {
		this.context = context;
	}

	public abstract void doBilling(int itemId, String itemName, Order order);

	public abstract void initPaySDK();

	public Context getContext() {
		return context;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setOnPayListener(OnPayListener onPayListener) {
		this.onPayListener = onPayListener;
	}

	/**
	 * One dialog is reused per action, and hiding before any show does nothing.
	 */
	public void showLoading(boolean show) {
		if (show) {
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog(context);
			}
			loadingDialog.show();
		} else if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public void payFinish(int result, Order order) {
		LogUtil.info(TAG, "pay finish: " + result);
		if (onPayListener != null) {
			onPayListener.onPayFinish(new PayResult(order, result));
		}
	}
}
