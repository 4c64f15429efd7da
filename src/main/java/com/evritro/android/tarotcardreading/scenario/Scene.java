/*
 * Base class for every screen. It holds the world shared by all scenes and the switch from one
 * scene to the next. The host calls changeState on the current scene. If setNextScene was called,
 * this scene exits, the world's listener moves to the new scene, and the new scene starts and is
 * returned. Otherwise mainThread runs and the same scene is returned. The default mainThread shows
 * a return-to-menu confirmation when confirmAndReturnMenu asked for one.
 */
package com.evritro.android.tarotcardreading.scenario;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import com.evritro.android.tarotcardreading.R;
import com.evritro.android.tarotcardreading.TarotWorld;

public abstract class Scene {

	/**
	 * Static, so the world set through setWorld on one scene is seen by every scene.
	 */
	protected static TarotWorld m_world;
	
	private Scene next_scene = null;

	/**
	 * need_reset is a one-shot request for mainThread to show the dialog. on_reset stays true
	 * while that dialog is pending.
	 */
	protected boolean need_reset = false;
	protected boolean on_reset = false;

	/**
	 * The caller must keep the returned scene as current. On a switch frame, mainThread is not run
	 * for either scene.
	 */
	public Scene changeState(Activity activity) {
		Scene scene;
		
		scene = this;
		if (next_scene != null) {
			exit(activity);
			// The world listener is moved before startup runs.
			m_world.setListener(next_scene);
			next_scene.startup(activity);
			scene = next_scene;
		} else {
			mainThread(activity);
		}
		return scene;
	}
	
	public void onStart() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}

	public void setWorld(TarotWorld _world) {
		m_world = _world;
		m_world.setListener(this);
	}
	
	public abstract void exit(Activity activity);

	public abstract boolean onTouchEvent(MotionEvent event);

	public abstract boolean onTrackballEvent(MotionEvent event);
	
	public abstract void post_process();

	public abstract void pre_process();

	public abstract void startup(Activity activity);

	public abstract boolean onClick(View v);
	
	// 共通部分
	public void setNextScene(Scene next) {
		next_scene = next;
	}
	public void confirmAndReturnMenu() {
		// 確認ダイアログの二重表示を防ぐ
		if (!on_reset) {
			need_reset = true;
			on_reset = true;
		}
	}
	public void mainThread(Activity activity) {
		AlertDialog.Builder builder;
		AlertDialog alert;

		// メイン画面に戻るかどうかの確認
		if (need_reset){
			need_reset = false;
			builder = new AlertDialog.Builder(activity);
			// Not cancelable, so only YES or NO closes the dialog. NO clears on_reset; YES
			// replaces the scene instead.
			builder.setTitle(activity.getString(R.string.DialogTitle_ToMenu))
				   .setMessage(activity.getString(R.string.Message_ReturnToMenu))
				   .setCancelable(false)
			       .setPositiveButton(R.string.ButtonText_YES, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   setNextScene(new S01MainMenu());
			           }
			       })
			       .setNegativeButton(R.string.ButtonText_NO, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   dialog.cancel();
			        	   on_reset = false;
			           }
			       });
			alert = builder.create();
			alert.show();
		}
	}
}
