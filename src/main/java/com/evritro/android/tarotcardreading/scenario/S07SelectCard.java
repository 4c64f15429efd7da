/*
 * Runs the card-selection step of a reading. The player taps one of seven spread positions to pick
 * that card up and read its meaning, then puts it back, saves the spread under a comment, or goes
 * back to shuffling. Input handlers set flags (bAlert, done_save, hide_guide) and lookcard is
 * filled by didMoveCard; mainThread acts on and clears each of them on its next pass, so dialogs,
 * hiding the keyboard, saving and loading the meaning page happen there. Seven index badges are
 * laid over the table in startup and moved by bringIndex and returnIndex, both keyed on cardindex.
 * Saved spreads are stored as numbered slots in one SharedPreferences file.
 */
package com.evritro.android.tarotcardreading.scenario;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evritro.android.glview.globject.motion.MotionEventListener;
import com.evritro.android.tarotcardreading.Card;
import com.evritro.android.tarotcardreading.CardControllerEventListener;
import com.evritro.android.tarotcardreading.MainApplication;
import com.evritro.android.tarotcardreading.R;
import com.evritro.android.tarotcardreading.TCamera;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Acts as listener for card moves and for camera-angle changes, since both setNextCameraAngle
 * calls pass this.
 */
public class S07SelectCard extends Scene implements MotionEventListener, CardControllerEventListener  {
	/**
	 * Tag given to both the pick-up and the put-back camera moves; animationDidFinished ignores
	 * every id, so the tag only marks the callback.
	 */
	private static final int ANIMATION_PICKUP			  = 7002;

	private MainApplication m_Main;
	
	
	/**
	 * Spread position 0..6 taken by the last tap, or -1. bringIndex runs inside onTouchEvent while
	 * this still holds the pick, and mainThread resets it to -1 on its next pass.
	 */
	private int cardindex = -1;
	/**
	 * Filled by didMoveCard once a card lands face up for reading; mainThread loads its page and
	 * sets it back to null, so each pick loads one page.
	 */
	private Card lookcard = null;
	private View readview = null;
	private View cardview = null;
	private View guideview = null;
	private View readbutton = null;
	private View backbutton = null;
	private View savebutton = null;
	private View retrybutton = null;
	private TextView indextext = null;
	private WebView cardtext = null;
	/**
	 * guide_shown is true while the hint is on screen. Handlers set hide_guide only while
	 * guide_shown is true, and mainThread fades the hint out and clears both.
	 */
	private boolean guide_shown = false;
	private boolean hide_guide = false;
	/**
	 * Seven badges with their top-left offsets, filled in startup and indexed by spread position.
	 */
	private ImageView[] idx_view = null;
	private float[] idx_posX = null;
	private float[] idx_posY = null;
	private View saveview = null;
	private EditText edit = null;
	/**
	 * True while the save panel is open, so taps on the table are ignored; close_save and fix set
	 * it back to false.
	 */
	private Boolean dont_touch = false;
	/**
	 * Set by the fix button; mainThread performs the save and shows the result.
	 */
	private boolean done_save = false;
	/**
	 * Set by the retry button; mainThread shows the confirm dialog.
	 */
	private boolean bAlert = false;

