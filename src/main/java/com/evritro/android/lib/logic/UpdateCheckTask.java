/*
 * Checks a server for a newer version of the app and, on the UI thread, either offers an update or
 * lets the app continue. The caller runs execute with the app id and the current version number as
 * strings. doInBackground builds the request URL in createUrl, fetches and parses the XML reply,
 * and stores a VersionData built by cehckUpdate. onPostExecute then turns the integer result code
 * into one of three paths. Each path ends by showing a dialog, finishing the activity or sending
 * HANDLER_MSG_EXECAPP through the optional HandlerIntf. mAlert holds whichever dialog is currently
 * shown, so stop can dismiss it.
 */
package com.evritro.android.lib.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.evritro.android.lib.R;
import com.evritro.android.lib.util.ActivityUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * アップデートチェック用 非同期タスク。
 * 
 * 非同期処理中はプログレスダイアログを表示する。
 */
public class UpdateCheckTask extends AsyncTask<String, Integer, Integer> {

	/** 親Activity */
    private Activity mParentActivity = null;
	
    /** Handler用インタフェース */
    private HandlerIntf mHandlerIntf = null;
    
    /** プログレスダイアログ */
	private ProgressDialog mProgressDialog = null;
	/** プログレスダイアログの表示/非表示フラグ */
	private boolean mProgressEnable = true;
	
	/** アラートダイアログ */
	private AlertDialog mAlert = null;

	/** アプリケーションID */
	private String mAppId = null;
	/** 現在のバージョン */
	private int mCurrentVersion = 0;
	/** マーケットURL */
	private String mMarketUrl = null;
	
	/** バージョン情報 */
	private VersionData mVersionData = null;
	
	/**
	 * Sent as the m query parameter by createUrl.
	 */
	private static final String MENUCODE_UPCHECK = "9017";
	private static final String API_KEY = "00409c63d0243109bd5b24f2db8e7218a2f4230f377e400e";
	private static final String API_SID = "YOUR_API_SID";
	private static final String API_UID = "YOUR_API_UID";
	private static final String API_VEC = "0001020304050607";

	/**
	 * 処理結果正常。
	 */
	public final static int RESULT_OK = 0;
	/** 処理結果プロトコル例外. */
	public final static int PROTOCOLEXCEPTION = -1;
	/** 処理結果HTTPエラー. */
	public final static int IOEXCEPTION = -2;
	/** 処理結果URL不正またはパーサ設定例外. */
	public final static int PARSERCONFIGEXCEPTION = -3;
	/** 処理結果占いAPI例外. */
	public final static int URANAI_EXCEPTION = -4;
	/** 処理結果想定外例外. */
	public final static int UNKOWN_EXCEPTION = -100;
	/** アプリ起動メッセージ. */
	public static final int HANDLER_MSG_EXECAPP = 101;
	
	/**
	 * 非同期処理クラスの新しいインスタンスを初期化する。
	 * @param parent Activity
	 */
    public UpdateCheckTask(Activity parent) {
        // Without a HandlerIntf, runApp sends nothing, so closing any result dialog has no further
        // effect.
        mParentActivity = parent;
    }

    /**
     * 非同期処理クラスの新しいインスタンスを初期化する。
     * @param parent 親Activity
     * @param intf Handler用インターフェース
     */
    public UpdateCheckTask(Activity parent, HandlerIntf intf) {
        mParentActivity = parent;
        // The handler of this interface receives HANDLER_MSG_EXECAPP whenever the app should go on
        // running.
        mHandlerIntf = intf;
    }
    
	/**
	 * プログレスダイアログ表示フラグを設定する。
	 * 
	 * @param flag プログレスダイアログ表示フラグ
	 */
	public void setProgressDisp(boolean flag) {
		// Call this before execute. onPreExecute reads the flag to decide whether to create the
		// dialog, and onCancelled and onPostExecute read it again to dismiss that dialog, so it
		// should not change while the task runs.
		mProgressEnable = flag;
	}

