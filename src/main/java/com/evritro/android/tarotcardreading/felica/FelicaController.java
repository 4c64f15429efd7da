/*
 * Drives the FeliCa chip through one shared controller: the service connection supplies the Felica
 * object, and the app then activates, opens, pushes to and closes it, with results coming back
 * through the registered listener. Activation is asynchronous, and the library answers with
 * finished() or errorOccurred(). finished() either opens Felica or, after an isAvailable() probe,
 * inactivates it again. The Felica object, the listener and the last error text are static and
 * shared by every call. Browser and Intent pushes run on a new thread that retries on timeouts
 * until it succeeds, hits another error, or abortPush() clears the pushing flag; mailer pushes run
 * on the calling thread.
 */
package com.evritro.android.tarotcardreading.felica;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.felicanetworks.mfc.AppInfo;
import com.felicanetworks.mfc.Felica;
import com.felicanetworks.mfc.FelicaEventListener;
import com.felicanetworks.mfc.FelicaException;
import com.felicanetworks.mfc.PushIntentSegment;
import com.felicanetworks.mfc.PushStartBrowserSegment;
import com.felicanetworks.mfc.PushStartMailerSegment;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Felicaサービスを利用するためのコントローラ
 * 
 * 使用する場合には getInstance() でシングルトオブジェクトを取得してください
 * 
 */
public class FelicaController implements FelicaEventListener {

	// activateFelica() で利用するパーミッション
	private final static String[] PERMITS = null;

    // メール送信のパラメータ
    private final static String[] TO_ADDRESSES = { "foo@bar.hoge" };
    private final static String[] CC_ADDRESSES = { "bar@hoge.foo" };
    private final static String MAIL_SUBJECT = "Push Test";
    private final static String MAIL_BODY = "How about the push test?";
    
    /**
     * Text of the most recent failure, returned by getLastError(). Each failure path overwrites it
     * and no path resets it, so after later successes it still describes an old failure.
     */
    private static String last_err = "no err";
	
    //------------------------------- singleton
    // Felicaオブジェクトである必要があります
	private static Felica felica = null;
	// リスナー　シングルトン
	private static FelicaContollerEventListener _listener = null;
	
	// インスタンスの所得
	private static FelicaController instance = new FelicaController();

	/**
	 * Private, so getInstance() is the only way in; the Felica object and listener it works with
	 * are static fields set separately.
	 */
	private FelicaController() {
	} // シングルトン用コンストラクタ
    
    public static FelicaController getInstance() {
    	return instance;
    }
    
	// FelicaServiceConnection からセットされます
    public void setFelica(Felica _felica) {
    	// A null argument, as passed when the service disconnects, makes every later checkFelica()
    	// throw, so the public methods log and return early until a new Felica is set.
    	felica = _felica;
    }
    
	// FelicaControllerの状態を所得します
	public boolean isAvailable(){
		// Felicaインスタンスがある場合
		boolean returnvalue = true;
		try {
			// With no Felica set, this returns false at once without starting the probe activation
			// below.
			checkFelica();
		} catch (IllegalArgumentException e) {
			Log.i("", "checkFelica() failed." + e.getMessage());
			last_err = "IllegalArgumentException at checkFelica()";
			return false;
		} catch (Exception e) {
			Log.i("", "checkFelica() failed." + e.getMessage());
			last_err = "Exception at checkFelica()";
			return false;
		}

		// Felicaアクティベートテスト
		try {
			// Set before the call because finished() may arrive after this method has returned;
			// the flag makes that callback inactivate Felica instead of opening it.
			is_test_mode = true;
			felica.activateFelica(PERMITS, this);
		} catch (IllegalArgumentException e) {
			Log.i("", "Felica : IllegalArgumentException");
			last_err = "IllegalArgumentException at activateFelica()";
			returnvalue = false;
		} catch (FelicaException e) {
			Log.i("", "Felica : FelicaException");
			last_err = "FelicaException at activateFelica()";
			returnvalue = false;
		} catch (Exception e) {
			Log.i("", "Felica : Exception");
			last_err = "Exception at activateFelica()";
			returnvalue = false;
		}
		// A test activation that did not start leaves the next finished() to open.
		if (!returnvalue) is_test_mode = false;

		// false means no Felica is set or the probe activation could not be started; true only
		// means the request was accepted, not that activation succeeded.
		return returnvalue;
	}
	//　Pushが使えるならtrue
	public boolean isEnablePush(){
		// Push is reported unavailable on two device models, matched case-insensitively against
		// Build.MODEL; every other model gets true.
		return !( Build.MODEL.equalsIgnoreCase("T-01C") || Build.MODEL.equalsIgnoreCase("IS04"));
	}
	
