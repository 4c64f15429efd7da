/*
 * Shows the info layout inside an AlertDialog built from the given Activity. Button wiring and the
 * fade-in come from a shared InformationDialogImpl, whose listener callbacks here dismiss the
 * dialog. showInfo must run before any callback, because the close path uses the dialog it stores.
 */
package com.evritro.android.lib.dialog.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.evritro.android.lib.R;
import com.evritro.android.lib.util.ActivityUtil;

/**
 * アプリについてのダイアログを作成する。
 * ダイアログのレイアウトはinfo.xmlを使用
 *
 */
public class InformationDialogAlert {
    // ダイアログ作成用
    protected Context mParent = null;
    /**
     * Created once in the constructor and reused by every showInfo call, each of which hands it a
     * freshly inflated view.
     */
    protected InformationDialogImpl mUtil;

    /**
     * メイン画面のインフォメーションボタンにより表示させる
     * バージョン情報のダイアログについて
     * 作成に利用しているViewは,AlertDialog.Builderにより構築
     */
    protected AlertDialog mInfoDialog = null;
	
	public InformationDialogAlert(Activity parent ) {
		mParent = parent;
        mUtil = new InformationDialogImpl(new InformationDialogImpl.EventListener() {
            public void OnClose() {
                // Needs mInfoDialog set by showInfo; clearing it afterwards means a second close
                // without a new showInfo finds no dialog.
                mInfoDialog.dismiss();
                mInfoDialog = null;
            }

            public void onSendMail() {
                ActivityUtil.sendMail(mParent);
                // The dialog closes after a mail or site action; mParent stays for a later
                // showInfo on this instance.
                OnClose();
            }

            public void onOpenSite() {
                ActivityUtil.openSite(mParent);
                OnClose();
            }

            // Returning null means InformationDialogImpl wires only the back and mail buttons for
            // this dialog.
            @Override
            public Button onGetOpenWebButton() {
                return null;
            }
        });
	}

    /**
     * Inflates a new info view on each call. It runs init before showing, so click listeners are
     * attached and the fade-in has started by the time the dialog appears.
     */
    public void showInfo() {
        LayoutInflater li = LayoutInflater.from(mParent);
        View view = li.inflate(R.layout.info, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mParent); 
        builder.setView(view);
        builder.create();
        
        mUtil.init(view);
        mUtil.startShow();
        // builder.show() returns the dialog actually displayed, and OnClose later dismisses that
        // instance.
        mInfoDialog = builder.show();
    }
}
