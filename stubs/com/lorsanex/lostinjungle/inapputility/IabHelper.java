/*
 * Stand-in for the in-app billing helper, since no store can be reached here. It answers unpaid:
 * setup succeeds, the inventory holds no purchase, and a purchase flow ends with
 * BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE. Only a test's own call to setOwnedSkuForTest makes
 * the inventory report an item as owned. As with the real helper, the setup and inventory results
 * arrive later on the main thread (after the service connects, after the background query), never
 * inside the call that asked for them.
 */
package com.lorsanex.lostinjungle.inapputility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	private static String ownedSkuForTest;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	/**
	 * Both arguments are ignored; the real helper keeps the context and uses the key to verify
	 * purchase signatures.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: the next inventories report this SKU as owned (null: none). */
	public static void setOwnedSkuForTest(String sku) {
		ownedSkuForTest = sku;
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
			}
		});
	}

	/**
	 * No setup check here, unlike the real helper, which throws IllegalStateException when called
	 * before setup finishes.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory();
		if (ownedSkuForTest != null)
			inventory.addPurchase(new Purchase(ownedSkuForTest));
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), inventory);
			}
		});
	}

	/** Nothing can be bought here: the flow ends at once, unpaid. */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE), null);
	}

	/** No purchase flow waits for a result, so none is handled here. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