	public String getLastError(){
		return last_err;
	}
    
    //------------------------------- activate/inactivate
    //
    
    /**
     * アクティベートします。
     * 
     * メソッドはノンブロッキングです。アクティベート終了は finished() が呼ばれます
     * 親クラスとして FelicaEventListener を実装する必要があります。
     * 
     * finished(), errorOccurred() を予めオーバーライドし、結果に応じた処理を記述しておいてください。
     * 
     * @return boolean
     */

    //条件によってテスト用に機能変更
    private boolean is_test_mode = false;
    
	public boolean activateFelica() {

		// Stays false unless the activation request below is accepted.
		boolean return_value = false;
		try {
			// Every failure in this method calls onFailedOpen() and returns false, the same signal
			// a failed open() gives.
			checkFelica();
		} catch (IllegalArgumentException e) {
			Log.i("", "Felica#activateFelica() failed." + e.getMessage());
			last_err = "Exception at checkFelica";
			return_value = false;
			_listener.onFailedOpen();
			return return_value;
		} catch (Exception e) {
			handleUnexpectedException(e);
			last_err = "Exception at checkFelica";
			return_value = false;
			_listener.onFailedOpen();
			return return_value;
		}

		// Felicaのアクティベーションを開始します
		try {
			// With is_test_mode false, the later finished() callback goes on to call open(), which
			// reports the final result through the listener.
			felica.activateFelica(PERMITS, this);
			Log.i("", "Felica#activateFelica() succeeded. waiting...");
			return_value = true;
		} catch (IllegalArgumentException e) {
			Log.i("", String.valueOf(e.getMessage()));
			last_err = "IllegalArgumentException at activateFelica";
			_listener.onFailedOpen();
		} catch (FelicaException e) {
			// Depending on the exception ID, handleFelicaException may also close or inactivate
			// Felica.
			handleFelicaException(e);
			last_err = "FelicaException at activateFelica";
			_listener.onFailedOpen();
		} catch (Exception e) {
			handleUnexpectedException(e);
			last_err = "Exception at activateFelica";
			_listener.onFailedOpen();
		}
		// 結果をfinished()に引き渡し、処理を移行します
		return return_value;
	}
    /**
     * インターフェース実装: 親がFelicaEventListenerである必要があります。アクティベート終了時にコールされます。
     */
    public void finished() {
    	// Called by the library when activation completes; the flag set by isAvailable() decides
    	// whether this undoes a probe or continues to open.
    	Log.i("", "Felica#activateFelica() succeeded!");
        if( is_test_mode ){
        	// Felicaのインアクティベーションを開始します
        	is_test_mode = false;
        	try {
				// A failure to inactivate after a probe is ignored and not reported to the
				// listener.
				felica.inactivateFelica();
			} catch (FelicaException e) {
				// 何もしない
			}
        }else{
			// Opening is chained onto activation here, so callers of activateFelica() get their
			// outcome through the listener's open callbacks.
			open();
        }
    }
	/**
	 * インアクティベートを開始します。
	 */
    public void inactivateFelica(){

		try {
			checkFelica();
		} catch (IllegalArgumentException e) {
			// With no Felica set there is nothing to inactivate, so this returns without any
			// listener call.
			Log.i("", "Felica#inactivateFelica() failed" + e.getMessage());
			return;
		}
    	
    	// Felicaのインアクティベーションを開始します
    	try {
			felica.inactivateFelica();
			Log.i("", "Felica#inactivateFelica() succeeded!");
		} catch (FelicaException e) {
	        handleFelicaException(e);

		} catch (Exception e) {
			handleUnexpectedException(e);
		}
    }
    
