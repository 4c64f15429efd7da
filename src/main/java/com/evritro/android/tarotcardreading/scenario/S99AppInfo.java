/*
 * Shows the about screen. It fades in the info panel and menu button, fades out the main menu and
 * top banner, and shows the app's version name. Taps toggle a random card image in or out with a
 * one-second fade. ignore_secret blocks further taps until onAnimationEnd. The mail and link
 * buttons only set flags. mainThread turns those flags into an ACTION_SEND mail intent or an
 * ACTION_VIEW browser intent.
 */
package com.evritro.android.tarotcardreading.scenario;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evritro.android.glview.globject.motion.MotionEventListener;
import com.evritro.android.tarotcardreading.Card;
import com.evritro.android.tarotcardreading.CardControllerEventListener;
import com.evritro.android.tarotcardreading.R;

public class S99AppInfo extends Scene implements MotionEventListener, CardControllerEventListener, Animation.AnimationListener {

	private ImageView secretcard;
	private boolean need_sendmail = false;
	private boolean need_link = false;
	/**
	 * Either 0 or 180 degrees, so the card shows upright or reversed. It is kept so the fade-out
	 * uses the same orientation as the fade-in.
	 */
	private float secretrot = 0;
	/**
	 * True from a tap until the fade's onAnimationEnd, so a toggle cannot start while another fade
	 * is running.
	 */
	private boolean ignore_secret = false;
	
	/**
	 * Image ids for the 22 cards, indexed 0 to 21 by the random pick in onTouchEvent.
	 */
	private final int rID[] = {
			R.drawable.card_00,
			R.drawable.card_01,
			R.drawable.card_02,
			R.drawable.card_03,
			R.drawable.card_04,
			R.drawable.card_05,
			R.drawable.card_06,
			R.drawable.card_07,
			R.drawable.card_08,
			R.drawable.card_09,
			R.drawable.card_10,
			R.drawable.card_11,
			R.drawable.card_12,
			R.drawable.card_13,
			R.drawable.card_14,
			R.drawable.card_15,
			R.drawable.card_16,
			R.drawable.card_17,
			R.drawable.card_18,
			R.drawable.card_19,
			R.drawable.card_20,
			R.drawable.card_21
			};

	@Override
	public void startup(Activity activity) {
		m_world.getCards().setListener(this);
		
		Button menubutton = (Button)activity.findViewById(R.id.button_menu);
		View appinfoview = activity.findViewById(R.id.lo_appinfo);
		secretcard = (ImageView)activity.findViewById(R.id.infoBackground2);

		// One animation drives both the menu button and the info panel, so they fade in together.
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		LinearInterpolator li = new LinearInterpolator();
		aa.setDuration(500);
		aa.setStartOffset(0);
		aa.setInterpolator(li);
		menubutton.startAnimation(aa);
		menubutton.setVisibility(View.VISIBLE);
		appinfoview.startAnimation(aa);
		appinfoview.setVisibility(View.VISIBLE);
		
		// バージョン名を設定
		PackageManager manager = activity.getPackageManager();
		PackageInfo info = null;
		try {
			// Looks up package info under the name of the activity class's Java package.
			info = manager.getPackageInfo(activity.getClass().getPackage().getName(), 0);
		} catch (Exception e) {
		}
		((TextView)activity.findViewById(R.id.info_appver)).setText("Version " + info.versionName);

		LinearInterpolator commonInterpolator = new LinearInterpolator();
		// hideView animates only views currently shown, so hidden ones are left as they are.
		hideView(activity.findViewById(R.id.lo_mainmenu), commonInterpolator);
		hideView(activity.findViewById(R.id.lo_topbanner), commonInterpolator);

		need_sendmail = false;
		ignore_secret = false;
	}
	
