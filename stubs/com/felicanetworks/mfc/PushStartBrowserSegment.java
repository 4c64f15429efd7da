/*
 * Stand-in for the FeliCa push data that asks the other device to open a URL
 * (com.felicanetworks.mfc). It only holds the URL and message; the stand-in Felica sends nothing.
 */
package com.felicanetworks.mfc;

public class PushStartBrowserSegment {

	private final String url;
	private final String message;

	public PushStartBrowserSegment(String url, String message) {
		this.url = url;
		this.message = message;
	}
}