    /**
     * インターフェース実装: 親がFelicaEventListenerである必要があります。エラー発生時にコールされます。
     */
    public void errorOccurred(int id, String msg, AppInfo otherAppInfo) {
		// The message is only logged; otherAppInfo is read only in the case whose text names
		// another application.
		String result = "Felica#activateFelica() failed\nError:";
		// A failed test activation from isAvailable ends here, so the next finished() opens.
		is_test_mode = false;

		// Beyond that flag it only logs; no listener callback runs here, so a failed activation
		// does not reach onFailedOpen().
		switch (id) {
			case 1 :
				result += "unknown error";
				break;

			case 4 :
				result += "valid permits not found";
				break;

			case 3 :
				result += "HTTP error";
				break;

			case 8 :
				result += "MFC version is too old";
				break;

			case 9 :
				result += "MFC utility version is too old";
				break;

			case 7 :
				// 排他制御のエラーが発生しました
				result += "FeliCa Chip is used by other application(PID:" + otherAppInfo.getPid() + ")";
				break;

			default :
				result += "nexpected error";
				
		}

		// A null msg adds nothing, so the log then ends with the error description.
		if (msg != null) {
			result += "\nerror detail:" + msg;
		}
		Log.i("", result);
	}

    //------------------------------- open/close
    //
    
    /**
     * 	Felicaプラグインを使用する準備をします。FelicaServiceConnectionが初期化済みである必要があります。
     * 成功時にはコールバック onSucceedOpen()がコールされます。
     * また失敗時にも onFailedOpen() がコールされ、Felicaが使用できない状態であることが通知されます。
     * 
     */
    public void open() {

    	try {
    		// With no Felica this returns with no listener call at all, unlike activateFelica(),
    		// which reports onFailedOpen() in the same case.
    		checkFelica();
    	} catch (IllegalArgumentException e) {
    		Log.i("", "Felica#open() failed." + e.getMessage());
    		return;
    	}
		try {
			// Normally reached from finished() after activation, but callable directly.
			felica.open();
			Log.i("", "Felica#open() succeeded!");
			
			//　成功した旨をFelicaControllerEventListenerを通して通知する。
			_listener.onSucceedOpen();
			return;	// 成功時は onFailedOpen() を呼ばないように、ここでreturnする
		} catch (FelicaException e) {
			// 特定のID、TYPE用処理
			if (e.getID() == Felica.ID_OPEN_ERROR) {
				// Open errors get a specific callback first, and onFailedOpen() at the end still
				// follows, so a listener sees two callbacks for one failure. For example, an
				// unformatted chip gives onNeedInitFelica() and then onFailedOpen().
				if (e.getType() == Felica.TYPE_NOT_IC_CHIP_FORMATTING) {
					//　Felicaが初期化されていない場合は、初期化をリクエスト
					_listener.onNeedInitFelica();
				} else if (e.getType() == Felica.TYPE_FELICA_NOT_AVAILABLE){
					//　Felicaがロックされている場合、もしくは手動で外されている場合
					_listener.onLockedFelica();
				} else {
					_listener.onUnknownErrorFerica();
				}
			}
			// handleFelicaException returns its log text, which is kept in last_err; for an
			// unformatted chip it also inactivates Felica.
			last_err = "FelicaException at open  " + handleFelicaException(e);
		} catch (Exception e) {
			handleUnexpectedException(e);
			last_err = "Exception at open";
			// handleUnexpectedException has already closed and inactivated Felica before this
			// callback.
			_listener.onUnknownErrorFerica();
		}
		// Every FelicaException or unexpected exception in open() ends here, after any specific
		// callback above.
		_listener.onFailedOpen();
    }

    /**
     * Felicaプラグインの使用を終了し、インアクティベートします。
     * 
     */
    public void close() {
		try {
			// close() needs a Felica but gives no listener callback whether it succeeds or fails.
			checkFelica();
		} catch (IllegalArgumentException e) {
			Log.i("", "Felica#close() failed." + e.getMessage());
			return;
		}
    	
    	// try close
		try {
			felica.close();
			Log.i("", "Felica#close() succeeded!");
			// Inactivation runs only if close() returned normally. A FelicaException from close()
			// skips it, though handleFelicaException still inactivates for some IDs.
			felica.inactivateFelica();
		} catch (FelicaException e) {
	        handleFelicaException(e);
		} catch (Exception e) {
			handleUnexpectedException(e);
		}
    }

    //------------------------------- push
    //

    //URLをプッシュ
	public void pushToStartBrowser(String url, String message) {
		try {
			checkFelica();
		} catch (IllegalArgumentException e) {
			Log.i("", "Felica#push() (send URL) failed." + e.getMessage());
			return;
		}
		// push segの初期化
		pushing = true;
		// The flag is set before the thread starts, so the loop makes its first attempt unless
		// abortPush() clears the flag first.
		pusher_thread = new Thread(new URLPusher(url, message));
		// Returns at once; the outcome arrives later on the pusher thread as onSucceedPush() or
		// onAbortedPush().
		pusher_thread.start();
	}

