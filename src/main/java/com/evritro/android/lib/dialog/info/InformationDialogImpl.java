/*
 * Shared logic behind both info dialogs: it keeps the info view, sends back, mail and open-web
 * clicks through one listener to the host's EventListener, and fades the view with 300 ms linear
 * alpha animations. init(view) must come before startShow or the button getters, since all of them
 * read mInfoView. Back fades out, then calls OnClose and clears mInfoView, so the view must be
 * passed to init again before reuse.
 */
package com.evritro.android.lib.dialog.info;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import com.evritro.android.lib.R;

/**
 * アプリについてのダイアログの共通処理。
 * ダイアログのレイアウトはinfo.xmlを使用
 *
 */
public class InformationDialogImpl {
    /**
     * メイン画面のインフォメーションボタンにより表示させる
     * バージョン情報のView
     */
    public View mInfoView = null;
    /**
     * Host callbacks. onGetOpenWebButton supplies an optional extra button, and null means none is
     * wired.
     */
    public static interface EventListener{
        public void OnClose();
        public void onSendMail();
        public void onOpenSite();
        public Button onGetOpenWebButton();
    };
    protected EventListener mListner = null;
	
	public InformationDialogImpl(EventListener listener) {
        mListner = listener;
	}

    /**
     * setOnClickListeners reads this field when it runs, so a replacement only reaches buttons
     * wired by a later init.
     */
    public void setOnClickListener(View.OnClickListener listener){
        mDlgOnClickListener = listener;
    }

    /**
     * Looked up in mInfoView on every call; returns null when the layout lacks the id.
     */
    protected Button getBackButton(){
        return (Button)mInfoView.findViewById(R.id.infoBackButton);
    }
    
    protected Button getSendMailButton(){
        return (Button)mInfoView.findViewById(R.id.send_mail);
    }

    /**
     * ヘルプ: OnClickListener
     */
    protected View.OnClickListener mDlgOnClickListener = new View.OnClickListener() {
        // Dispatches by comparing v with buttons looked up fresh. Only back goes through the
        // fade-out; mail and open-site go straight to the listener.
        public void onClick(View v) {
            if( v == getBackButton() ){
                onBack();
            }else if(v == getSendMailButton()){
                mListner.onSendMail();
            }else if(v == mListner.onGetOpenWebButton()){
                mListner.onOpenSite();
            }
        }
    };

    /**
     * OnClickListenerをセットする.(Button用)
     */
    protected void setOnClickListeners() {
        // Every button is optional; a null lookup is skipped, so layouts without a back or mail
        // button still work.
        Button btn = getBackButton();
        if( btn != null ) {
            btn.setOnClickListener(mDlgOnClickListener);
        }

        btn = getSendMailButton();
        if(btn != null){
            btn.setOnClickListener(mDlgOnClickListener);
        }

        // The open-web button comes from the host, not the layout, and the click dispatch asks the
        // host for it again.
        btn = mListner.onGetOpenWebButton();
        if( btn != null ){
            btn.setOnClickListener(mDlgOnClickListener);
        }
    }

    /**
     * Fades from alpha 1.0 to 0.0 over 300 ms; the close happens only once the animation ends.
     */
    protected void onBack() {
        // フェードアウトアニメーション(だんだんと消える)
        AlphaAnimation anmHelpOut = new AlphaAnimation(1.0f, 0.0f);
        anmHelpOut.setDuration(300);
        anmHelpOut.setInterpolator(new LinearInterpolator());

        anmHelpOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            public void  onAnimationEnd(Animation animation)
            {
                // OnClose runs before mInfoView is cleared, so the host can still use the view
                // while closing.
                mListner.OnClose();
                mInfoView = null;
            }
        });

        mInfoView.startAnimation(anmHelpOut);

        // フェードインアニメーション(だんだんと表示)
        AlphaAnimation anmHelpIn = new AlphaAnimation(0.0f, 1.0f);
        anmHelpIn.setDuration(300);
        anmHelpIn.setInterpolator(new LinearInterpolator());
    }

    /**
     * Must precede startShow and the button getters; it also wires the click listeners for this
     * view.
     */
    public void init(View view){
        mInfoView = view;
        setOnClickListeners();
    }
    
    public void startShow(){
        // フェードインアニメーション(だんだんと表示)
        AlphaAnimation anmHelpIn = new AlphaAnimation(0.0f, 1.0f);
        anmHelpIn.setDuration(300);
        anmHelpIn.setInterpolator(new LinearInterpolator());

        // Setting VISIBLE first lets a view hidden in the layout appear as it fades from 0.0 to
        // 1.0 over 300 ms.
        mInfoView.setVisibility(View.VISIBLE);
        mInfoView.startAnimation(anmHelpIn);
    }
}
