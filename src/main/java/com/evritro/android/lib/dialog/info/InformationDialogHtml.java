/*
 * An Activity that shows the bundled AppInfo.html in a WebView inside the info layout, with back
 * and mail buttons wired through InformationDialogImpl. The caller receives RESULT_OK when the
 * user goes back. It receives RESULT_FINISH after mail is sent or an http link is opened outside
 * the app. webViewClientFlg, read once in onCreate, selects which WebViewClient intercepts links.
 */
package com.evritro.android.lib.dialog.info;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.evritro.android.lib.Common;
import com.evritro.android.lib.R;
import com.evritro.android.lib.util.ActivityUtil;

/**
 * アプリについてのダイアログを作成する。
 * ダイアログのレイアウトはinfo.xml、表示内容はAppInfo.htmlを使用
 *
 */
public class InformationDialogHtml extends Activity {
    // ダイアログ作成用
    protected WebView viewHelp;
    protected InformationDialogImpl mUtil;
    
    /**
     * RESULT_FINISH (101) is the result end(true) sets, letting the caller tell a mail or link
     * exit from a plain back (RESULT_OK).
     */
    public static final int REQUESET_INFORMATION = 1;
    public static final int RESULT_FINISH = 101;
    
    /**
     * Read only in onCreate, so it must already be true when the client is chosen there for the
     * variant that also overrides shouldOverrideUrlLoading.
     */
    protected boolean webViewClientFlg = false;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this call stays above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.info);
		
        viewHelp = (WebView) findViewById(R.id.htmlView);
        viewHelp.loadUrl("file:///android_asset/AppInfo.html");
        
        // Back ends with RESULT_OK. Mail uses Common's address and subject only when
        // getSendMailChange() is true, otherwise the default sendMail, and then ends with
        // RESULT_FINISH.
        mUtil = new InformationDialogImpl(new InformationDialogImpl.EventListener() {
            public void OnClose() {
                end(false);
            }

            public void onSendMail() {
                if (!Common.getSendMailChange()) {
                    ActivityUtil.sendMail(getApplicationContext());
                } else {
                    ActivityUtil.sendMail(getApplicationContext(), Common.getMailAddress(), Common.getMailSubject());
                }
                end(true);
            }

            public void onOpenSite() {
            }

            @Override
            public Button onGetOpenWebButton() {
                return null;
            }
        });

        // Default client: any loaded resource whose URL starts with "http" (which also covers
        // https) and ends in .html, .htm, .HTML or .HTM is opened externally and the activity
        // finishes. A resource ending ".Html" or ".png" is not matched and loads normally.
        WebViewClient cl = new WebViewClient(){
            public void onLoadResource(WebView view, String url){
                if (url.startsWith("http")){
                    if(url.endsWith(".html") || url.endsWith(".htm")|| url.endsWith(".HTML") || url.endsWith(".HTM")){
                        ActivityUtil.openSite(getApplicationContext(), url);
                        end(true);
                    }
                }
            }
        };

        if(webViewClientFlg){
            cl = new WebViewClient(){

                @Override
                public void onLoadResource(WebView view, String url){
                    if (url.startsWith("http")){
                        if(url.endsWith(".html") || url.endsWith(".htm")|| url.endsWith(".HTML") || url.endsWith(".HTM")){
                            ActivityUtil.openSite(getApplicationContext(), url);
                            end(true);
                        }
                    }
                }

                // http(s)のリンクはホームページとして外部で表示する
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url){
                    if(url.startsWith("http") || url.startsWith("https")){
                        ActivityUtil.openSite(getApplicationContext(), url);
                        end(true);
                        return true;
                    }
                    return false;
                }
            };
        }
        viewHelp.setWebViewClient(cl);

        // The infoArea container, not the whole content view, is what the fade animations and
        // button lookups act on.
        mUtil.init(findViewById(R.id.infoArea));
        mUtil.startShow();
    }
    
    /**
     * Needs onCreate to have run (mUtil set) and the layout to contain the send_mail button;
     * otherwise btn is null.
     */
    public void setMailButtonBackground(Drawable d){
        Button btn = mUtil.getSendMailButton();
        btn.setBackgroundDrawable(d);
    }

    public void setBackButtonBackground(Drawable d){
        Button btn = mUtil.getBackButton();
        btn.setBackgroundDrawable(d);
    }

    /**
     * Replays the fade-in on the info area; it depends on mInfoView still being set, which onBack
     * clears.
     */
    public void startShow(){
        mUtil.startShow();
    }
    
    /**
     * The result is set before finish() so that it is delivered to the caller.
     */
    public void end(boolean isEnd){
        if(isEnd){
            setResult(RESULT_FINISH);
        }else{
            setResult(RESULT_OK);
        }
        finish();
    }
    
    /**
     * Only delegates; Android calls this only for changes the manifest declares as handled by the
     * activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig){
    	super.onConfigurationChanged(newConfig);
    }
}