	/**
     * Pushを開始します。(メールの場合)
     * 
     */
    public void pushToStartMailer() {
		// Unlike the other push methods, this blocks the caller, does not retry, and makes no
		// listener call; results are only logged.
		try {
			checkFelica();
		} catch (IllegalArgumentException e) {
			Log.i("", "Felica#push() (start mailer) failed." + e.getMessage());
			return;
		}
		// push
		try {
			// push segの初期化
			PushStartMailerSegment pushSegment = new PushStartMailerSegment(TO_ADDRESSES, CC_ADDRESSES, MAIL_SUBJECT, MAIL_BODY, null);
			// push
			felica.push(pushSegment);
			
			Log.i("", "Felica#push() (start mailer) succeeded!");
		} catch (IllegalArgumentException e) {
			Log.i("", String.valueOf(e.getMessage()));

		} catch (FelicaException e) {
	       	handleFelicaException(e);
		} catch (Exception e) {
			handleUnexpectedException(e);
		}
    }
    
    //スレッド用
    private Thread pusher_thread = null;
    
    //Push中フラグ
    protected volatile boolean pushing = false;
    
    public void abortPush(){
    	// Only stops a pusher thread between attempts: the loop sees the cleared flag at its next
    	// check and calls onAbortedPush(). A push call already in progress is not interrupted.
    	pushing = false;
    }
    // 番号をプッシュ
	public void pushToSendIntentWithInt(ComponentName targetname, int value) {
		try {
			checkFelica();
		} catch (IllegalArgumentException e) {
			Log.i("", "Felica#push() (send Intent) failed." + e.getMessage());
			return;
		}
		// push segの初期化
		pushing = true;
		// Same flow as pushToStartBrowser(), but the thread pushes an Intent addressed to
		// targetname.
		pusher_thread = new Thread(new IntentPusher(targetname, value));
		pusher_thread.start();
    }

    
    /**
     * RFSの状態を所得し、ログに出力します。
     */
    public void getRFSState(){
		try {
			checkFelica();
		} catch (IllegalArgumentException e) {
			Log.i("", "Felica#getRFSState() failed." + e.getMessage());
			return;
		}
		try {
			// The RFS state is only logged, never returned to the caller.
			boolean state = felica.getRFSState();
			Log.i("", "Felica#getRFSState() result:" + state);
		} catch (FelicaException e) {
			handleFelicaException(e);
		} catch (Exception e) {
			handleUnexpectedException(e);
		}
    }
    
    //------------------------------- private
    //

    private void checkFelica() throws IllegalArgumentException{
		// The one precondition checked before using felica. It turns a missing Felica into an
		// IllegalArgumentException, which every caller catches and logs.
		if (felica == null) {
			throw new IllegalArgumentException("Felica is not set");
		}
    }
    