	/**
	 * バックグラウンドで発生する処理。 バージョン情報を取得する
	 */
	@Override
	protected Integer doInBackground(String... params) {
		// params[0] is the app id and params[1] the current version as a decimal string. A
		// non-numeric version throws NumberFormatException, which none of the catch clauses below
		// handle.
		mAppId = params[0];
		mCurrentVersion = Integer.parseInt(params[1]);
		try {
			// createUrl also loads the API credentials into LogicUtil before it builds the base
			// URL.
			URL url = new URL(createUrl());
			TextReceiver tr = TextReceiver.getInstance(mParentActivity);
			Document docobj = tr.getResult(url);
			// A missing document is reported the same way as a network failure, so onError shows
			// the network message.
			if(docobj == null) {
				return IOEXCEPTION;
			}
			// バージョン情報取得
			Element root = docobj.getDocumentElement();
			
			// ---- 占いAPI用エラーチェック ----
	        NodeList contentlist = root.getElementsByTagName("result");
	        // If any result element contains "4205", the task ends with URANAI_EXCEPTION before
	        // the version is parsed. Any other code is ignored and parsing goes on.
	        int nb_content = contentlist.getLength();
	        for (int i = 0; i < nb_content; i++) {
	            Element e = (Element) contentlist.item(i);
	            String code = e.getFirstChild().getNodeValue();
	            if (code.equals("4205")) {
	            	// 占いAPI 認証エラー
	                return URANAI_EXCEPTION;
	            }
	        }
	        // ---- 占いAPI用エラーチェックここまで ----
	        
	        // バージョンチェック
	        mVersionData = cehckUpdate(root);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// A bad URL shares its code with parser configuration errors, so both lead to onError.
			return PARSERCONFIGEXCEPTION;
		} catch (ProtocolException e) {
			e.printStackTrace();
			// ProtocolException is a subclass of IOException, so it must be caught before the
			// IOException clause to get its own code.
			return PROTOCOLEXCEPTION;
		} catch (IOException e) {
			e.printStackTrace();
			return IOEXCEPTION;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return PARSERCONFIGEXCEPTION;
		} 
		return RESULT_OK;
	}

	/**
	 * XMLの解析結果からバージョン情報を取り出す。
	 * 
	 * @param root XMLの解析結果
	 * @return バージョン情報
	 */
	private VersionData cehckUpdate(Element root) {

		VersionData data = new VersionData();
		
        // Every explanation inside every content element is visited in document order. A later
        // element with the same id overwrites an earlier one: appver 3 followed by appver 5 leaves
        // version 5.
        NodeList contentlist = root.getElementsByTagName("content");
        int nb_content = contentlist.getLength();
        for (int i = 0; i < nb_content; i++) {
            NodeList nl = ((Element) contentlist.item(i)).getElementsByTagName("explanation");
            int cnt = nl.getLength();
            for (int j = 0; j < cnt; j++) {
                Element e = (Element) nl.item(j);
                // An explanation whose id matches none of the branches below is skipped.
                String node = e.getAttribute("id");

                if (node.equals("date")) {
                    String s = e.getFirstChild().getNodeValue();
                    data.setLastUpdate(s);
                } else if (node.equals("appver")) {
                    String s = e.getFirstChild().getNodeValue();
                    // The text is parsed as a decimal int, for example "12" to 12, and onSuccess
                    // compares it with mCurrentVersion.
                    data.setVersion(Integer.parseInt(s));
                } else if (node.equals("appname")) {
                    String s = e.getFirstChild().getNodeValue();
                    data.setName(s);
                } else if (node.equals("upinfo")) {
                	// An empty upinfo leaves the text unset, and showNavigate then shows only the
                	// base message.
                	if (e.getFirstChild() != null) {
                		// 空の場合があるため
	                    String s = e.getFirstChild().getNodeValue();
	                    data.setText(s);
                	}
                } else if (node.equals("url")) {
                	// If reading fails, url stays unset and the update button falls back to this
                	// package's market page.
                	try {
	                    String s = e.getFirstChild().getNodeValue();
	                    data.setUrl(s);
                	} catch (Exception ex) {
                		// ここのエラー握りつぶし
                		// URLが空の可能性もあるため、その場合は現在アプリのマーケットURLを遷移先とする
                	}
                } else if (node.equals("force_update")) {
                	try {
 	                    // Any value other than "0" forces the update, for example "1". An empty
 	                    // element leaves the VersionData default.
 	                    data.setFlag(!(e.getFirstChild().getNodeValue().equals("0")));
                	} catch (Exception ex) {
                		// ここのエラー握りつぶし
                		// force_updateが空の可能性もあるため
                	}
                }
            }
        }
		return data;
	}
	
