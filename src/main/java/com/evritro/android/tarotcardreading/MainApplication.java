/*
 * Holds state shared across the app: the current tarot mode, the two premium flags and the payment
 * result, which MainActivity reads and writes. On creation it starts push messaging through Urban
 * Airship, then sets up a Google Analytics tracker.
 */
package com.evritro.android.tarotcardreading;

import android.app.Application;
import android.util.Log;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

public class MainApplication extends Application {
	
	public int iTarotMode = 1;
	public Boolean bPremium1 = false;
	public Boolean bPremium2 = false;
	public Boolean bPaymentSuccess = false;

	private GoogleAnalytics m_Instance;
	public Tracker m_Tracker;

	@Override
	public void onCreate() {
		// Push setup runs before super.onCreate and before the tracker is created.
		Init();
		super.onCreate();
		
		// Initialize a google analytics instance and tracker
		m_Instance = GoogleAnalytics.getInstance(this);
		m_Tracker = m_Instance.getTracker("UA-XXXXXXXX-X");
	}
	
	public void Init()
	{
		Log.i("", "MainApplication Init");

		AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
		
		UAirship.takeOff(this, options);
		
		PushManager.shared().setIntentReceiver(IntentReceiver.class);
		PushManager.enablePush();
	}
	
	public Boolean IsPremium()
	{
		// The user counts as premium when either upgrade is owned.
		if(bPremium1 == false && bPremium2 == false)
		{
			return false;
		}
		return true;
	}
}