	@Override
	public void startup(Activity activity) {
		m_Main = (MainApplication)activity.getApplication();

		// The cover stays visible for the whole scene and exit makes it invisible again.
		activity.findViewById(R.id.all_cover).setVisibility(View.VISIBLE);
		// Registers for the card callbacks that feed didMoveCard and lookcard.
		m_world.getCards().setListener(this);
		readview  = activity.findViewById(R.id.lo_spreadview);
		cardview  = activity.findViewById(R.id.lo_cardview);
		guideview = activity.findViewById(R.id.lo_guideview);
		indextext = (TextView)activity.findViewById(R.id.text_cardindex);
		cardtext  = (WebView)activity.findViewById(R.id.card_webview);
		backbutton = activity.findViewById(R.id.button_back);

		saveview = activity.findViewById(R.id.lo_saveview);
		edit = (EditText)activity.findViewById(R.id.edit_text);
		saveview.setVisibility(View.GONE);
		
		// Tap radius is a tenth of the main view width, e.g. 720 px gives 72. It is static, so
		// every card shares it, and it is passed to getTouchedCardIndex.
		Card.hit_r = activity.findViewById(R.id.main_view).getWidth()/10;

		LinearInterpolator li = new LinearInterpolator();

		readbutton = activity.findViewById(R.id.button_read);
		// Fades in only when the button is not already showing, so a button still visible from the
		// last scene does not blink.
		if ( !readbutton.isShown() ) {
		    AlphaAnimation animButton = new AlphaAnimation(0.0f, 1.0f);
		    animButton.setDuration(500);
		    animButton.setStartOffset(0);
		    animButton.setInterpolator(li);
		    readbutton.startAnimation(animButton);	    
		    readbutton.setVisibility(View.VISIBLE);
		}
		savebutton = activity.findViewById(R.id.button_save);
		if ( !savebutton.isShown() ) {
		    AlphaAnimation animButton = new AlphaAnimation(0.0f, 1.0f);
		    animButton.setDuration(500);
		    animButton.setStartOffset(0);
		    animButton.setInterpolator(li);
		    savebutton.startAnimation(animButton);	    
		    savebutton.setVisibility(View.VISIBLE);
		}
		// The retry button is looked up only outside mode 1, so retrybutton stays null in mode 1
		// and every later use checks for null.
		if ( m_Main.iTarotMode != 1 ) {
			retrybutton = activity.findViewById(R.id.button_retry);
			if ( !retrybutton.isShown() ) {
				AlphaAnimation animButton = new AlphaAnimation(0.0f, 1.0f);
				animButton.setDuration(500);
				animButton.setStartOffset(0);
				animButton.setInterpolator(li);
				retrybutton.startAnimation(animButton);	    
				retrybutton.setVisibility(View.VISIBLE);
			}
		}
	    // Picks the hint text for modes 1 to 3; any other mode keeps the text already in the view.
	    if ( m_Main.iTarotMode == 1 ) {
	    	((TextView)activity.findViewById(R.id.guide_textview)).setText(R.string.hint_select);
	    }
	    else if ( m_Main.iTarotMode == 2 ) {
	    	((TextView)activity.findViewById(R.id.guide_textview)).setText(R.string.hint_select2);
	    }
	    else if ( m_Main.iTarotMode == 3 ) {
	    	((TextView)activity.findViewById(R.id.guide_textview)).setText(R.string.hint_select3);
	    }
	    AlphaAnimation animAlpha  = new AlphaAnimation(0.0f, 1.0f);
	    animAlpha.setDuration(500);
	    animAlpha.setStartOffset(0);
	    animAlpha.setInterpolator(li);
	    guideview.startAnimation(animAlpha);	    
	    guideview.setVisibility(View.VISIBLE);
	    guide_shown  = true;
	    hide_guide = false;
		
	    
		// The badges are made new on each entry and removed in exit.
		idx_view = new ImageView[7];
		idx_posX = new float[7];
		idx_posY = new float[7];
		RelativeLayout idx_layer = (RelativeLayout)activity.findViewById(R.id.layer_indices);
		idx_layer.setVisibility(View.VISIBLE);
	    for ( int i = 0; i < 7; i++ ) {
	        idx_view[i] = new ImageView(activity);
	    	idx_layer.addView(idx_view[i]);
	    	idx_view[i].setVisibility(View.GONE);
	    	Drawable d = activity.getResources().getDrawable(m_world.getCards().getSpreadIndexResourceID(i));
	    	idx_view[i].setImageDrawable(d);
	    	float[] screenpos = m_world.getCards().getSpreadIndexPosition(i);
	    	// Centres the drawable on its spread position: a 40×40 drawable at (300, 400) gives
	    	// (280, 380). Integer halving drops the odd pixel, so a width of 41 gives 20.
	    	idx_posX[i] = screenpos[0]-d.getIntrinsicWidth()/2; 
	    	idx_posY[i] = screenpos[1]-d.getIntrinsicHeight()/2; 
	    }
		// With no pick, returnIndex sends every badge down its fade-in path.
		cardindex	= -1;
		returnIndex( new LinearInterpolator() );

		// Runs on entry, before any later save reads the layout back through getSaveIndex.
		m_world.getCards().quickSaveIndex(activity);
	}
	@Override
	public void pre_process() {};
	@Override
	public void post_process() {};
	@Override
	public void animationDidFinished(int animID) 
	{
	}
	@Override
	public void exit(Activity activity) {
	    // Drops all badges from the layer and from the array; startup makes new ones.
	    RelativeLayout idx_layer = (RelativeLayout)activity.findViewById(R.id.layer_indices);
	    idx_layer.removeAllViews();
	    for ( int i = 0; i < 7; i++ ) {
	    	idx_view[i] = null;
	    }
		activity.findViewById(R.id.all_cover).setVisibility(View.INVISIBLE);

	    // One fade-out is shared by the save button, the retry button and the save panel. The read
	    // button and the hint are left as they are.
	    AlphaAnimation animButton;
        animButton = new AlphaAnimation(1.0f, 0.0f);
	    animButton.setDuration(500);
	    animButton.setStartOffset(0);
	    animButton.setInterpolator(new LinearInterpolator());
		if (  savebutton.isShown() ) {
			savebutton.startAnimation(animButton);	    
			savebutton.setVisibility(View.GONE);
		}
		if ( retrybutton != null && retrybutton.isShown()) {
			retrybutton.startAnimation(animButton);	    
			retrybutton.setVisibility(View.GONE);
		}
		if ( saveview.isShown() ) {
			saveview.startAnimation(animButton);	    
			saveview.setVisibility(View.GONE);
		}
	}
	@Override
	public void mainThread(Activity activity) { 
		// The base scene work runs first, then this scene's flags.
		super.mainThread(activity);
		// The flag is cleared before the dialog is built, so one tap on retry gives one dialog.
		// YES moves to the shuffle scene, and NO only closes the dialog.
		if ( bAlert ) {
			bAlert = false;
			AlertDialog dialog = new AlertDialog.Builder(activity).create(); 
			// Taps outside the dialog do not close it, so it is closed only by one of its buttons.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitle(activity.getString(R.string.DialogTitle_ToMenu)); 
			dialog.setMessage(activity.getString(R.string.Message_Again)); 
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ButtonText_YES),new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) { setNextScene(new S02AShuffleHexagram()); } 
			}); 
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.ButtonText_NO), new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) { dialog.cancel(); } 
			}); 
			dialog.show(); 
		}
		if ( done_save ) {
			done_save = false;
			InputMethodManager inputMethodManager;
			inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is closed here as well, since the fix button does not close it.
			inputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);

			String comment = edit.getText().toString();
			Log.i("SelectCard", "Save: "+comment);
			
			int[][] index = m_world.getCards().getSaveIndex(activity);

			// The stamp is fourteen digits of local time, from the year down to the seconds.
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			Calendar calendar = Calendar.getInstance();
			String datetime = dateTimeFormat.format(calendar.getTime());
			int retSave = saveSpread(activity, m_Main.iTarotMode, datetime, comment, index);
            
			// Code 0 gives the Saved text and 2 gives CannotSave2. Any other code keeps the
			// NoSaved text.
			String retStr = activity.getString(R.string.DialogTitle_NoSaved);
			if ( retSave == 0 ) {
 				retStr = activity.getString(R.string.DialogTitle_Saved);
			}
			else
			if ( 2 == retSave ) {
				retStr = activity.getString(R.string.DialogTitle_CannotSave2);
			}
			AlertDialog dialog = new AlertDialog.Builder(activity).create(); 
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(retStr); 
			// The OK handler does nothing, because the neutral button closes the dialog by itself.
			dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) { } 
			}); 
			dialog.show(); 
		}
		if ( lookcard != null ) {
			// Blanks the last meaning before the new page loads.
			cardtext.clearView();
			if ( m_Main.iTarotMode == 1 ) {
				cardtext.loadUrl(String.format("file:///android_asset/html/CardMeaning%02d%s-%s.html", 
					lookcard.no, (lookcard.isNormalPosition()) ? "N" : "R", 
					activity.getString(R.string.LanguageLocale_Suffix)));
			}
			else
			if ( m_Main.iTarotMode == 2 ) {
				cardtext.loadUrl(String.format("file:///android_asset/html/Romance/Romance%02d%s-%s.html", 
					lookcard.no, (lookcard.isNormalPosition()) ? "N" : "R", 
					activity.getString(R.string.LanguageLocale_Suffix)));
			}
			else
				if ( m_Main.iTarotMode == 3 ) {
					cardtext.loadUrl(String.format("file:///android_asset/html/Career/Career%02d%s-%s.html", 
						lookcard.no, (lookcard.isNormalPosition()) ? "N" : "R", 
						activity.getString(R.string.LanguageLocale_Suffix)));
				}
			AlphaAnimation animButton;
			animButton = new AlphaAnimation(0.0f, 1.0f);
			animButton.setDuration(500);
			animButton.setStartOffset(0);
			animButton.setInterpolator(new LinearInterpolator());
			cardview.startAnimation(animButton);	    
			cardview.setVisibility(View.VISIBLE);
			// The back button is faded in only if it is hidden, so a second look does not restart
			// its animation.
			if ( ! backbutton.isShown() ) {
				backbutton.startAnimation(animButton);	    
				backbutton.setVisibility(View.VISIBLE);
			}
			lookcard = null;
		}
		if ( hide_guide ) {
		    AlphaAnimation animAlpha  = new AlphaAnimation(1.0f, 0.0f);
		    animAlpha.setDuration(500);
		    animAlpha.setStartOffset(0);
		    animAlpha.setInterpolator(new LinearInterpolator());
		    guideview.startAnimation(animAlpha);	    
		    guideview.setVisibility(View.INVISIBLE);
		    hide_guide = false;
		    guide_shown  = false;
		}
		// The reset comes after this pass, so bringIndex, already run in onTouchEvent, saw the
		// picked value.
		if ( cardindex >= 0 ) {
			cardindex = -1;
		}
	}
	@Override
	public void willMoveCard(int animID,Card card) {
	}
	@Override
	public void didMoveCard(int animID,Card card) {		
		// A card that arrives without being looked at gets a flash; a looked-at card is passed to
		// mainThread through lookcard.
		if ( !card.is_looked ) {
			card.flashLight(0.8f, 250, 1500);
		}
		if ( card.is_looked ) {
			lookcard = card;
		}
	}
	@Override
	public void willMoveAllCards(int animID) {
	}
	@Override
	public void didMoveAllCards(int animID) {
		switch ( animID ) {
		}
	}

	@Override
	public boolean onClick(View v) {
		if (v.getId() == R.id.button_menu) {
			confirmAndReturnMenu();
		}
		else
		if (v.getId() == R.id.button_retry) {
			// Only raises flags; the dialog itself is built in mainThread, where it needs the
			// activity.
			if ( guide_shown  ) {
				hide_guide = true;
			}
			bAlert = true;
		}
		else
		if (v.getId() == R.id.button_save) {
			// Table taps are blocked even if the panel is already open. The first open shows the
			// panel, hides the other buttons and empties the comment box.
			dont_touch = true;
			if ( !saveview.isShown() ) {
				if ( guide_shown  ) {
				    hide_guide = true;
				}
				AlphaAnimation animButton;
		        animButton = new AlphaAnimation(0.0f, 1.0f);
			    animButton.setDuration(500);
			    animButton.setStartOffset(0);
			    animButton.setInterpolator(new LinearInterpolator());
			    saveview.startAnimation(animButton);	    
			    saveview.setVisibility(View.VISIBLE);

			    AlphaAnimation animButton2;
		        animButton2 = new AlphaAnimation(1.0f, 0.0f);
			    animButton2.setDuration(500);
			    animButton2.setStartOffset(0);
			    animButton2.setInterpolator(new LinearInterpolator());
				if ( readbutton.isShown() ) {
					readbutton.startAnimation(animButton2);	    
			        readbutton.setVisibility(View.INVISIBLE);
				}
				if ( savebutton.isShown() ) {
					savebutton.startAnimation(animButton2);	    
					savebutton.setVisibility(View.INVISIBLE);
				}
				if ( backbutton.isShown() ) {
				    backbutton.startAnimation(animButton2);	    
					backbutton.setVisibility(View.INVISIBLE);
				}
				if ( retrybutton != null && retrybutton.isShown()) {
					retrybutton.startAnimation(animButton2);	    
					retrybutton.setVisibility(View.INVISIBLE);
				}
				edit.setText("");
			}
		}
		else
			if (v.getId() == R.id.button_read) {
				// Shows the spread reading only if it is not already up, and hides the buttons
				// under it until button_close.
				if ( !readview.isShown() ) {
					if ( guide_shown  ) {
					    hide_guide = true;
					}
					AlphaAnimation animButton;
			        animButton = new AlphaAnimation(0.0f, 1.0f);
				    animButton.setDuration(500);
				    animButton.setStartOffset(0);
				    animButton.setInterpolator(new LinearInterpolator());
				    readview.startAnimation(animButton);	    
				    readview.setVisibility(View.VISIBLE);

				    AlphaAnimation animButton2;
			        animButton2 = new AlphaAnimation(1.0f, 0.0f);
				    animButton2.setDuration(500);
				    animButton2.setStartOffset(0);
				    animButton2.setInterpolator(new LinearInterpolator());
					if ( readbutton.isShown() ) {
						readbutton.startAnimation(animButton2);	    
				        readbutton.setVisibility(View.INVISIBLE);
					}
					if ( savebutton.isShown() ) {
						savebutton.startAnimation(animButton2);	    
						savebutton.setVisibility(View.INVISIBLE);
					}
					if ( backbutton.isShown() ) {
					    backbutton.startAnimation(animButton2);	    
						backbutton.setVisibility(View.INVISIBLE);
					}
					if ( retrybutton != null && retrybutton.isShown()) {
						retrybutton.startAnimation(animButton2);	    
						retrybutton.setVisibility(View.INVISIBLE);
					}
				}
			}
			else
				if (v.getId() == R.id.button_close_save) {
					// Closes without saving: the keyboard is hidden through the application's
					// input service. The save, read and retry buttons come back, and the back
					// button does not.
					dont_touch = false;
					InputMethodManager imm = (InputMethodManager)m_Main.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
					if ( saveview.isShown() ) {
						AlphaAnimation animButton;
						animButton = new AlphaAnimation(1.0f, 0.0f);
						animButton.setDuration(500);
						animButton.setStartOffset(0);
						animButton.setInterpolator(new LinearInterpolator());
						saveview.startAnimation(animButton);	    
						saveview.setVisibility(View.INVISIBLE);

						AlphaAnimation animButton2;
						animButton2 = new AlphaAnimation(0.0f, 1.0f);
						animButton2.setDuration(500);
						animButton2.setStartOffset(0);
						animButton2.setInterpolator(new LinearInterpolator());
						savebutton.startAnimation(animButton2);	    
						savebutton.setVisibility(View.VISIBLE);
						readbutton.startAnimation(animButton2);	    
						readbutton.setVisibility(View.VISIBLE);
						if ( retrybutton != null ) {
							retrybutton.startAnimation(animButton2);	    
							retrybutton.setVisibility(View.VISIBLE);
						}
					}
				}
		else
		if (v.getId() == R.id.button_fix) {
			// Closes the panel like close_save, then raises done_save so mainThread hides the
			// keyboard and writes the slot.
			dont_touch = false;
			if ( saveview.isShown() ) {
				AlphaAnimation animButton;
				animButton = new AlphaAnimation(1.0f, 0.0f);
				animButton.setDuration(500);
				animButton.setStartOffset(0);
				animButton.setInterpolator(new LinearInterpolator());
				saveview.startAnimation(animButton);	    
				saveview.setVisibility(View.INVISIBLE);

				AlphaAnimation animButton2;
				animButton2 = new AlphaAnimation(0.0f, 1.0f);
				animButton2.setDuration(500);
				animButton2.setStartOffset(0);
				animButton2.setInterpolator(new LinearInterpolator());
				savebutton.startAnimation(animButton2);	    
				savebutton.setVisibility(View.VISIBLE);
				readbutton.startAnimation(animButton2);	    
				readbutton.setVisibility(View.VISIBLE);
				if ( retrybutton != null ) {
					retrybutton.startAnimation(animButton2);	    
					retrybutton.setVisibility(View.VISIBLE);
				}
			}
			done_save = true;
		}
		else
			if (v.getId() == R.id.button_close) {
				// The read button always comes back. With no card open, the save and retry buttons
				// return; with a card open, the back button returns instead.
				if ( readview.isShown() ) {
				    AlphaAnimation animButton;
			        animButton = new AlphaAnimation(1.0f, 0.0f);
				    animButton.setDuration(500);
				    animButton.setStartOffset(0);
				    animButton.setInterpolator(new LinearInterpolator());
				    readview.startAnimation(animButton);	    
				    readview.setVisibility(View.INVISIBLE);

				    AlphaAnimation animButton2;
			        animButton2 = new AlphaAnimation(0.0f, 1.0f);
				    animButton2.setDuration(500);
				    animButton2.setStartOffset(0);
				    animButton2.setInterpolator(new LinearInterpolator());
					readbutton.startAnimation(animButton2);	    
			        readbutton.setVisibility(View.VISIBLE);
			        if ( !cardview.isShown() ) {
						savebutton.startAnimation(animButton2);
						savebutton.setVisibility(View.VISIBLE);
						if ( retrybutton != null ) {
							retrybutton.startAnimation(animButton2);	    
							retrybutton.setVisibility(View.VISIBLE);
						}
			        }
			        else {
						backbutton.startAnimation(animButton2);
			   			backbutton.setVisibility(View.VISIBLE);
			        }
				}
			}
		else
		if (v.getId() == R.id.button_back) {
		    LinearInterpolator li = new LinearInterpolator();
		    AlphaAnimation animButton;
	        animButton = new AlphaAnimation(1.0f, 0.0f);
		    animButton.setDuration(500);
		    animButton.setStartOffset(0);
		    animButton.setInterpolator(li);
			// Badges are moved back before the card and the camera are sent back.
			returnIndex(li);
			if ( backbutton.isShown() ) {
				backbutton.startAnimation(animButton);	    
				backbutton.setVisibility(View.INVISIBLE);
			}
			if ( cardview.isShown() ) {
				cardview.startAnimation(animButton);	    
				cardview.setVisibility(View.INVISIBLE);
			}
			if ( indextext.isShown() ) {
				indextext.startAnimation(animButton);	    
				indextext.setVisibility(View.INVISIBLE);
			}

		    AlphaAnimation animButton2;
	        animButton2 = new AlphaAnimation(0.0f, 1.0f);
		    animButton2.setDuration(500);
		    animButton2.setStartOffset(0);
		    animButton2.setInterpolator(new LinearInterpolator());
			// Save and retry come back without an isShown check, since a pick hid them. The read
			// button was not hidden by a pick, so it is left alone.
			savebutton.startAnimation(animButton2);
			savebutton.setVisibility(View.VISIBLE);
			if ( retrybutton != null ) {
				retrybutton.startAnimation(animButton2);	    
				retrybutton.setVisibility(View.VISIBLE);
			}
			
			// Puts the picked card back, and camera angle CAMERA_TABLE01 returns the view. Pick-up
			// uses angle CAMERA_LISTENER02, so the two must stay paired.
			m_world.getCards().doSceneReturnPickedUpCard(0, this);
			m_world.getCamera().setNextCameraAngle(TCamera.CAMERA_TABLE01, 500, 0, ANIMATION_PICKUP, this);
		}
		// Each click returns false, whichever button it came from.
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Blocks every table gesture while the save panel is open.
		if ( dont_touch == true ) {
			return false;
		}
		switch ( event.getAction() )
		{
		case MotionEvent.ACTION_DOWN:
			break;
		// Only a finger lift acts. It hides the hint, and a hit on a position 0..6 starts a pick;
		// a miss changes nothing but the hint.
		case MotionEvent.ACTION_UP:	{
			if ( guide_shown  ) {
			    hide_guide = true;
			}
			int c = m_world.getCards().getTouchedCardIndex(event.getX(), event.getY(), Card.hit_r);
			if ( c >= 0 && c < 7 ) {
				cardindex = c;
				// The buttons, badges and camera are changed only when the card layer accepts the
				// pick.
				if ( m_world.getCards().doScenePickUpCard(c, 0, this) ) {
				    AlphaAnimation animButton;
			        animButton = new AlphaAnimation(1.0f, 0.0f);
				    animButton.setDuration(500);
				    animButton.setStartOffset(0);
				    animButton.setInterpolator(new LinearInterpolator());

					if ( retrybutton != null && retrybutton.isShown() ) {
						retrybutton.startAnimation(animButton);
						retrybutton.setVisibility(View.INVISIBLE);
					}
				    if ( savebutton.isShown() ) {
						savebutton.startAnimation(animButton);
						savebutton.setVisibility(View.INVISIBLE);
				    }

					bringIndex(c, new DecelerateInterpolator());
					// Moves the camera to the pick-up angle in 250 ms; button_back goes back to
					// the table angle in 500 ms.
					m_world.getCamera().setNextCameraAngle(TCamera.CAMERA_LISTENER02, 250, 0, ANIMATION_PICKUP, this);
				}
			}
		}
		break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		// Returns false for every event, whether or not a card was picked.
		return false;
	}
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return false;
	}
	/**
	 * Badges get their place only through translation, since they are never given layout
	 * positions. The picked badge slides from its spot to (16, 16) in 750 ms and stays there. Each
	 * other badge is pinned in place by a zero-length move and fades out over 1000 ms, and
	 * fillAfter keeps it hidden.
	 */
	private void bringIndex(int looking_index, Interpolator interpolator) {
		for ( int i = 0; i < 7; i++ ) {
			if ( cardindex == i ) {
				TranslateAnimation trans = new TranslateAnimation(idx_posX[i], 16, idx_posY[i], 16);
				trans.setDuration(750);
				trans.setStartOffset(0);
				trans.setInterpolator(interpolator);
				trans.setFillAfter(true);
				idx_view[i].startAnimation(trans);
			}
			else {
				AnimationSet as = new AnimationSet(true);
				TranslateAnimation trans = new TranslateAnimation(idx_posX[i], idx_posX[i], idx_posY[i], idx_posY[i]);
				AlphaAnimation     alpha = new AlphaAnimation(1, 0);
				trans.setDuration(0);
				alpha.setDuration(1000);
				trans.setStartOffset(0);
				alpha.setStartOffset(0);
				as.addAnimation(trans);
				as.addAnimation(alpha);
				as.setFillAfter(true);
				idx_view[i].startAnimation(as);
			}
		}
	}
	/**
	 * Reverses bringIndex: the badge at cardindex slides from (16, 16) back to its spot. Every
	 * other badge fades in from its spot, and with cardindex at -1 that means all seven.
	 */
	private void returnIndex(Interpolator interpolator) {
		for ( int i = 0; i < 7; i++ ) {
			if ( cardindex == i ) {
				TranslateAnimation trans = new TranslateAnimation(16, idx_posX[i], 16, idx_posY[i]);
				trans.setDuration(750);
				trans.setStartOffset(0);
				trans.setInterpolator(interpolator);
				trans.setFillAfter(true);
				idx_view[i].startAnimation(trans);
			}
			else {
				AnimationSet as = new AnimationSet(true);
				TranslateAnimation trans = new TranslateAnimation(idx_posX[i], idx_posX[i], idx_posY[i], idx_posY[i]);
				AlphaAnimation     alpha = new AlphaAnimation(0, 1);
				trans.setDuration(0);
				alpha.setDuration(1000);
				trans.setStartOffset(0);
				// Staggers the fade-ins: badge 0 starts at 200 ms and badge 6 at 1100 ms, so the
				// last one is fully shown at 2100 ms. fillBefore keeps each badge clear and in
				// place during its delay.
				alpha.setStartOffset(200 + 150*i);
				as.addAnimation(trans);
				as.addAnimation(alpha);
				as.setFillBefore(true);
				as.setFillAfter(true);
				idx_view[i].startAnimation(as);
			}
			// Made visible at once; the fill of each animation sets what is actually seen.
			idx_view[i].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One preferences file holds both the manual slots and the automatic stamp.
	 */
	private static final String PREFS_NAME = "tarotreading";

    /**
     * Writes the spread into the first of slots 1..30 whose comment is empty. Keys carry the slot
     * number, so slot 3 uses saveComment3, and for row 5 saveIndex5_3 and saveNormal5_3. index
     * needs at least 22 rows of two values each. Returns 0 when a slot was written and 2 when all
     * 30 already hold comments.
     */
    public int saveSpread(Activity activity, int type, String datetime, String comment, int[][] index ) {
        final String SAVE_SETTING_TYPE		= "saveType";
        final String SAVE_SETTING_DATETIME	= "saveDatetime";
        final String SAVE_SETTING_COMMENT	= "saveComment";
        final String SAVE_SETTING_INDEX_1	= "saveIndex";
        final String SAVE_SETTING_NORMAL_1	= "saveNormal";
        final String SAVE_SETTING_INDEX_2	= "_";
        
        final int nSaveSpaceCount = 30;
        final int nIndexCount	  = 22;
        
    	int ret = 2;
    	
		// An empty comment is replaced by a title, so a written slot never reads as empty on a
		// later search.
		if ( "".equals(comment) ) {
			comment = activity.getString(R.string.Load_No_Title);
		}
    	
        SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        // For non-premium users the clear is queued on the editor and applied on commit before the
        // new puts. The slot is still chosen from the old data, so only the new slot is kept. When
        // no slot is free nothing is committed, so the clear never takes effect.
        if ( !m_Main.IsPremium() ) {
        	editor.clear();
        }

    	// the spread goes into the first slot without a comment
    	boolean isSave = false;
        // The loop keeps going after a write, but isSave blocks any further writes.
        for( int i = 1 ; i <= nSaveSpaceCount ; i++ )
        {
	        String save_comment = settings.getString(SAVE_SETTING_COMMENT+i, "");
	        
	        if( "".equals(save_comment) )
	        {
	        	if ( !isSave ) {
		        	editor.putInt(SAVE_SETTING_TYPE+i,type);
		        	editor.putString(SAVE_SETTING_DATETIME+i,datetime);
		        	editor.putString(SAVE_SETTING_COMMENT+i, comment);
		        	
					for ( int j = 0; j < nIndexCount; j++ ) {
						editor.putInt(SAVE_SETTING_INDEX_1+j+SAVE_SETTING_INDEX_2+i,index[j][0]);
						editor.putInt(SAVE_SETTING_NORMAL_1+j+SAVE_SETTING_INDEX_2+i,index[j][1]);
					}
	        	
		        	editor.commit();
		        	ret = 0;
	        	}
	        	isSave = true;
	        }
        }
        if ( !isSave ) {
        	ret = 2;
        }
        return ret;
    }

    /**
     * Stores the stamp under slot 0, outside the 1..30 range that saveSpread searches, so the two
     * never share keys.
     */
    private void saveSpreadAuto(Activity activity, String datetime ) {
    	final String SAVE_SETTING_DATETIME	= "saveDatetime";
        final int nSaveSpaceCount = 0;
        
        SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
	        	
        editor.putString(SAVE_SETTING_DATETIME+nSaveSpaceCount,datetime);
        editor.commit();
    }
}
