/*
 * Stand-in for the Google Play in-app billing service. The real service is not rebuilt here:
 * this plain stand-in only lets the app's IabHelper run. It answers unpaid: it takes no payment,
 * and nothing is owned unless a test's own call (markOwned) says so.
 */
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

public class BillingServiceStandIn {

	// Response codes of the billing service
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_ITEM_ALREADY_OWNED = 7;

	private static final List<String> owned = new ArrayList<String>();

	private BillingServiceStandIn() {
	}

	/** Billing is always supported, so setup succeeds. */
	public static int isBillingSupported() {
		return RESULT_OK;
	}

	/** The SKUs the user owns. */
	public static synchronized List<String> getPurchases() {
		return new ArrayList<String>(owned);
	}

	/**
	 * Answers a buy request. An owned SKU answers "item already owned". For any other SKU there
	 * is no payment screen and no one pays, so the flow ends as if the user backed out of it:
	 * "user canceled", and nothing becomes owned.
	 */
	public static synchronized int buy(String sku) {
		// This never answers RESULT_OK, unlike Play billing after a payment.
		return owned.contains(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_USER_CANCELED;
	}

	/** For tests only: the user owns the SKU from now on. */
	public static synchronized void markOwned(String sku) {
		if (!owned.contains(sku))
			owned.add(sku);
	}

	/** For tests only: the user owns nothing. */
	public static synchronized void clear() {
		owned.clear();
	}
}