	/**
	 * Returns null until doInBackground has parsed a reply.
	 */
	public VersionData getResult() {
		return mVersionData;
	}
	
	/**
	 * プログレスダイアログを表示する。
	 */
	@Override
	protected void onPreExecute() {
		// The spinner cannot be cancelled, so the user cannot dismiss it while the check runs.
		if (mProgressEnable) {
			mProgressDialog = new ProgressDialog(mParentActivity);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			Resources res = mParentActivity.getResources();
			mProgressDialog.setMessage(res.getText(R.string.Dialog_UpdateChecking));
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	}

	/**
	 * 非同期処理がキャンセルされた場合。
	 */
	@Override
	protected void onCancelled() {
		Log.d("UpdateCheckTask", "onCancelled");
		if (mProgressEnable) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	/**
	 * 非同期処理が中止された場合。
	 */
	public void stop() {
		Log.d("UpdateCheckTask", "on stop");
		// cancel(true) interrupts the background work. AsyncTask then calls onCancelled instead of
		// onPostExecute, so the progress dialog is closed there, while any result dialog already
		// shown is closed here.
		cancel(true);
		if (mAlert != null) {
			mAlert.dismiss();
			mAlert = null;
		}
	}
		
	/**
	 * 終了処理。
	 * @param result 非同期処理の結果
	 */
	@Override
	protected void onPostExecute(Integer result) {
		// The progress dialog is closed before dispatch so the result dialogs are not shown
		// beneath it.
		if (mProgressEnable) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// Every code other than RESULT_OK and URANAI_EXCEPTION, including PROTOCOLEXCEPTION and
		// IOEXCEPTION, goes to onError.
		if (result == RESULT_OK) {
			// 成功
			onSuccess();
		} else if (result == URANAI_EXCEPTION) {
			// 占いAPIエラー
			onUranaiException();
		} else {
			// エラー
			onError();
		}
	}

	/**
	 * エラー時の処理。
	 */
	protected void onError() {
		// onError, onUranaiException and onSuccess are protected hooks, so a subclass can replace
		// the reaction to each outcome.
		showAlert(R.string.ErrorMsg_network);
	}
	
	/**
	 * 占いAPIエラー時の処理。
	 */
	protected void onUranaiException() {
		showAlert(R.string.ErrorMsg_certification);
	}

	/**
	 * 成功時の処理。
	 */
	protected void onSuccess() {
		// Only a strictly higher server version opens the update dialog. With a current version of
		// 5, a server value of 6 shows the dialog, while 5 or 4 calls runApp.
		if (mCurrentVersion < mVersionData.getVersion()) {
			showNavigate();
		} else {
			runApp();
		}
	}
	
	/**
	 * アプリ起動。
	 */
	private void runApp() {
		if (mHandlerIntf != null) {
	        mHandlerIntf.getHandler().sendEmptyMessage(HANDLER_MSG_EXECAPP);
		}
	}

	/**
	 * マーケット遷移ダイアログ表示。
	 */
	protected void showNavigate() {
		// 表示メッセージ：マーケット遷移
		String msg1 = mParentActivity.getResources().getString(R.string.Dialog_Navigate);
		String info = mVersionData.getText();
		// msg2 is used as a format pattern with info as its only argument, and the result is
		// appended after the base message.
		if (info != null && info.length() > 0) {
			// アプリ用の何か文言がある場合はそれを表示
			String msg2 = mParentActivity.getResources().getString(R.string.Dialog_NavigateInfo);
			msg2 = String.format(msg2, info);
			msg1 += msg2;
		}
		
		// アラートダイアログを表示
		AlertDialog.Builder builder = new AlertDialog.Builder(mParentActivity);
		builder.setIcon(android.R.drawable.ic_dialog_info)
			.setMessage(msg1)
			.setTitle(R.string.Dialog_NavigateTitle)
			.setCancelable( false );

		// Positiveイベント
		builder.setPositiveButton(R.string.Dialog_UpdateYES, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// マーケットへ遷移
				String url = mVersionData.getUrl();
				Log.d("マーケット遷移先URL", String.valueOf(url));
				if (url == null || url.length() == 0) {
					// URLが空の場合は現在のマーケットURL
					url = "market://details?id=" + mParentActivity.getPackageName();
				}
				ActivityUtil.openSite(mParentActivity, url);
				// The activity finishes after the site opens, so the old version does not keep
				// running.
				mParentActivity.finish();
			}
		});
		// Negativeイベント
		builder.setNegativeButton(mVersionData.isForceUpdate() ?
				R.string.Dialog_UpdateNO : R.string.Dialog_UpdateClose,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The same isForceUpdate flag picks both the button label and the action:
						// a forced update closes the activity, otherwise the app goes on.
						if (mVersionData.isForceUpdate()) {
							// 終了
							mParentActivity.finish();
						} else {
							// アプリ起動
							runApp();
						}
					}
				});

		// Kept so that stop can dismiss it.
		mAlert = builder.show();
	}

	/**
	 * エラー時のアラートダイアログ表示。
	 * @param messageId メッセージリソースID
	 */
	protected void showAlert(int messageId) {
		AlertDialog alert = new AlertDialog.Builder(mParentActivity)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.AlertDialogTitle)
			.setMessage(messageId)
			.setPositiveButton(R.string.AlertDialogClose,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Closing an error alert still lets the app go on, so a failed check does not
					// block it.
					runApp();
				}
			})
			.create();
		// キャンセル時にもアプリ起動
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Cancelling with the back key also lets the app go on, just like pressing the
				// button.
				runApp();
			}
		});
		
		alert.show();
		mAlert = alert;
	}
	
	/**
	 * URL文字列作成。
	 * 
	 * @return URL文字列
	 */
	protected String createUrl() {
		// APIキーのセット
		LogicUtil logic = LogicUtil.getInstance();
		// The credentials are set on the LogicUtil singleton first. LogicUtil.createUrl then
		// supplies the base that the query parameters below are appended to.
		logic.setKey(API_KEY);
		logic.setSID(API_SID);
		logic.setUID(API_UID);
		logic.setVec(API_VEC);
		
		// URL作成
		StringBuilder buf = new StringBuilder(LogicUtil.createUrl());
		// Each parameter starts with '&', so the base URL must already contain a query part.
		buf.append("&m=");
		buf.append(MENUCODE_UPCHECK);
		buf.append("&app=");
		buf.append(mAppId);
		buf.append("&date=");
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Date and time are formatted from one instant, so the two values cannot fall on either
		// side of midnight.
		Calendar calendar = Calendar.getInstance();
		buf.append(format.format(calendar.getTime()));
		buf.append("&time=");
		// The same formatter is reused with a new pattern; HH gives a 24-hour clock.
		format.applyPattern("HHmmss");
		buf.append(format.format(calendar.getTime()));
		return buf.toString();
	}
}
