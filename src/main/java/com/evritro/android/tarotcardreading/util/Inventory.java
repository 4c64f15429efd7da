package com.evritro.android.tarotcardreading.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by SKU.
 */
public class Inventory {
	private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	/**
	 * Package-private, so only this package fills the inventory.
	 */
	void addPurchase(String sku, Purchase p) {
		// A second purchase of the same SKU replaces the first.
		mPurchases.put(sku, p);
	}

	/** The purchase of the SKU, or null when the user does not own it. */
	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}
}
