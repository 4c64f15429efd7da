/*
 * Stand-in for the FeliCa push data that asks the other device to start a mail
 * (com.felicanetworks.mfc). It only holds the mail's fields; the stand-in Felica sends nothing.
 */
package com.felicanetworks.mfc;

public class PushStartMailerSegment {

	private final String[] to;
	private final String[] cc;
	private final String subject;
	private final String body;
	private final String startupParam;

	public PushStartMailerSegment(String[] to, String[] cc, String subject, String body, String startupParam) {
		this.to = to;
		this.cc = cc;
		this.subject = subject;
		this.body = body;
		this.startupParam = startupParam;
	}
}
