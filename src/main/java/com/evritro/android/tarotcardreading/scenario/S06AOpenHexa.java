/*
 * Opens the seven-card spread, flashing each card the controller reports as moved, and loads the
 * hexagram page for the current language into a web view. When the whole open animation reports
 * OPENING_CARD, the scene hands over to S07SelectCard.
 */
package com.evritro.android.tarotcardreading.scenario;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.evritro.android.glview.globject.motion.MotionEventListener;
import com.evritro.android.tarotcardreading.Card;
import com.evritro.android.tarotcardreading.CardControllerEventListener;
import com.evritro.android.tarotcardreading.R;

public class S06AOpenHexa extends Scene implements MotionEventListener, CardControllerEventListener {
	private static final int OPENING_CARD			= 6001;		// カードを開くアニメーションID

	@Override
	public void startup(Activity activity) {
		activity.findViewById(R.id.all_cover).setVisibility(View.VISIBLE);
		// The listener is set before the open starts, so both the per-card and the whole-spread
		// callbacks reach this scene.
		m_world.getCards().setListener(this);
		m_world.getCards().doSceneOpenSpread(7, OPENING_CARD, this);

		/* setup web view */
        WebView wv = (WebView)activity.findViewById(R.id.spread_webview);
        // The page name takes the locale suffix string resource: a suffix X loads Hexagram-X.html
        // from the app's html asset folder.
        String	path = String.format("file:///android_asset/html/Hexagram-%s.html", activity.getString(R.string.LanguageLocale_Suffix));
        wv.loadUrl(path);
	}

	@Override
	public void exit(Activity activity) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent e) {
		return false;
	}

  @Override
  public boolean onClick(View v) {
    if(v.getId() == R.id.button_menu){
      confirmAndReturnMenu();
    }
    return false;
  }

  @Override
	public void pre_process() {
	}

	@Override
	public void post_process() {
	}

	@Override
	public void animationDidFinished(int id) {
	}

	@Override
	public void willMoveCard(int id, Card card) {
	}

	/**
	 * Flashes each card the controller reports as moved, whatever the animation ID.
	 */
	@Override
	public void didMoveCard(int id, Card card) {
		/* ライトの光 */
		card.flashLight(0.8f, 50, 1500);
	}

	@Override
	public void willMoveAllCards(int id) {
	}

	@Override
	public void didMoveAllCards(int id) {
		switch (id) {
		case OPENING_CARD:
			// Only OPENING_CARD, the ID passed to doSceneOpenSpread, advances the scene; any other
			// ID is ignored.
			setNextScene(new S07SelectCard());
			break;
		default:
			break;
		}
	}
}