	private void hideView(View v, LinearInterpolator it) {
		if (v.isShown()) {
			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(500);
			anim.setStartOffset(0);
			anim.setInterpolator(it);
			v.startAnimation(anim);
			v.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void exit(Activity activity) {
		if (secretcard.isShown()) {
			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(500);
			anim.setStartOffset(0);
			anim.setInterpolator(new LinearInterpolator());
			secretcard.startAnimation(anim);
			secretcard.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_UP && !ignore_secret) {
			ignore_secret = true;
			if (secretcard.isShown()) {
				LinearInterpolator li = new LinearInterpolator();
				AnimationSet as = new AnimationSet(false);
				// The rotation has the same start and end angles, a zero duration and a centre
				// pivot. It only holds the card at secretrot while the fade plays.
				RotateAnimation rot = new RotateAnimation(secretrot, secretrot,
						Animation.RELATIVE_TO_SELF,
						0.5f,
						Animation.RELATIVE_TO_SELF,
						0.5f);
				rot.setDuration(0);
				rot.setInterpolator(li);
				AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
				aa.setDuration(1000);
				aa.setStartOffset(0);
				aa.setInterpolator(new LinearInterpolator());
				as.addAnimation(aa);
				as.addAnimation(rot);
				as.setFillBefore(true);
				// Fill before and after keep the rotation and alpha applied outside the
				// animation's running time.
				as.setFillAfter(true);
				as.setAnimationListener(this);
				secretcard.startAnimation(as);
				secretcard.setVisibility(View.VISIBLE);
				secretcard.setVisibility(View.GONE);
			} else {
				// Even odds of upright or reversed.
				if (Math.random() < 0.5) {
					secretrot = 0.0f;
				} else {
					secretrot = 180.0f;
				}
				// Math.random() is below 1, so the index is 0 to 21. For example, 0.999 × 22 =
				// 21.98 truncates to 21, the last entry.
				secretcard.setImageResource(rID[(int)(Math.random() * 22.0)]);

				// 表示の設定
				LinearInterpolator li = new LinearInterpolator();
				AnimationSet as = new AnimationSet(false);
				RotateAnimation rot = new RotateAnimation(secretrot, secretrot,
						Animation.RELATIVE_TO_SELF,
						0.5f,
						Animation.RELATIVE_TO_SELF,
						0.5f);
				rot.setDuration(0);
				rot.setInterpolator(li);
				AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
				aa.setDuration(1000);
				aa.setStartOffset(0);
				aa.setInterpolator(new LinearInterpolator());
				as.addAnimation(aa);
				as.addAnimation(rot);
				as.setFillBefore(true);
				as.setFillAfter(true);
				as.setAnimationListener(this);
				secretcard.startAnimation(as);
				secretcard.setVisibility(View.VISIBLE);
			}
		}
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return false;
	}
	
	@Override
	public boolean onClick(View v) {

		switch (v.getId()) {
		case R.id.button_menu:
			setNextScene(new S01MainMenu());
			break;
		case R.id.button_mail:
			// The mail and link buttons only raise flags; mainThread builds and starts the
			// intents.
			need_sendmail = true;
			break;
		case R.id.button_link:
			need_link = true;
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
	}

	@Override
	public void mainThread(Activity activity) {
		if (need_sendmail) {
			need_sendmail = false;

			// Left empty if the package lookup fails, so the mail is still sent without device
			// details.
			String appInfo =  "";
			PackageManager manager = activity.getPackageManager();
			try {
				PackageInfo info = manager.getPackageInfo(activity.getClass().getPackage().getName(), 0);
				// Produces lines such as "Device=<model>", "OsVer=<release>" and "AppVer=<version
				// name>", each ending in a newline.
				appInfo = "Device=" + Build.MODEL + "\nOsVer=" + Build.VERSION.RELEASE + "\nAppVer=" + info.versionName + "\n";
			} catch (Exception e) {
				Log.e("package manager fail", "error", e);
			}
			
			// 構築開始
			String appName = activity.getString(R.string.app_name);
			String address = activity.getString(R.string.supportMailAddress);
			// The subject and body are string resources with the app name and device details
			// filled in as format arguments.
			String subject = activity.getString(R.string.supportMailSubject, appName);
			String text = activity.getString(R.string.supportMailText, appInfo);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, text);
			// The plain-text type, together with ACTION_SEND, is what Android uses to match apps
			// that can take the message.
			intent.setType("text/plain");
			activity.startActivity(intent);
		}
		
		if (need_link) {
			need_link = false;
			Uri uri = Uri.parse(activity.getString(R.string.EVRITRO_URL));
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(it);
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
	}
	@Override
	public void didMoveCard(int animationid, Card card) {
	}

	@Override
	public void onAnimationEnd(Animation a) {
		// Re-enables taps once a fade has finished.
		ignore_secret = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
