package com.torlenex.globecompass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import billing.IabHelper;
import billing.IabResult;
import billing.Inventory;
import billing.Purchase;

/**
 * Screen that sells the "purchase_ads3" item through IabHelper. Ownership is remembered in the
 * "purchase_pref" preferences under "appIsPurchased".
 */
public class PurchaseAds extends Activity {

	private boolean premiumPurchased = false;
	private IabHelper iabHelper;
	private String logTag = "tag";
	
	
	/**
	 * Runs after setup succeeds, and again when a purchase returns response 7. The item counts as
	 * owned only if it is in the inventory and its developer payload passes verifyPurchase.
	 */
	IabHelper.QueryInventoryFinishedListener queryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
	
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(logTag, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (iabHelper == null) return;
			
			// Is it a failure?
			if (result.isFailure()) {
				showError("Failed to query inventory: " + result);
				return;
			}

			Log.d(logTag, "Query inventory was successful.");
			
			/*
			 * Check for items we own. Notice that for each purchase, we check
			 * the developer payload to see if it's correct! See
			 * verifyPurchase().
			 */
			
			// Do we have the premium upgrade?
			Purchase premiumPurchase = inventory.getPurchase("purchase_ads3");
			premiumPurchased = (premiumPurchase != null && verifyPurchase(premiumPurchase));
			Log.d(logTag, "AppIsPurchased is " + (premiumPurchased ? "Yes" : "No"));			
			// The stored flag is only ever written as true, so a "No" result here does not clear
			// an earlier saved purchase.
			if(premiumPurchased){savePurchaseState();}

			updateUi();

			Log.d(logTag, "Initial inventory query finished; enabling main UI.");

		}
	};

	
	IabHelper.PurchaseFinishedListener purchaseFinishedListener = new IabHelper.PurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(logTag, "Purchase finished: " + result + ", purchase: " + purchase);
			if(result != null){
				int errorcode = result.getResponse();
				// Response 7 is handled before the failure check. This path re-queries the
				// inventory instead of showing an error, and the query listener then decides
				// ownership.
				if(errorcode == 7){
					if (iabHelper != null) {
						iabHelper.queryInventoryAsync(queryFinishedListener);
					}
					return;
				}
			}

			// if we were disposed of in the meantime, quit.
			if (iabHelper == null) return;

			if (result.isFailure()) {
				showError("Error purchasing: " + result);
				return;
			}
			if (!verifyPurchase(purchase)) {
				showError("Error purchasing. Authenticity verification failed.");
				return;
			}

			Log.d(logTag, "Purchase successful.");

			// Only this SKU changes state. Any other verified SKU is logged as successful and has
			// no further effect.
			if (purchase.getSku().equals("purchase_ads3")) {
				Log.d(logTag, "Purchase is premium upgrade. Congratulating user.");
				String congrats = getString(R.string.thank_you_for_upgrading); 
				showAlert(congrats);
				premiumPurchased = true;
				savePurchaseState();
				updateUi();

			}
		}
	};

	public PurchaseAds() {
		new IabHelper.ConsumeFinishedListener() {};
	}

	/**
	 * The payload must equal, character for character, the string built in both button handlers.
	 * Changing how either side builds it makes every purchase fail verification.
	 */
	boolean verifyPurchase(Purchase purchase) {
		String developerPayload = getSkuPrefix() + CompassRenderer.payloadSuffix;
		if (purchase.getDeveloperPayload().equals(developerPayload)) {
			return true;
		} else {
			return false;
		}
	}
	private String getSkuPrefix(){
		String skuPrefix = "singular_flun8g";
		return skuPrefix;
	}

	void loadPurchaseState() {
		SharedPreferences settings = getSharedPreferences("purchase_pref", 0);
		premiumPurchased = settings.getBoolean("appIsPurchased", false);

	}

	/**
	 * commit() writes synchronously and always stores true, whatever premiumPurchased holds. The
	 * log line prints the field, not the stored value.
	 */
	void savePurchaseState() {
		SharedPreferences settings = getSharedPreferences("purchase_pref", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("appIsPurchased", true);
		editor.commit();
		Log.d(logTag, "Saved data: App Is Purchased = " + String.valueOf(premiumPurchased));

	}

	void showAlert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton(R.string.ok, null);
		Log.d(logTag, "Showing alert dialog: " + message);
		bld.create().show();
	}

	void showError(String message) {
		Log.e(logTag, "**** TrivialDrive Error: " + message);
		showAlert("Error: " + message);
	}

	/**
	 * Needs buy_button from purchase_layout, so it must run after setContentView. The green
	 * background is applied 1300 ms later and only when purchased; nothing here reverts it.
	 */
	public void updateUi() {
		
		String purchased = getString(R.string.purchased);
		String buy = getString(R.string.buy);
		TextView buyButton = (TextView) (findViewById(R.id.buy_button));
		buyButton.setText(premiumPurchased ? purchased : buy);

        if(premiumPurchased){
    		new Handler().postDelayed(new Runnable(){

    			@Override
    			public void run() {
    		    	ViewGroup purchaseLayout = (ViewGroup) findViewById(R.id.purchase_layout);
    		    	purchaseLayout.setBackgroundColor(0xff009f18);
    			}}, 1300);       	
        }
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(logTag, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// The helper is null after onDestroy, and results arriving then are dropped without
		// reaching super.
		if (iabHelper == null) return;

		// Pass on the activity result to the helper for handling
		if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d(logTag, "onActivityResult handled by IABUtil.");
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_layout);
		// Loading the saved flag first lets the purchase button refuse a repeat purchase before
		// the inventory query returns.
		loadPurchaseState();
		
		// The key is built from two pieces; the tail comes from CompassView.appendKeySuffix.
		String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmilHFdEkZJK5ztL4" + CompassView.appendKeySuffix("14LqlYfZ/0v");

		// Create the helper, passing it our context and the public key to verify signatures with
		iabHelper = new IabHelper(this, base64EncodedPublicKey);

		// Debug logging stays off.
		iabHelper.enableDebugLogging(false);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(logTag, "Starting setup.");
		iabHelper.startSetup(new IabHelper.SetupFinishedListener() {
			
			@Override
			public void onSetupFinished(IabResult result) {
				Log.d(logTag, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					showError("Problem setting up in-app billing: " + result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (iabHelper == null) return;

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				Log.d(logTag, "Setup successful. Querying inventory.");
				// The inventory is queried only after setup reports success.
				iabHelper.queryInventoryAsync(queryFinishedListener);
			}
		});


	}

	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(logTag, "Destroying helper.");
		if (iabHelper != null) {
			iabHelper.dispose();
			// The listeners' null checks rely on this assignment to stop work after the activity
			// is destroyed.
			iabHelper = null;
		}
	}

	/**
	 * Unlike onPurchaseAppButtonClicked, this handler does not check whether the item is already
	 * owned.
	 */
	public void onUpgradeAppButtonClicked(View view) {
		Log.d(logTag, "Upgrade button clicked; launching purchase flow for upgrade.");

		String payload = getSkuPrefix() + CompassRenderer.payloadSuffix;

		// Request code 64 returns through onActivityResult, which hands it to the helper.
		iabHelper.launchPurchaseFlow(this, "purchase_ads3", 64, purchaseFinishedListener, payload);
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	public void onPurchaseAppButtonClicked(View view) {
		Log.d(logTag, "Purchase button clicked.");

		if (premiumPurchased) {
			showError("You already purchased the app!");
			return;
		}

		Log.d(logTag, "Launching purchase flow.");
		
		String payload = getSkuPrefix() + CompassRenderer.payloadSuffix;

		iabHelper.launchPurchaseFlow(PurchaseAds.this, "purchase_ads3", 64, purchaseFinishedListener, payload);
	}

}
