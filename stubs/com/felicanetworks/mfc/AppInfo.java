/*
 * Stand-in for the FeliCa chip service's description of another app that holds the chip
 * (com.felicanetworks.mfc). The stand-in Felica never makes one.
 */
package com.felicanetworks.mfc;

public class AppInfo {

	private final int pid;

	public AppInfo(int pid) {
		this.pid = pid;
	}

	public int getPid() {
		return pid;
	}
}
