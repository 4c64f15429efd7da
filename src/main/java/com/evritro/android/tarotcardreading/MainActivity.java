/*
 * Runs the app's single screen: it loads cached premium flags, starts in-app billing to confirm
 * them, builds the GL view and first scene, and starts a background loop. The loop posts a tick to
 * the main thread about every 32 ms, and each tick lets the current scene return the next one, so
 * scenes act as a state machine. Touches, trackball moves and button clicks all go to whichever
 * scene is current. Billing callbacks write purchase state into the shared MainApplication. The
 * menu and back keys open an options menu that either sets drawing quality or ends the process.
 */
package com.evritro.android.tarotcardreading;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.evritro.android.glview.TimeManager;
import com.evritro.android.tarotcardreading.scenario.S00StartupScreen;
import com.evritro.android.tarotcardreading.scenario.Scene;
import com.evritro.android.tarotcardreading.util.IabHelper;
import com.evritro.android.tarotcardreading.util.IabResult;
import com.evritro.android.tarotcardreading.util.Inventory;
import com.evritro.android.tarotcardreading.util.Purchase;

import jp.peldeVan.android.AdManager;
import jp.peldeVan.android.AnalyticsManager;
import jp.peldeVan.android.LtvManager;

public class MainActivity extends Activity implements Runnable, View.OnClickListener {
	private TarotGLView renderview = null;
	/**
	 * Current scene. Each tick replaces it with the return value of changeState, and it is read
	 * and written only on the main thread.
	 */
	private Scene scene = null;
	private Thread thread = null;
	/**
	 * Written on the main thread in onDestroy and read by the background loop in run(); volatile
	 * makes that write visible so the loop stops.
	 */
	private volatile boolean done = false;
	/**
	 * 0 when the menu key opened the options menu (drawing-quality items), 1 when back opened it
	 * (a single close item). Both onPrepareOptionsMenu and onOptionsItemSelected branch on it.
	 */
	private int menu_status = 0;
	
	// アフィリエイト
	private AdManager ad;
	
	/**
	 * Shared application object holding the premium flags, the payment result and iTarotMode; the
	 * billing callbacks below write to it.
	 */
	private MainApplication m_Main;

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;
	// The helper object
    IabHelper mHelper;
    // SKUs for our products: the premium upgrade (non-consumable)
    static final String SKU_PREMIUM_1 = "com.evritro.android.tarotcardreading001";
    static final String SKU_PREMIUM_2 = "com.evritro.android.tarotcardreading002";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("", "onCreate()");
		
		m_Main = (MainApplication)getApplication();
		
		super.onCreate(savedInstanceState);

		// Initialize the ad tracker and report the install conversion
		ad = new AdManager(this);

		// Called on every onCreate, so each creation of the activity sends this conversion URI.
		ad.sendConversion("tarotreading://tarot/0001");

		// Android requires the no-title feature to be requested before setContentView, so both
		// window changes come before the layout is set.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);

		// Premium state cached from earlier runs. A key never written reads as -1, and only the
		// value 1 turns a flag on. This lets the screen treat the user as premium before the
		// asynchronous inventory query answers.
		SharedPreferences myPrefs = getSharedPreferences("tarotreading_premium", MODE_PRIVATE);
    	int p1 = myPrefs.getInt("premium1", -1);
    	int p2 = myPrefs.getInt("premium2", -1);
    	Log.i("", "PREMIUM VALUE: " + p1 + " " + p2);
    	
    	if(p1 == 1)
    	{
    		m_Main.bPremium1 = true;
    	}
    	
    	if(p2 == 1)
    	{
    		m_Main.bPremium2 = true;
    	}

		// public key used to verify purchase signatures
        String base64EncodedPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCbFvjqJzAj+vxBylsYq00V9QJ615Fn8I4R3rh8MdnwW4YtQiD+NeRWio2+sQpDBjMjEu+6U/JR4Jh5AWiIlhEq+ICX3s5mqThfflYk5+dtUKHyWueTEnIUZ0xbdD+H+zcL6G265Kd7WnDA0jFFKV8/m1tNo7s+CXKjWEsR+Jcf8wIDAQAB";

        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d("", "Creating IAB helper.");
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d("", "Starting setup.");
        // Setup finishes asynchronously. The inventory is queried only when setup succeeds; on
        // failure the flags keep the values loaded from preferences.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d("", "Setup finished.");

