/*
 * Stand-in for the FeliCa push data that carries an Intent to the other device
 * (com.felicanetworks.mfc). It only holds the Intent; the stand-in Felica sends nothing.
 */
package com.felicanetworks.mfc;

import android.content.Intent;

public class PushIntentSegment {

	private final Intent intent;

	public PushIntentSegment(Intent intent) {
		this.intent = intent;
	}
}