    /**
     * 	例外処理
     * @param e
     */
    private String handleFelicaException(FelicaException e){
		// 例外の(ID, TYPE)を文字列化
		String iDString = FELICA_EXCEPTION_ID_CONVERSION_MAP.get(e.getID());
		// A code missing from either map looks up as null, which shows as the text null in the
		// message.
		String typeString = FELICA_EXCEPTION_TYPE_CONVERSION_MAP.get(e.getType());

		// 汎用データ
		String additionalMsg = null;
		
		// 以下、何らかの例外処理(IDとTYPEから判断して最適なものを選択)
		switch(e.getID()) {
			// Treated as fatal: Felica is closed and then inactivated, and any further
			// FelicaException is ignored.
			case Felica.ID_UNKNOWN_ERROR:
				// 例)非回復ID (Fatal IDs）
				try {
					// 一応_felicaのクローズ処理とインアクティベーション
					felica.close();
					felica.inactivateFelica();
				} catch (FelicaException e2) {};
				additionalMsg = "(Non-recoverable error)";
				break;
			case Felica.ID_READ_ERROR:
			case Felica.ID_WRITE_ERROR:
			case Felica.ID_GET_NODE_INFORMATION_ERROR:
			case Felica.ID_GET_PRIVACY_NODE_INFORMATION_ERROR:
			case Felica.ID_SET_PRIVACY_ERROR:
			case Felica.ID_GET_BLOCK_COUNT_INFORMATION_ERROR:
				// 例)ステータスフラグの利用
				additionalMsg = "Status Flag1:" + e.getStatusFlag1() + ", StatusFlag2:" + e.getStatusFlag2();
				// For read, write and node-information errors, both status flags are added to the
				// log text.
				break;

			case Felica.ID_OPEN_ERROR:
				// Only an unformatted chip causes inactivation here; when this is reached from
				// open(), the listener has already had onNeedInitFelica().
				if (e.getType() == Felica.TYPE_NOT_IC_CHIP_FORMATTING) {
					try {
						felica.inactivateFelica();
					} catch (FelicaException e2) {}
				}
				break;

			// Other IDs get only the ID and type names.
			default:
		}
		
		// エラーメッセージの作成
		String errMsg = "caught FelicaException\n(ID, TYPE)=(" + iDString + ", " + typeString + ")";
		// For example, ID_READ_ERROR with TYPE_READ_FAILED gives the header line "(ID,
		// TYPE)=(ID_READ_ERROR, TYPE_READ_FAILED)" followed by a second line with both status
		// flags.
		if (additionalMsg != null) {
			errMsg += "\n";
			errMsg += additionalMsg;
		}

		Log.i("", errMsg);
		// Returned so that open() can store it in last_err; the other callers ignore it.
		return errMsg;
    }
    /**
     * 	例外処理
     * @param e
     */
    private void handleUnexpectedException(Exception e){
		try {
			// Any unexpected exception also closes and inactivates Felica, while it is still set.
			if (felica != null) {
				// close() runs before inactivateFelica(), and a FelicaException from close() skips
				// the inactivation.
				felica.close();
				felica.inactivateFelica();
			}
		} catch (FelicaException e2) {
			// 何もしない
		}

		// getMessage() may be null, which Log does not take.
		Log.i("", String.valueOf(e.getMessage()));
    	
    }
    
    
    //------------------------------- util

    private static final Map<Integer, String> FELICA_EXCEPTION_ID_CONVERSION_MAP = new WeakHashMap<Integer, String>() {
    	{
    		// Maps each ID constant to its own name so that log lines show names, not numbers;
    		// handleFelicaException is the only reader.
    		put(Felica.ID_UNKNOWN_ERROR, "ID_UNKNOWN_ERROR");
    		put(Felica.ID_ILLEGAL_STATE_ERROR, "ID_ILLEGAL_STATE_ERROR");
    		put(Felica.ID_IO_ERROR, "ID_IO_ERROR");
    		put(Felica.ID_GET_KEY_VERSION_ERROR, "ID_GET_KEY_VERSION_ERROR");
    		put(Felica.ID_READ_ERROR, "ID_READ_ERROR");
    		put(Felica.ID_WRITE_ERROR, "ID_WRITE_ERROR");
    		put(Felica.ID_SET_NODECODESIZE_ERROR, "ID_SET_NODECODESIZE_ERROR");
    		put(Felica.ID_OPEN_ERROR, "ID_OPEN_ERROR");
    		put(Felica.ID_GET_NODE_INFORMATION_ERROR, "ID_GET_NODE_INFORMATION_ERROR");
    		put(Felica.ID_GET_PRIVACY_NODE_INFORMATION_ERROR, "ID_GET_PRIVACY_NODE_INFORMATION_ERROR");
    		put(Felica.ID_SET_PRIVACY_ERROR, "ID_SET_PRIVACY_ERROR");
    		put(Felica.ID_PERMISSION_ERROR, "ID_PERMISSION_ERROR");
    		put(Felica.ID_GET_BLOCK_COUNT_INFORMATION_ERROR, "ID_GET_BLOCK_COUNT_INFORMATION_ERROR");
    	}
    };

