/*
 * Shows the whole deck spread on the table and lets the user pick up a card, flip it and read its
 * meaning. startup moves the camera, deals every card and caches the views. Touch is ignored until
 * didMoveAllCards reports the deal with ANIMATION_DEPLOYED. After that, a tap either picks up the
 * touched card or flips the card already held. The card callbacks and input handlers only set
 * lookcard, need_close and guide_status. mainThread reads those fields, changes the views and
 * clears them, so each request is acted on once.
 */
package com.evritro.android.tarotcardreading.scenario;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.evritro.android.glview.globject.motion.MotionEventListener;
import com.evritro.android.tarotcardreading.Card;
import com.evritro.android.tarotcardreading.CardControllerEventListener;
import com.evritro.android.tarotcardreading.R;
import com.evritro.android.tarotcardreading.TCamera;

public class S90CardList extends Scene implements MotionEventListener, CardControllerEventListener {
	
	/**
	 * Ids are handed to the camera and card controller, which pass them back in the callbacks.
	 * Only ANIMATION_DEPLOYED changes state, in didMoveAllCards.
	 */
	private static final int ANIMATION_CAMERA = 90001;
	private static final int ANIMATION_DEPLOYED = 90002;
	private static final int ANIMATION_PICKUP = 90003;
	
	/**
	 * Set by didMoveCard when the moved card is the one being looked at. mainThread loads its
	 * meaning page once, then sets it back to null.
	 */
	private Card lookcard = null;
	private View cardview = null;
	private View backbutton = null;
	private WebView cardtext = null;
	/**
	 * Gates onTouchEvent so that taps during the deal do nothing.
	 */
	private boolean is_ready = false;
	/**
	 * One-shot request for mainThread to fade out the card text after the held card is flipped.
	 */
	private boolean need_close = false;

	private View view_guide = null;
	/**
	 * Guide overlay states: 0 waiting for the deal, 1 show requested, 2 shown, 3 hide requested, 4
	 * hidden. Only mainThread moves 1 to 2 and 3 to 4; view_guide is set in startup, since a tap
	 * can ask for the hide before the guide was shown.
	 */
	private int guide_status = 0;

	@Override
	public void startup(Activity activity) {

		// Routes this scene's card callbacks here, which is how the deal's end sets is_ready.
		m_world.getCards().setListener(this);
		is_ready = false;
		m_world.getCamera().setNextCameraAngle(TCamera.CAMERA_TABLE01, 1500.0f, 500, ANIMATION_CAMERA, this);
		m_world.getCards().doSceneShowAllCard(ANIMATION_DEPLOYED, this);
		
		Button btn_menu = (Button)activity.findViewById(R.id.button_menu);
		AlphaAnimation animButton = new AlphaAnimation(0.0f, 1.0f);
		animButton.setDuration(500);
		animButton.setStartOffset(0);
		animButton.setInterpolator(new LinearInterpolator());
		// The fade is started before the button is made visible, so it appears from transparent
		// instead of popping in.
		btn_menu.startAnimation(animButton);
		btn_menu.setVisibility(View.VISIBLE);

		cardview = activity.findViewById(R.id.lo_cardview);
		cardtext = (WebView)activity.findViewById(R.id.card_webview);
		backbutton = activity.findViewById(R.id.button_back);
		view_guide = activity.findViewById(R.id.lo_guideview);

		// The guide waits again for the deal to end before it can be requested.
		guide_status = 0;
		need_close = false;
	}

