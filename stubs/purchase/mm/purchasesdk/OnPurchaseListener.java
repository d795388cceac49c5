// Stand-in for the mobile market purchase SDK's listener (a billing service that can't be had here).
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	void onInitFinish(String code);

	void onBillingFinish(String code, HashMap<String, Object> info);

	void onQueryFinish(String code, HashMap<String, Object> info);

	void onUnsubscribeFinish(String code);
}