    private static final Map<Integer, String> FELICA_EXCEPTION_TYPE_CONVERSION_MAP = new WeakHashMap<Integer, String>() {
    	{
    		// Same kind of name lookup for exception types, also read only by
    		// handleFelicaException.
    		put(Felica.TYPE_NOT_OPENED, "TYPE_NOT_OPENED");
    		put(Felica.TYPE_CURRENTLY_ONLINE, "TYPE_CURRENTLY_ONLINE");
    		put(Felica.TYPE_NOT_SELECTED, "TYPE_NOT_SELECTED");
    		put(Felica.TYPE_NOT_ACTIVATED, "TYPE_NOT_ACTIVATED");
    		put(Felica.TYPE_INVALID_RESPONSE, "TYPE_INVALID_RESPONSE");
    		put(Felica.TYPE_TIMEOUT_OCCURRED, "TYPE_TIMEOUT_OCCURRED");
    		put(Felica.TYPE_OPEN_FAILED, "TYPE_OPEN_FAILED");
    		put(Felica.TYPE_SELECT_FAILED, "TYPE_SELECT_FAILED");
    		put(Felica.TYPE_GET_KEY_VERSION_FAILED, "TYPE_GET_KEY_VERSION_FAILED");
    		put(Felica.TYPE_SERVICE_NOT_FOUND, "TYPE_SERVICE_NOT_FOUND");
    		put(Felica.TYPE_BLOCK_NOT_FOUND, "TYPE_BLOCK_NOT_FOUND");
    		put(Felica.TYPE_PIN_NOT_CHECKED, "TYPE_PIN_NOT_CHECKED");
    		put(Felica.TYPE_READ_FAILED, "TYPE_READ_FAILED");
    		put(Felica.TYPE_PURSE_FAILED, "TYPE_PURSE_FAILED");
    		put(Felica.TYPE_CASH_BACK_FAILED, "TYPE_CASH_BACK_FAILED");
    		put(Felica.TYPE_INVALID_PIN, "TYPE_INVALID_PIN");
    		put(Felica.TYPE_CHECK_PIN_LIMIT, "TYPE_CHECK_PIN_LIMIT");
    		put(Felica.TYPE_CHECK_PIN_OVERRUN, "TYPE_CHECK_PIN_OVERRUN");
    		put(Felica.TYPE_WRITE_FAILED, "TYPE_WRITE_FAILED");
    		put(Felica.TYPE_ENABLE_PIN_FAILED, "TYPE_ENABLE_PIN_FAILED");
    		put(Felica.TYPE_FELICA_NOT_SET, "TYPE_FELICA_NOT_SET");
    		put(Felica.TYPE_DEVICELIST_NOT_SET, "TYPE_DEVICELIST_NOT_SET");
    		put(Felica.TYPE_LISTENER_NOT_SET, "TYPE_LISTENER_NOT_SET");
    		put(Felica.TYPE_COMMUNICATION_START_FAILED, "TYPE_COMMUNICATION_START_FAILED");
    		put(Felica.TYPE_SET_NODECODESIZE_FAILED, "TYPE_SET_NODECODESIZE_FAILED");
    		put(Felica.TYPE_GET_CONTAINER_ISSUE_INFORMATION_FAILED, "TYPE_GET_CONTAINER_ISSUE_INFORMATION_FAILED");
    		put(Felica.TYPE_NOT_IC_CHIP_FORMATTING, "TYPE_NOT_IC_CHIP_FORMATTING");
    		put(Felica.TYPE_ILLEGAL_NODECODE, "TYPE_ILLEGAL_NODECODE");
    		put(Felica.TYPE_GET_NODE_INFORMATION_FAILED, "TYPE_GET_NODE_INFORMATION_FAILED");
    		put(Felica.TYPE_GET_PRIVACY_NODE_INFORMATION_FAILED, "TYPE_GET_PRIVACY_NODE_INFORMATION_FAILED");
    		put(Felica.TYPE_SET_PRIVACY_FAILED, "TYPE_SET_PRIVACY_FAILED");
    		put(Felica.TYPE_NOT_CLOSED, "TYPE_NOT_CLOSED");
    		put(Felica.TYPE_ILLEGAL_METHOD_CALL, "TYPE_ILLEGAL_METHOD_CALL");
    		put(Felica.TYPE_PUSH_FAILED, "TYPE_PUSH_FAILED");
    		put(Felica.TYPE_ALREADY_ACTIVATED, "TYPE_ALREADY_ACTIVATED");
    		put(Felica.TYPE_GET_BLOCK_COUNT_INFORMATION_FAILED, "TYPE_GET_BLOCK_COUNT_INFORMATION_FAILED");
    		put(Felica.TYPE_RESET_FAILED, "TYPE_RESET_FAILED");
    		put(Felica.TYPE_GET_SYSTEM_CODE_LIST_FAILED, "TYPE_GET_SYSTEM_CODE_LIST_FAILED");
    		put(Felica.TYPE_GET_CONTAINER_ID_FAILED, "TYPE_GET_CONTAINER_ID_FAILED");
    		put(Felica.TYPE_REMOTE_ACCESS_FAILED, "TYPE_REMOTE_ACCESS_FAILED");
    		put(Felica.TYPE_CURRENTLY_ACTIVATING, "TYPE_CURRENTLY_ACTIVATING");
    		put(Felica.TYPE_ILLEGAL_SYSTEMCODE, "TYPE_ILLEGAL_SYSTEMCODE");
    		put(Felica.TYPE_GET_RFS_STATE_FAILED, "TYPE_GET_RFS_STATE_FAILED");
    		put(Felica.TYPE_INVALID_SELECTED_INTERFACE, "TYPE_INVALID_SELECTED_INTERFACE");
    		put(Felica.TYPE_FELICA_NOT_AVAILABLE, "TYPE_FELICA_NOT_AVAILABLE");
        }
    };

