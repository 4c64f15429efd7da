/*
 * Stand-in for the FeliCa chip service's exception (com.felicanetworks.mfc). It carries an ID and
 * a TYPE from Felica; with no chip there are no status flags, so both read 0.
 */
package com.felicanetworks.mfc;

public class FelicaException extends Exception {

	private final int id;
	private final int type;

	public FelicaException(int id, int type) {
		super("FeliCa error id=" + id + " type=" + type);
		this.id = id;
		this.type = type;
	}

	public int getID() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getStatusFlag1() {
		return 0;
	}

	public int getStatusFlag2() {
		return 0;
	}
}
