package com.evritro.android.tarotcardreading.felica;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.felicanetworks.mfc.Felica;

/**
 * Felicaプラグインの接続と、FelicaServiceConnectionのコントロールを行うサービスコネクション。
 * 
 * インスタンスを所得し
 * Context によるconnect()を行う。
 *
 */
public class FelicaServiceConnection implements ServiceConnection {

	/**
	 * Single instance so connect() and disconnect() share the binding state.
	 */
	private static final FelicaServiceConnection instance = new FelicaServiceConnection();
	
	// アプリケーションのコンテキスト
	private Context context = null;
	// Felica接続状態
	private boolean connected = false;
	// Set once bindService succeeds; unlike connected, it lasts through a service restart until
	// disconnect().
	private boolean bound = false;


	private FelicaServiceConnection(){}
	
	// インスタンスの取得
	public static FelicaServiceConnection getInstance(){
		return instance;
	}
	
	// アプリケーションConetextをセットします。
	public void setContext(Context context){
			this.context = context;
	}

	// 接続します
	public void connect() throws Exception {
		if (context == null) {
			throw new Exception("connect error:Context is not set.");
		}

		// Felicaとの接続
		if (!bound) {
			Intent intent = new Intent();
			intent.setClass(context, Felica.class);

			// bindService returning true still leaves Felica unset until onServiceConnected runs.
			if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
				// 失敗の場合
				throw new Exception("connect error:Context#bindService() failed.");
			}
			bound = true;
		}
	}
	
	// 接続を解除します。この時 Felica#close()　は呼ばれません。　必要な場合には明示的な呼び出しが必要です
	public void disconnect() throws Exception{
		if (context == null) {
			throw new Exception("connect error:Context is not set.");
		}

		if (bound) {
			// Felica#close() is not called here; callers close first if Felica was opened.
			context.unbindService(this);
			bound = false;
			connected = false;
			// The released binding's Felica is no longer usable.
			FelicaController.getInstance().setFelica(null);
		}
	}

    // サービスが接続された時（バインド時）にコールされる
	public void onServiceConnected(ComponentName name, IBinder service) {
		// FelicaのインスタンスをLocalBinderから取得
		Felica _felica = ((Felica.LocalBinder)service).getInstance();
		// This is what lets FelicaController calls go past checkFelica().
		FelicaController.getInstance().setFelica(_felica);
	    connected = true;
	}
	// サービスが切断された時（アンバインド時）にコールされる
	public void onServiceDisconnected(ComponentName name) {
		// Clearing the reference makes later controller calls stop at checkFelica().
		FelicaController.getInstance().setFelica(null);
		connected = false;
	}
}