    /**
     * Body of the background Intent push. It retries felica.push() until the push succeeds, a
     * non-timeout error occurs, or abortPush() clears the flag.
     */
    class IntentPusher implements Runnable
    {
    	private ComponentName _targetname = null;
    	private int _value = 99;
    	
    	public IntentPusher(ComponentName targetname, int value){
    		_targetname = targetname;
    		_value = value;
    	}
		public void run() { 
	     	// Reads the shared volatile flag before each attempt, so abortPush() called from
	     	// another thread ends the loop after the current attempt.
	     	while (pushing){
	    		
	    		try {
					// Waits 16 ms before every attempt, including the first, which spaces out the
					// retries that follow timeouts.
					Thread.sleep(16);
	
					// push segの初期化
					Intent intent = new Intent();
					intent.setComponent(_targetname);
					// The value is sent as an int extra under the key CardNumber.
					intent.putExtra("CardNumber", _value);

					// push seg
					PushIntentSegment pushSegment = new PushIntentSegment(intent);
					// push
					felica.push(pushSegment);

					Log.i("", "Felica#push() (send Intent) succeeded!");
					// Listener callbacks run on this pusher thread, not on the thread that started
					// the push.
					_listener.onSucceedPush();
					return;
				} catch (IllegalArgumentException e) {
					Log.i("", String.valueOf(e.getMessage()));
					_listener.onAbortedPush();
					return;
				} catch (FelicaException e) {
					// タイムアウトならリトライ
					if (e.getType() != Felica.TYPE_TIMEOUT_OCCURRED) {
						// Errors other than timeouts are logged, may close Felica, and end the
						// push. A timeout skips this block, and the loop tries again.
						handleFelicaException(e);
						_listener.onAbortedPush();
						return;
					}
				} catch (Exception e) {
					handleUnexpectedException(e);
					_listener.onAbortedPush();
					return;
				}
	     	}
	     	// Reached only after abortPush() cleared the flag, even if it was cleared before the
	     	// first attempt.
	     	_listener.onAbortedPush();
		} 
    }	
    /**
     * Same retry loop as IntentPusher, but it pushes a browser-start segment carrying the given
     * URL and message.
     */
    class URLPusher implements Runnable
    {
    	private String _url = "";
    	private String _message = "";

    	public URLPusher(String url, String message){
    		_url = url;
    		_message = message;
    	}
		public void run() { 
	     	// Every attempt builds a new segment from the same URL and message.
	     	while (pushing){
	    		
	    		try {
					Thread.sleep(16);
	
					// push segの初期化
					PushStartBrowserSegment pushSegment = new PushStartBrowserSegment(_url, _message);

				// push
					felica.push(pushSegment);
					
					Log.i("", "Felica#push() (send Intent) succeeded!");
					_listener.onSucceedPush();
					return;
				} catch (IllegalArgumentException e) {
					Log.i("", String.valueOf(e.getMessage()));
					_listener.onAbortedPush();
					return;
				} catch (FelicaException e) {
					// タイムアウトならリトライ
					if (e.getType() != Felica.TYPE_TIMEOUT_OCCURRED) {
						handleFelicaException(e);
						_listener.onAbortedPush();
						return;
					}
				} catch (Exception e) {
					handleUnexpectedException(e);
					_listener.onAbortedPush();
					return;
				}
	     	}
	     	_listener.onAbortedPush();
		} 
    }	
	
	public void setListener(FelicaContollerEventListener listener){
		// Replaces the single static listener that receives every result callback, including those
		// made on pusher threads.
		_listener = listener;
	}
    
};
