package com.evritro.android.tarotcardreading.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.android.vending.billing.BillingServiceStandIn;

import java.util.List;

/**
 * Talks to the in-app billing service for the activity: setup, the inventory of owned purchases
 * and the purchase flow. Each result reaches its listener later, on the main thread.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;

	private static final String TAG = "IabHelper";

	/**
	 * Every listener is posted to the main looper, so it runs on the main thread whichever thread
	 * made the call.
	 */
	private final Handler mHandler;
	private boolean mDebugLog = false;

	// The purchase flow waiting for its result, and its request code
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;
	private IabResult mPurchaseResult;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * The public key would verify the service's purchase signatures; the service here signs
	 * nothing, so it is not kept.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		// The context is used only for its main looper.
		mHandler = new Handler(ctx.getMainLooper());
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	private void logDebug(String msg) {
		if (mDebugLog)
			Log.d(TAG, msg);
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		// The service is asked now, on the calling thread. Only the listener call is deferred.
		final IabResult result = new IabResult(BillingServiceStandIn.isBillingSupported(), "Setup");
		mHandler.post(new Runnable() {
			public void run() {
				logDebug("Setup finished: " + result);
				listener.onIabSetupFinished(result);
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		logDebug("Querying owned items.");
		final Inventory inv = new Inventory();
		// A SKU listed twice leaves a single entry in the inventory.
		List<String> skus = BillingServiceStandIn.getPurchases();
		for (String sku : skus) {
			// The service's records carry no developer payload.
			inv.addPurchase(sku, new Purchase(sku, ""));
		}
		// This result always reports OK.
		final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh, " + skus.size() + " owned");
		mHandler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(result, inv);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("Constructing buy request for: " + sku + ", payload: " + extraData);
		// A second launch before the first one finishes replaces the request code and the
		// listener. The first listener is then never called.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		mPurchaseResult = new IabResult(BillingServiceStandIn.buy(sku), "Purchase of " + sku);
		// The purchase finishes by itself through the handler, even if no activity result ever
		// arrives.
		mHandler.post(new Runnable() {
			public void run() {
				finishPurchase();
			}
		});
	}

	/**
	 * Takes the activity result of this helper's purchase request (and only of that one),
	 * and ends the purchase flow if it is still waiting.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for other request codes, so the caller handles those itself.
		if (mPurchaseListener == null || requestCode != mRequestCode)
			return false;
		logDebug("Activity result of the purchase request: " + resultCode);
		finishPurchase();
		return true;
	}

	private void finishPurchase() {
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		if (listener == null)
			return;
		// The listener is cleared before the call, so the finish runs only once. Whichever of the
		// posted run and handleActivityResult comes second does nothing.
		mPurchaseListener = null;
		// The service answers a buy request with a failure code only; no new purchase comes back.
		logDebug("Purchase finished: " + mPurchaseResult);
		listener.onIabPurchaseFinished(mPurchaseResult, null);
	}
}