                if (!result.isSuccess()) {
                    Log.d("", "Problem setting up in-app billing: " + result);
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d("", "Setup successful. Querying inventory.");
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });

		// One world object is shared by the GL view, which draws it, and the scene, which drives
		// it.
		final TarotWorld w = new TarotWorld();
		renderview = (TarotGLView) findViewById(R.id.main_view);
		scene = new S00StartupScreen();
		renderview.setWorld(w);
		scene.setWorld(w);

		// Call time() to reset the start time in TimeManager
		TimeManager.time();
		
		scene.startup(this);
		
        // Each button found in the layout forwards its clicks to onClick, which passes them to the
        // current scene. An id missing from this layout returns null and is skipped.
        int[] title_buttons = {
    			R.id.button_hexa,
    			R.id.button_cardlist,
    			R.id.button_menu,
    			R.id.button_menu2,
    			R.id.button_next,
    			R.id.button_read,
    			R.id.button_close,
    			R.id.button_mail,
    			R.id.button_link,
    			R.id.button_back,
    			R.id.button_info,
    			R.id.button_load,
    			R.id.button_catalog,
    			R.id.button_tarot1,
    			R.id.button_tarot2,
    			R.id.button_tarot3,
    			R.id.button_open,
    			R.id.button_save,
    			R.id.button_close_save,
    			R.id.button_retry,
    			R.id.button_fix,
    			R.id.button_felica2android,
    			R.id.button_felica2mobile
        };
       
        for (int id = 0; id < title_buttons.length; id++) {
           Button nv = (Button) findViewById(title_buttons[id]);
           if(nv != null) {
                nv.setFocusable(false);
                nv.setOnClickListener(this);
           }
       }
        
		// Started last, after scene and renderview are set, because the loop begins posting scene
		// ticks at once.
		thread = new Thread(this);
		thread.start();
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	        Log.d("", "Query inventory finished.");
	        
	        // Is it a failure?
	        if (result.isFailure()) {
	            // On failure the flags keep the values loaded from preferences in onCreate.
	            Log.d("", "Failed to query inventory: " + result);
	            return;
	        }

	        Log.d("", "Query inventory was successful.");

	        /*
	         * Check for items we own. Notice that for each purchase, we check
	         * the developer payload to see if it's correct! See
	         * verifyDeveloperPayload().
	         */

	        // Do we have the premium upgrade?
	        Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM_1);
	        // Replaces the value loaded from preferences, giving false when SKU_PREMIUM_1 is
	        // absent from the inventory.
	        m_Main.bPremium1 = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
	        if(m_Main.bPremium1 == true)
	        {
	        	Log.i("", "SET PREMIUM VALUE 1");
	        	SharedPreferences myPrefs = getSharedPreferences("tarotreading_premium", MODE_PRIVATE);
	        	SharedPreferences.Editor e = myPrefs.edit();
	        	e.putInt("premium1", 1);
	        	e.commit();
	        }

	        premiumPurchase = inventory.getPurchase(SKU_PREMIUM_2);
	        m_Main.bPremium2 = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
	        if(m_Main.bPremium2 == true)
	        {
	        	Log.i("", "SET PREMIUM VALUE 2");
	        	SharedPreferences myPrefs = getSharedPreferences("tarotreading_premium", MODE_PRIVATE);
	        	SharedPreferences.Editor e = myPrefs.edit();
	        	e.putInt("premium2", 1);
	        	e.commit();
	        }
	        Log.d("", "User is " + (m_Main.bPremium1 ? "PREMIUM1" : "NOT PREMIUM1"));
	        Log.d("", "User is " + (m_Main.bPremium2 ? "PREMIUM2" : "NOT PREMIUM2"));

	        Log.d("", "Initial inventory query finished; enabling main UI.");
	    }
	};
    
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d("", "Purchase finished: " + result + ", purchase: " + purchase + ", mode: " + m_Main.iTarotMode);

			        if (result.isFailure()) {
				        // An already-owned reply counts as success. bPaymentSuccess is set, and
				        // the flag for the current mode is set and saved to preferences in the
				        // same way as an inventory result.
				        if (result.getResponse() == 7/*IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED*/){
				        	Log.d("", "BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED");
				        	m_Main.bPaymentSuccess = true;
				        	if(m_Main.iTarotMode == 2)
				        	{
				        		Log.d("", "already purchased item 1");
				        		m_Main.bPremium1 = true;
					        	if(m_Main.bPremium1 == true)
					        	{
					        		Log.i("", "SET PREMIUM VALUE 1");
					        		SharedPreferences myPrefs = getSharedPreferences("tarotreading_premium", MODE_PRIVATE);
					        		SharedPreferences.Editor e = myPrefs.edit();
					        		e.putInt("premium1", 1);
					        		e.commit();
					        	}
				        	}
				        	if(m_Main.iTarotMode == 3)
				        	{
				        		Log.d("", "already purchased item 2");
				        		m_Main.bPremium2 = true;
					        	if(m_Main.bPremium2 == true)
					        	{
					        		Log.i("", "SET PREMIUM VALUE 2");
					        		SharedPreferences myPrefs = getSharedPreferences("tarotreading_premium", MODE_PRIVATE);
					        		SharedPreferences.Editor e = myPrefs.edit();
					        		e.putInt("premium2", 1);
					        		e.commit();
					        	}
				        	}
				        }
				        else
				        {
					        Log.d("", "Error purchasing: " + result);
				        }
			        } else if (!verifyDeveloperPayload(purchase)) {
				        Log.d("", "Error purchasing. Authenticity verification failed.");
			        } else {
				        Log.d("", "Purchase successful.");
				        // On this path the flag is set only in memory. The preference is written
				        // when a later inventory query finds the purchase.
				        m_Main.bPaymentSuccess = true;

				        if (m_Main.iTarotMode == 2) {
				        	Log.d("", "Purchase 1 is premium upgrade. Congratulating user. LTV");
				        	m_Main.bPremium1 = true;

				        	// Reports the purchase as an LTV conversion carrying SKU, price and
				        	// output parameters under a fixed conversion id. Mode 3 below sends
				        	// the same id with its own SKU.
				        	LtvManager ltv = new LtvManager(ad);
							// カスタムパラメータをセットしたり
							ltv.addParam("_sku","com.evritro.android.tarotcardreading001");
							ltv.addParam("_price",250);
							ltv.addParam("_out",1);
							int convId=1027;
							ltv.sendLtvConversion(convId);

				        }
				        if (m_Main.iTarotMode == 3) {
				        	Log.d("", "Purchase 2 is premium upgrade. Congratulating user. LTV");
				        	m_Main.bPremium2 = true;

				        	LtvManager ltv = new LtvManager(ad);
							// カスタムパラメータをセットしたり
							ltv.addParam("_sku","com.evritro.android.tarotcardreading002");
							ltv.addParam("_price",250);
							ltv.addParam("_out",1);
							int convId=1027;
							ltv.sendLtvConversion(convId);

				        }
			        }
		    }
		};

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Only logs the outcome; no flag or preference changes, whatever the result.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d("", "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                Log.d("", "Consumption successful. Provisioning.");
            }
            else {
                Log.d("", "Error while consuming: " + result);
            }
            Log.d("", "End consumption flow.");
        }
    };

	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		// The developer payload is not checked; every purchase is accepted.
		return true;
	}

	// "Upgrade" button clicked. Start upgrade flow.
	public void UpgradeToPremium1() {
        Log.d("", "Upgrade 1 button clicked; launching purchase flow for upgrade.");
		
        // An empty developer payload is sent with the purchase.
        String payload = "";

        // The result comes back through onActivityResult, which hands it to mHelper, which then
        // calls mPurchaseFinishedListener. iTarotMode must already name the matching upgrade,
        // because the listener reads the mode, not the SKU.
        mHelper.launchPurchaseFlow(this, SKU_PREMIUM_1, RC_REQUEST, mPurchaseFinishedListener, payload);
	}

	public void UpgradeToPremium2() {
        Log.d("", "Upgrade 2 button clicked; launching purchase flow for upgrade.");
		
        // An empty developer payload is sent with the purchase.
        String payload = "";

        mHelper.launchPurchaseFlow(this, SKU_PREMIUM_2, RC_REQUEST, mPurchaseFinishedListener, payload);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// Both the menu and back keys are consumed here (result stays true) and open the options
		// menu. menu_status records which key opened it, so back never finishes the activity
		// through the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Menu
			Log.i("", "Menu Button");
			menu_status = 0;
			openOptionsMenu();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back
			Log.i("", "Back Button");
			menu_status = 1;
			openOptionsMenu();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onRestart() {
		Log.i("", "onRestart()");
		super.onRestart();
	}

	@Override
	protected void onStart() {
		Log.i("", "onStart()");

		super.onStart();
		if (scene != null)
			scene.onStart();
	}

	@Override
	public void onResume() {
		Log.i("", "onResume()");

		// A session start is sent on every resume, not only on the first launch.
		AnalyticsManager.sendStartSession(this);
		super.onResume();
		renderview.onResume();
		if (scene != null)
			scene.onResume();
	}

	@Override
	public void onPause() {
		Log.i("", "onPause()");
		super.onPause();
		renderview.onPause();
	}

	@Override
	protected void onStop() {
		Log.i("", "onStop()");
		super.onStop();
		if (scene != null)
			scene.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.i("", "onDestroy()");
		super.onDestroy();
		
		// Stops the tick loop in run() before the process is ended.
		done = true;
		System.gc();
		android.os.Process.killProcess(android.os.Process.myPid());
		finish();
		System.exit(0);
		// kill this process
	}
	
	final public Activity getActivity() {

		return this;
	}

	public void run() {

		while (!done) {

			// An interrupt only cuts one sleep short; the loop keeps going until done is set.
			// Ticks are posted rather than run here, so all scene work stays on the main thread.
			try {
				// about 30 fps
				Thread.sleep(32);
			} catch (InterruptedException e) {
				// NOP
			}
			
			hdlr.post(stateChanger);

		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on that thread.
	 */
	private final Handler hdlr = new Handler();

	// Create runnable for posting
	private final Runnable stateChanger = new Runnable() {
		public void run() {
			// changeState returns the scene to use next, which may be the same one or a new scene;
			// each tick stores that result in the field.
			scene = scene.changeState(getActivity());
		}
	};

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.i("", "onPrepareOptionsMenu()");
		boolean result = super.onPrepareOptionsMenu(menu);

		// Cleared every time because this runs before each display, and the item set depends on
		// menu_status.
		menu.clear();

		if (menu_status == 0) {
			menu.add(0, 1, 0, getString(R.string.MenuItemDrawHigh));
			menu.add(0, 2, 0, getString(R.string.MenuItemDrawMid));
			menu.add(0, 3, 0, getString(R.string.MenuItemDrawLow));
		} else { // QUIT
			// Item id 1 here is the close item. onOptionsItemSelected tells it apart from the
			// high-quality item 1 by menu_status, not by id.
			menu.add(0, 1, 0, getString(R.string.MenuItemClose))
			.setIcon(android.R.drawable.ic_delete);
		}

		return result;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		Log.i("", "onMenuOpened()");
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i("", "onMenuOpened() - " + item.getItemId());

		if (menu_status == 0) { // option

			switch (item.getItemId()) {
			case 1: // high
				renderview.setDrawingMode(TarotWorld.DRAWMODE_HIGH);
				break;
			case 2: // mid
				renderview.setDrawingMode(TarotWorld.DRAWMODE_MID);
				break;
			case 3: // low
				renderview.setDrawingMode(TarotWorld.DRAWMODE_LOW);
				break;
			default:
				break;
			}

		} else { // QUIT
			// Any item chosen from the back menu ends the process.
			System.gc();
			android.os.Process.killProcess(android.os.Process.myPid());
			finish();
			System.exit(0);
			// kill this process
		}

		return super.onOptionsItemSelected(item);
	}

	   @Override
	    public boolean onTouchEvent(MotionEvent event)
	    {
	    	// The current scene sees the event first; the default handling then decides the return
	    	// value.
	    	scene.onTouchEvent(event);

	        return super.onTouchEvent(event);
	    }

	    @Override
	    public boolean onTrackballEvent(MotionEvent event)
	    {

	    	scene.onTrackballEvent(event);
	        
	        return super.onTrackballEvent(event);
	    }
	    
	    @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        
	    }

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			Log.d("", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
			    // Pass on the activity result to the helper for handling
			    if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			        // not handled, so handle it ourselves (here's where you'd
			        // perform any handling of activity results not related to in-app
			        // billing...
			        super.onActivityResult(requestCode, resultCode, data);
			    }
			    else {
			        Log.d("", "onActivityResult handled by IABUtil.");
			    }
		};
		
		public void onClick(View v) {
			// Every registered button goes to whichever scene is current, so the same button can
			// act differently in each scene.
			scene.onClick(v);
		}
}