	@Override
	public void exit(Activity activity) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (is_ready) {
			int c;
			float hr;

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only a visible guide (state 2) is hidden on touch-down; states 0 and 1 are left
				// for the deal and mainThread.
				if (guide_status == 2) {
					guide_status = 3;
				}
				break;

			case MotionEvent.ACTION_UP:
				// While a card is held, the hit radius is tripled so the large picked-up card is
				// easy to tap again. For example, a hit_r of 20 would become 60.
				if (m_world.getCards().getLookingCard() == null) {
					hr = Card.hit_r;
				} else {
					hr = Card.hit_r * 3.0f;
				}
				// A negative index means no card lies within the radius, and the tap is ignored.
				c = m_world.getCards().getTouchedCardIndex(event.getX(), event.getY(), hr);
				if (c >= 0) {
					// States 0 and 1 jump straight to 3. mainThread then takes the fade-out path,
					// so the hint is never faded in.
					if (guide_status < 3) {
						guide_status = 3;
					}
					if (m_world.getCards().getLookingCard() == m_world.getCards().getCard(c)) {
						// 拾っているカードと同じカードをタッチ
						m_world.getCards().doSceneUpsideDown(0, this);
						m_world.getCards().getLookingCard().flashLight(0.5f, 50, 2000);
						need_close = true;
					} else {
						// タッチされたカードを拾い上げる
						if (m_world.getCards().doScenePickUpCard(c, 0, this)) {
							// カードを表向きにするカメラの準備
							m_world.getCamera().setNextCameraAngle(TCamera.CAMERA_LISTENER02, 250.0f, 0, ANIMATION_PICKUP, this);
						}
					}
				}
				break;

			default:
				break;
			}
		}
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {

		return false;
	}
	
	@Override
	public boolean onClick(View v) {
		switch (v.getId()) {
		case R.id.button_menu:
			// カードの向きがもとに戻っているかを判定
			if (m_world.getCards().getLookingCard() == null) {
				setNextScene(new S01MainMenu());
			} else {
				confirmAndReturnMenu();
			}
			break;
		case R.id.button_back:
			// タッチされたカードを再度裏向きにする
			AlphaAnimation animButton = new AlphaAnimation(1.0f, 0.0f);
			animButton.setDuration(500);
			animButton.setStartOffset(0);
			animButton.setInterpolator(new LinearInterpolator());
			// isShown guards keep a view that is already hidden from replaying the fade-out.
			if (backbutton.isShown()) {
				backbutton.startAnimation(animButton);
				backbutton.setVisibility(View.INVISIBLE);
			}
			if (cardview.isShown()) {
				cardview.startAnimation(animButton);
				cardview.setVisibility(View.INVISIBLE);
			}
			// The card goes back to its place while the camera returns to the table view, both in
			// the same click.
			m_world.getCards().doSceneReturnPickedUpCard(0, this);
			// カードをもとの位置に戻すカメラの準備
			m_world.getCamera().setNextCameraAngle(TCamera.CAMERA_TABLE01, 500.0f, 0, ANIMATION_PICKUP, this);
			break;
	    default:
	    	break;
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
	public void animationDidFinished(int animationid) {
		switch (animationid) {
		case ANIMATION_CAMERA:		// カメラの移動が終了した
			break;
		case ANIMATION_DEPLOYED:	// カードの展開アニメーションが終了した
			break;
		case ANIMATION_PICKUP:		// カードの移動が終了した
			break;
		}
	}

	@Override
	public void mainThread(Activity activity) {

		// The base class shows the return-to-menu dialog here when confirmAndReturnMenu asked for
		// it.
		super.mainThread(activity);

		if (lookcard != null) {
			cardtext.clearView();
			// Builds the asset file name from card number, orientation and locale suffix. For
			// example, card 5 upright with suffix "en" gives CardMeaning05N-en.html; reversed it
			// gives CardMeaning05R-en.html.
			cardtext.loadUrl("file:///android_asset/html/"
					+ String.format(
							"CardMeaning%02d%s-%s.html",
							lookcard.no,
							lookcard.isNormalPosition() ? "N" : "R",
							activity.getString(R.string.LanguageLocale_Suffix)));

			AlphaAnimation animButton = new AlphaAnimation(0.0f, 1.0f);
			animButton.setDuration(500);
			animButton.setStartOffset(0);
			animButton.setInterpolator(new LinearInterpolator());
			cardview.startAnimation(animButton);
			cardview.setVisibility(View.VISIBLE);
			// The card view always fades in again, but the back button only if it is not already
			// showing.
			if (!backbutton.isShown()) {
				backbutton.startAnimation(animButton);
				backbutton.setVisibility(View.VISIBLE);
			}
			lookcard = null;
		}
		if (need_close) {
			need_close = false;
			AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
			aa.setDuration(300);
			aa.setStartOffset(0);
			aa.setInterpolator(new LinearInterpolator());
			cardview.startAnimation(aa);
			cardview.setVisibility(View.INVISIBLE);
		}

		// Moves the guide from requested to shown, or from hide-requested to hidden. Each branch
		// runs once because the state advances past it.
		if (guide_status == 1) {
			((TextView) activity.findViewById(R.id.guide_textview)).setText(R.string.hint_list);
			AlphaAnimation animAlpha = new AlphaAnimation(0.0f, 1.0f);
			animAlpha.setDuration(500);
			animAlpha.setStartOffset(0);
			animAlpha.setInterpolator(new LinearInterpolator());
			view_guide.startAnimation(animAlpha);
			view_guide.setVisibility(View.VISIBLE);
			guide_status = 2;
		} else if (guide_status == 3) {
			AlphaAnimation animAlpha = new AlphaAnimation(1.0f, 0.0f);
			animAlpha.setDuration(500);
			animAlpha.setStartOffset(0);
			animAlpha.setInterpolator(new LinearInterpolator());
			view_guide.startAnimation(animAlpha);
			view_guide.setVisibility(View.INVISIBLE);
			guide_status = 4;
		}
	}
	
	@Override
	public void willMoveCard(int animationid, Card card) {
	}

	@Override
	public void willMoveAllCards(int animationid) {
	}

	@Override
	public void didMoveAllCards(int animationid) {
		// Only the end of the initial deal enables touch and asks for the guide. A guide already
		// past state 0 is not reset.
		if (animationid == ANIMATION_DEPLOYED) {
			is_ready = true;
			if (guide_status == 0) {
				guide_status = 1;
			}
		}
	}

	@Override
	public void didMoveCard(int animationid, Card card) {
		// Cards moved without being looked at just flash. The looked-at card is handed to
		// mainThread through lookcard.
		if (!card.is_looked) {
			card.flashLight(0.8f, 250, 1500);
		}
		if (card.is_looked) {
			lookcard = card;
		}
	}
}
