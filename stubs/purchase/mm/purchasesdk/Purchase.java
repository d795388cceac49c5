// Stand-in for the mobile market purchase SDK (a billing service that can't be had here): it bills
// nothing and answers every order unpaid.
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	public static final String INIT_OK = "100";
	public static final String UNPAID = "401";
	private static Purchase instance;
	private String appId;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public static String getReason(String code) {
		if (INIT_OK.equals(code)) {
			return "init finished";
		}
		return UNPAID.equals(code) ? "not paid: no billing service here" : "unknown code " + code;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String payCode, int count, String data, boolean showUi,
			OnPurchaseListener listener) {
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("AppId", appId);
		info.put("PayCode", payCode);
		info.put("Data", data);
		listener.onBillingFinish(UNPAID, info);
	}
}
