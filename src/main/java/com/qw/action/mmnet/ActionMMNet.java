/*
 * Bridges the core Action billing flow to the Purchase SDK, with this object acting as the SDK
 * listener. initPaySDK runs only when getServiceId() is 0. It sets action type 1, splits the asset
 * appinfo.mm on ';' into the two app info values and initialises the SDK. doBilling stores the
 * order, shows loading and posts the order to payHandler, which calls Purchase.order with quantity
 * 1, the order code and the order number. The SDK answers through onBillingFinish, which maps the
 * return code to a PayResult constant for payFinish; the other callbacks are empty.
 */
package com.qw.action.mmnet;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.qw.core.Action;
import com.qw.core.Order;
import com.qw.sdk.PayResult;
import com.qw.utils.LogUtil;

import java.io.InputStream;
import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;
import mm.purchasesdk.core.ui.zc;

import org.apache.http.util.EncodingUtils;

public class ActionMMNet extends Action implements OnPurchaseListener {
	private static final String TAG = ActionMMNet.class.getSimpleName();
	private static int ACTION_TYPE = 1;
	/**
	 * Holds the most recent order passed to doBilling, and onBillingFinish reports against it, so
	 * it must be set before the purchase message is posted.
	 */
	private Order mOrder;

	public ActionMMNet(Context context) {
		super(context);
	}

	@Override
	public void doBilling(final int itemId, final String itemName,
			final Order order) {
		mOrder = order;
		showLoading(false);
		zc.d = getMode();
		// The purchase is not started here but in payHandler, with the order carried in
		// message.obj. That handler runs on the looper of the thread that constructed this object.
		Message message = payHandler.obtainMessage(1);
		message.obj = order;
		message.sendToTarget();
	}

	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Order order = (Order) msg.obj;
				try {
					Purchase.getInstance().order(getContext(),
							order.getCode(), 1, getData(order), false,
							ActionMMNet.this);
				} catch (Exception e) {
					// This non-numeric code matches none of the success codes in onBillingFinish,
					// so a throwing order call is reported as a failure for mOrder.
					onBillingFinish("exception by order", new HashMap<String, Object>());
					LogUtil.error(TAG, "mm sdk purchase error!\n"
							+ Log.getStackTraceString(e));
				}
			}
		}
	};

	private String getData(final Order order) {
		return order.getOrderNum();
	}

	@Override
	public void initPaySDK() {
		if (getServiceId() == 0) {
			setActionType(ACTION_TYPE);
			Purchase purchase = Purchase.getInstance();
			try {
				String[] infos = getFromAssets(getContext(), "appinfo.mm")
						.split(";");
				// If the asset is missing, getFromAssets returns "", which splits into a single
				// element. infos[1] then throws, so the catch logs and the SDK init call is
				// skipped.
				purchase.setAppInfo(infos[0], infos[1]);
				purchase.init(getContext(), this);
			} catch (Exception e) {
				LogUtil.error(TAG,
						"init mm net sdk error! \n" + Log.getStackTraceString(e));
			}
			LogUtil.info(TAG, "init mm iap net sdk!");
		} else {
			LogUtil.info(TAG, "NOT init mm iap net sdk!");
		}
	}

	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {
	}

	@Override
	public void onInitFinish(String code) {
	}

	public void onInitFinish(int code) {
	}

	@Override
	public void onQueryFinish(String code, HashMap<String, Object> pParams) {
	}

	public void onQueryFinish(int code, HashMap pParams) {
	}

	@Override
	public void onUnsubscribeFinish(String code) {
	}

	public void onUnsubscribeFinish(int code) {
	}

	/**
	 * 读取assets下的文件
	 */
	public static String getFromAssets(Context context, String fileName) {
		String result = "";
		try (InputStream in = context.getResources().getAssets().open(fileName)) {
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			LogUtil.error(TAG,
					"get assets error! \n" + Log.getStackTraceString(e));
		}
		return result;
	}

	@Override
	public void onBillingFinish(String returnCode, HashMap<String, Object> info) {
		// Only these three return codes count as success; every other code is logged with
		// Purchase.getReason and reported as PAY_RESULT_FAIL.
		boolean result = false;
		if ("1030000".equalsIgnoreCase(returnCode)
				|| "1020000".equalsIgnoreCase(returnCode)
				|| "1090003".equalsIgnoreCase(returnCode)) {
			result = true;
		} else {
			LogUtil.error(TAG,
					"mm iap net error: " + Purchase.getReason(returnCode));
		}
		payFinish(result ? PayResult.PAY_RESULT_SUCCESS
				: PayResult.PAY_RESULT_FAIL, mOrder);
	}

}
