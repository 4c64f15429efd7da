/*
 * Stand-in for the FeliCa chip service's activation callbacks (com.felicanetworks.mfc). The
 * stand-in Felica never calls them: with no chip, activation fails at once with FelicaException.
 */
package com.felicanetworks.mfc;

public interface FelicaEventListener {

	void finished();

	void errorOccurred(int id, String msg, AppInfo otherAppInfo);
}
