/*
 * An immutable pair of a billing response code and a message. Success means the code equals
 * IabHelper's OK value 0, and every other code is a failure.
 */
package com.evritro.android.tarotcardreading.util;

/**
 * The outcome of an in-app billing operation: the billing service's response code and a message.
 */
public class IabResult {
	/**
	 * Indexed by response code 0 to 8. toString prints "Unknown" for any code outside the table,
	 * such as -1 or 9.
	 */
	private static final String[] RESPONSE_NAMES = {
		"OK", "User canceled", "Service unavailable", "Billing unavailable", "Item unavailable",
		"Developer error", "Error", "Item already owned", "Item not owned"
	};

	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		String name = (mResponse >= 0 && mResponse < RESPONSE_NAMES.length) ? RESPONSE_NAMES[mResponse] : "Unknown";
		return "IabResult: " + mMessage + " (response " + mResponse + ": " + name + ")";
	}
}
