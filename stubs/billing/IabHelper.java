/*
 * Stand-in for the in-app billing helper: the store can't be had here. It answers unpaid, so a
 * purchase flow fails and nothing is owned, unless a test calls setStorePays(true).
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {

	private static boolean storePays;
	private static final Map<String, Purchase> owned = new HashMap<>();
	private int purchaseRequestCode = -1;

	public interface SetupFinishedListener {
		void onSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface PurchaseFinishedListener {
		void onPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface ConsumeFinishedListener {
	}

	// For tests only: a new store, that takes payment or not.
	public static void setStorePays(boolean pays) {
		storePays = pays;
		owned.clear();
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	/**
	 * This setup reports response 0 at once, inside the call. A real billing helper binds to the
	 * store's billing service first and answers later.
	 */
	public void startSetup(SetupFinishedListener listener) {
		listener.onSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory(new HashMap<>(owned)));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener, String payload) {
		purchaseRequestCode = requestCode;
		if (!storePays) {
			listener.onPurchaseFinished(new IabResult(6, "Payment declined."), null);
		} else if (owned.containsKey(sku)) {
			listener.onPurchaseFinished(new IabResult(7, "Item already owned."), null);
		} else {
			Purchase purchase = new Purchase(sku, payload);
			owned.put(sku, purchase);
			listener.onPurchaseFinished(new IabResult(0, "Success."), purchase);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return requestCode == purchaseRequestCode;
	}

	public void dispose() {
		purchaseRequestCode = -1;
	}
}
