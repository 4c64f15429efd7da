/*
 * Stand-in for the FeliCa chip service (com.felicanetworks.mfc). There is no chip here: the
 * service binds and hands itself out through LocalBinder, and every chip operation throws a
 * FelicaException of type TYPE_FELICA_NOT_AVAILABLE. The ID_ and TYPE_ values are this
 * stand-in's own numbering.
 */
package com.felicanetworks.mfc;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class Felica extends Service {

	public static final int ID_UNKNOWN_ERROR = 1;
	public static final int ID_ILLEGAL_STATE_ERROR = 2;
	public static final int ID_IO_ERROR = 3;
	public static final int ID_GET_KEY_VERSION_ERROR = 4;
	public static final int ID_READ_ERROR = 5;
	public static final int ID_WRITE_ERROR = 6;
	public static final int ID_SET_NODECODESIZE_ERROR = 7;
	public static final int ID_OPEN_ERROR = 8;
	public static final int ID_GET_NODE_INFORMATION_ERROR = 9;
	public static final int ID_GET_PRIVACY_NODE_INFORMATION_ERROR = 10;
	public static final int ID_SET_PRIVACY_ERROR = 11;
	public static final int ID_PERMISSION_ERROR = 12;
	public static final int ID_GET_BLOCK_COUNT_INFORMATION_ERROR = 13;

	public static final int TYPE_NOT_OPENED = 1;
	public static final int TYPE_CURRENTLY_ONLINE = 2;
	public static final int TYPE_NOT_SELECTED = 3;
	public static final int TYPE_NOT_ACTIVATED = 4;
	public static final int TYPE_INVALID_RESPONSE = 5;
	public static final int TYPE_TIMEOUT_OCCURRED = 6;
	public static final int TYPE_OPEN_FAILED = 7;
	public static final int TYPE_SELECT_FAILED = 8;
	public static final int TYPE_GET_KEY_VERSION_FAILED = 9;
	public static final int TYPE_SERVICE_NOT_FOUND = 10;
	public static final int TYPE_BLOCK_NOT_FOUND = 11;
	public static final int TYPE_PIN_NOT_CHECKED = 12;
	public static final int TYPE_READ_FAILED = 13;
	public static final int TYPE_PURSE_FAILED = 14;
	public static final int TYPE_CASH_BACK_FAILED = 15;
	public static final int TYPE_INVALID_PIN = 16;
	public static final int TYPE_CHECK_PIN_LIMIT = 17;
	public static final int TYPE_CHECK_PIN_OVERRUN = 18;
	public static final int TYPE_WRITE_FAILED = 19;
	public static final int TYPE_ENABLE_PIN_FAILED = 20;
	public static final int TYPE_FELICA_NOT_SET = 21;
	public static final int TYPE_DEVICELIST_NOT_SET = 22;
	public static final int TYPE_LISTENER_NOT_SET = 23;
	public static final int TYPE_COMMUNICATION_START_FAILED = 24;
	public static final int TYPE_SET_NODECODESIZE_FAILED = 25;
	public static final int TYPE_GET_CONTAINER_ISSUE_INFORMATION_FAILED = 26;
	public static final int TYPE_NOT_IC_CHIP_FORMATTING = 27;
	public static final int TYPE_ILLEGAL_NODECODE = 28;
	public static final int TYPE_GET_NODE_INFORMATION_FAILED = 29;
	public static final int TYPE_GET_PRIVACY_NODE_INFORMATION_FAILED = 30;
	public static final int TYPE_SET_PRIVACY_FAILED = 31;
	public static final int TYPE_NOT_CLOSED = 32;
	public static final int TYPE_ILLEGAL_METHOD_CALL = 33;
	public static final int TYPE_PUSH_FAILED = 34;
	public static final int TYPE_ALREADY_ACTIVATED = 35;
	public static final int TYPE_GET_BLOCK_COUNT_INFORMATION_FAILED = 36;
	public static final int TYPE_RESET_FAILED = 37;
	public static final int TYPE_GET_SYSTEM_CODE_LIST_FAILED = 38;
	public static final int TYPE_GET_CONTAINER_ID_FAILED = 39;
	public static final int TYPE_REMOTE_ACCESS_FAILED = 40;
	public static final int TYPE_CURRENTLY_ACTIVATING = 41;
	public static final int TYPE_ILLEGAL_SYSTEMCODE = 42;
	public static final int TYPE_GET_RFS_STATE_FAILED = 43;
	public static final int TYPE_INVALID_SELECTED_INTERFACE = 44;
	public static final int TYPE_FELICA_NOT_AVAILABLE = 45;

	public class LocalBinder extends Binder {
		public Felica getInstance() {
			return Felica.this;
		}
	}

	private final IBinder binder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void activateFelica(String[] permits, FelicaEventListener listener) throws FelicaException {
		throw noChip();
	}

	public void inactivateFelica() throws FelicaException {
		throw noChip();
	}

	public void open() throws FelicaException {
		throw noChip();
	}

	public void close() throws FelicaException {
		throw noChip();
	}

	public void push(PushStartBrowserSegment segment) throws FelicaException {
		throw noChip();
	}

	public void push(PushStartMailerSegment segment) throws FelicaException {
		throw noChip();
	}

	public void push(PushIntentSegment segment) throws FelicaException {
		throw noChip();
	}

	public boolean getRFSState() throws FelicaException {
		throw noChip();
	}

	private static FelicaException noChip() {
		return new FelicaException(ID_ILLEGAL_STATE_ERROR, TYPE_FELICA_NOT_AVAILABLE);
	}
}
