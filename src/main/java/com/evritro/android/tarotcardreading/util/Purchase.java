/*
 * An immutable record of one owned SKU and its developer payload; toString shows only the SKU.
 */
package com.evritro.android.tarotcardreading.util;

/**
 * One purchase the user owns.
 */
public class Purchase {
	private final String mSku;
	private final String mDeveloperPayload;

	public Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	@Override
	public String toString() {
		return "Purchase(" + mSku + ")";
	}
}
