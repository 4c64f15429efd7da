/*
 * Lists the saved readings held in the "tarotreading" preferences and restores the one the user
 * taps. startup builds the list from slots 0 to 30, sorts it newest first, keeps one entry for
 * non-premium users, and wires tap-to-load and long-press-to-delete handlers. The handlers only
 * set fields. mainThread later reads those flags, fades the views, reads the chosen slot's card
 * indices and starts the same rising, hexagram and camera chain that ends in S06AOpenHexa. While
 * the guide overlay is shown, loading and deleting are blocked; a touch or the dummy button hides
 * it.
 */
package com.evritro.android.tarotcardreading.scenario;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evritro.android.glview.globject.motion.MotionEventListener;
import com.evritro.android.tarotcardreading.Cache;
import com.evritro.android.tarotcardreading.Card;
import com.evritro.android.tarotcardreading.CardController;
import com.evritro.android.tarotcardreading.CardControllerEventListener;
import com.evritro.android.tarotcardreading.LoadMenuItem;
import com.evritro.android.tarotcardreading.LoadMenuList;
import com.evritro.android.tarotcardreading.MainApplication;
import com.evritro.android.tarotcardreading.R;
import com.evritro.android.tarotcardreading.TCamera;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class S20LoadMenu extends Scene implements MotionEventListener, CardControllerEventListener{
	
	
	
	private static final int ANIMATION_RISING_ALL = 10001;
	private static final int ANIMATION_MAKING_HEX = 10002;
	private static final int ANIMATION_CLOSING_CAM = 10003;
	
	
	Activity mActivity;
	private MainApplication m_Main;
	
	private View loadview = null;
	private ListView listview = null;
	
	protected Button btn_menu = null;
	protected View view_guide = null;

	/**
	 * Item from the last long press; the delete dialog's YES handler reads this field when it
	 * runs, not when the dialog opened.
	 */
	private LoadMenuItem item = null;
	/**
	 * Set by the item click handler and reset by mainThread, so each tap triggers one restore.
	 */
	private boolean doLoad = false;
	/**
	 * Slot number of the chosen save, used as the suffix of the per-card keys such as
	 * "saveIndex<i>_<idLoad>".
	 */
	private int idLoad = -1;
	/**
	 * The startup loop overwrites this for every saved slot, so it only names the chosen save
	 * after a click sets it again.
	 */
	private int typeLoad = -1;
	
	/**
	 * Set by a touch or the dummy button; the fade-out itself happens in mainThread.
	 */
	private boolean hideGuide = false;
	
	public void startup(final Activity activity) {
				
		m_Main = (MainApplication)activity.getApplication();
		// アニメーション
		m_world.getCards().doSceneFirstDemo(this,50);
		mActivity = activity;
		
		// The dummy button is enabled and shown here; clicking it hides the guide and then the
		// button itself.
		final Button dummy = (Button)activity.findViewById(R.id.button_dummy);
		dummy.setEnabled(true);
		dummy.setVisibility(View.VISIBLE);
		
		// ボタン
		btn_menu = (Button) activity.findViewById(R.id.button_menu);
		
		// ガイド表示
		view_guide = activity.findViewById(R.id.lo_guideview2);
		// One animation object drives both the button and the guide: both fade in over 500 ms
		// after a 1000 ms delay.
		AlphaAnimation animButton = new AlphaAnimation(0, 1);
		animButton.setDuration(500);
		animButton.setStartOffset(1000);
		animButton.setInterpolator(new LinearInterpolator());
		btn_menu.startAnimation(animButton);
		btn_menu.setVisibility(View.VISIBLE);
		view_guide.startAnimation(animButton);
		view_guide.setVisibility(View.VISIBLE);
		
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		         RelativeLayout.LayoutParams.FILL_PARENT,
		         RelativeLayout.LayoutParams.WRAP_CONTENT );
		// The margins are 30 left, 120 top and 30 right, with no top-right gap at the bottom.
		params.setMargins(30,120,30,0);
		
		TextView guideText = (TextView) activity.findViewById(R.id.guide_textview2);
		guideText.setGravity(Gravity.LEFT);
		guideText.setText(activity.getString(R.string.Load2DATA));
		guideText.setLayoutParams(params);

		
		// アニメーションの変更
		loadview = activity.findViewById(R.id.lo_loadview);
		LinearInterpolator li = new LinearInterpolator();
		AlphaAnimation anim = new AlphaAnimation(0,1);
		anim.setDuration(500);
		anim.setStartOffset(1000);
		anim.setInterpolator(li);
		loadview.startAnimation(anim);
		loadview.setVisibility(View.VISIBLE);
				
		
		// リストビューのセット
		// アイコン画像を読み込み
		Bitmap icon1 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.save_01);
		
		List<LoadMenuItem> list = new ArrayList<LoadMenuItem>();

		SharedPreferences settings = activity.getSharedPreferences("tarotreading", activity.MODE_PRIVATE);
		
		// Covers 31 slots, 0 through 30 inclusive; slot 0 is treated as the auto-save in the click
		// handler.
		for(int i=0; i<=30; i++){
			
			String saveComment = settings.getString("saveComment" + i,"");
			
			// A slot counts as saved only when its comment is non-empty; deleting writes an empty
			// comment, so deleted slots are skipped here.
			if(!"".equals(saveComment)) {
				
				typeLoad = settings.getInt("saveType" + i,0);
				String datetime = getDateTimeStr(activity, settings.getString("saveDatetime" + i,""));
				
				// Types 1, 2 and 3 get a label after the date; any other type is shown with the
				// date alone.
				if(1 == typeLoad){
					datetime = datetime + " " + activity.getString(R.string.Load_Free);
				} else if(2 == typeLoad){
					datetime = datetime + " " + activity.getString(R.string.Load_Love);
				} else if(3 == typeLoad){
					datetime = datetime + " " + activity.getString(R.string.Load_Career);
				}
				// The sort key is the raw stored date string parsed as a long; because the digits
				// are ordered year down to second, a larger number means a later time; a stored
				// value that is not a number makes parseLong throw.
				list.add(new LoadMenuItem(icon1, datetime, saveComment, i, Long.parseLong(settings.getString("saveDatetime" + i,"0"))));
			}
		}
		
		// 表示すべきデータが無ければ、ガイド文言を変更
		if (list.size() == 0) {
			guideText.setText(activity.getString(R.string.LoadNODATA));
		}
		
		// 非プレミアムバージョン：データがあれば1件表示用のガイドにする
		if (!(m_Main.IsPremium())) {
			if(list.size() > 0) {
				guideText.setText(activity.getString(R.string.Load1DATA));
			}
		}
		
		// 降順(日付の大きい方がリストの上) 
		Collections.sort(list, new Comparator<LoadMenuItem>(){
			public int compare(LoadMenuItem arg0, LoadMenuItem arg1) {
				int ret = 0;
				
				// Larger sorttime comes first; any comparison that involves slot id 0 reports the
				// two items as equal.
				if(arg0.id == 0 || arg1.id == 0){
					ret = 0;
				} else {
					if(arg0.sorttime - arg1.sorttime > 0) {
						ret = -1;
					} else if(arg0.sorttime - arg1.sorttime < 0) {
						ret = 1;
					} else {
						ret = 0;
					}
				}
				return ret;
			}
		});
			
		// 非プレミアムバージョン：先頭のデータのみ表示
		if (!(m_Main.IsPremium())) {
			if(list.size() > 0) {
				list = list.subList(0, 1);
			}
		}
		
		// リストのセット
		LoadMenuList adapter = new LoadMenuList(activity,0,list);
		listview = (ListView) activity.findViewById(R.id.list_view);
		listview.setAdapter(adapter);
		
		// リストクリック -> ロード処理
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        
		    	// ガイド表示中でなければロード処理に入る
		    	if(view_guide.isShown()) {
		    		// 何もしない
		    	} else {
		    	
			    	ListView listView = (ListView)parent;
			    	LoadMenuItem item = (LoadMenuItem) listView.getItemAtPosition(position);
	
					SharedPreferences settings = activity.getSharedPreferences("tarotreading", activity.MODE_PRIVATE);
					
					// 万一コメントがない場合はロードしない
					if(item.id != 0 || !"".equals(item.comment)) {
						
						// Both branches read the same saveType key; only the open mode differs,
						// MODE_AUTO_LOAD for slot 0 and MODE_LOAD otherwise.
						if(item.id == 0){
							// オートロードの場合
							typeLoad = settings.getInt("saveType" + item.id,0);
							Cache.getInstance().setOpenMode(Cache.Mode.MODE_AUTO_LOAD);
						} else {
							typeLoad = settings.getInt("saveType" + item.id,0);
							// 通常ロードの場合
							Cache.getInstance().setOpenMode(Cache.Mode.MODE_LOAD);
						}
						// The restore is not done here; mainThread picks up doLoad and idLoad on
						// its next pass.
						doLoad = true;
						idLoad = item.id;	
					}
		    	}
			}
		});
		
		// リストロングクリック -> 削除用の処理
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick(
                    AdapterView<?> parent, View view, int position, long id) {
            	
            	if(view_guide.isShown()) {
            		// ガイド表示中は何もしない
            	} else {
                
	                ListView list = (ListView)parent;
	                // クリックされたアイテムを取得
	                item = (LoadMenuItem)list.getItemAtPosition(position);
	 
	                // Touching outside does not close the dialog, so the user has to answer YES or
	                // NO.
	                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
	                alertDialog.setCanceledOnTouchOutside(false);
	                alertDialog.setMessage(activity.getString(R.string.LoadMenuConfirm));
	                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ButtonText_YES), new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        
	                        // データ削除
	                		LoadMenuList adapter = (LoadMenuList)listview.getAdapter();
	                		// Removing the item from the adapter updates the visible list; only
	                		// the comment key is cleared afterwards, so the slot's other keys
	                		// remain but startup skips it because its comment is empty.
	                		adapter.remove(item);
	                		
	                		// 保存データから削除
	                		SharedPreferences settings = activity.getSharedPreferences("tarotreading", activity.MODE_PRIVATE);
	
	                		SharedPreferences.Editor editor = settings.edit();
	                		editor.putString("saveComment" + item.id, "");
	                		// commit writes synchronously before the handler returns.
	                		editor.commit();
	                    }
	                });
	                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.ButtonText_NO), new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    }
	                });
	                alertDialog.show();
            	}
                // Always true: the long press is used up, so lifting the finger does not also
                // click the item and load the reading being deleted.
                return true; 
            }
        });
        
	}
	
	
	/**
	 * Fades out the load panel and, if it is still visible, the guide, sharing one 500 ms
	 * animation; if the panel was already hidden by a load, nothing happens.
	 */
	public void exit(Activity activity) {
		
		if(loadview.isShown()){
			// アニメーションの変更
			LinearInterpolator li = new LinearInterpolator();
			AlphaAnimation anim = new AlphaAnimation(1,0);
			anim.setDuration(500);
			anim.setStartOffset(0);
			anim.setInterpolator(li);
			loadview.startAnimation(anim);
			loadview.setVisibility(View.INVISIBLE);
			
			// ガイドがまだ見えていたら消す
			if (view_guide.isShown()) {
				view_guide.startAnimation(anim);
				view_guide.setVisibility(View.INVISIBLE);
			}
			
		}
	}
	
	/**
	 * The touch only raises the flag and returns false, leaving the event unconsumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if( view_guide.isShown() ){
			hideGuide = true;
		}
		
		return false;
	};
	
	public boolean onTrackballEvent(MotionEvent event) {return false;};
	
	public boolean onClick(View v) {
		if( v.getId()==R.id.button_menu ){
			setNextScene(new S01MainMenu());
		}
		// The dummy button hides the guide and then disables and hides itself, so it works once
		// per startup.
		if( v.getId()==R.id.button_dummy ){
			hideGuide = true;
			v.setEnabled(false);
			v.setVisibility(View.INVISIBLE);
		}
		
		return false;
	};
	
	public void mainThread(Activity activity){
		super.mainThread(activity);
		
		// 過去データ表示処理
		if( doLoad ){
			// Cleared first so the restore runs once per tap.
			doLoad = false;
			
			// アニメーションの変更
			LinearInterpolator li = new LinearInterpolator();
            AlphaAnimation anim = new AlphaAnimation(1,0);
            anim.setDuration(500);
            anim.setStartOffset(0);
            anim.setInterpolator(li);
            loadview.startAnimation(anim);
            loadview.setVisibility(View.INVISIBLE);
            
			
			
			// データの復元
			SharedPreferences settings = activity.getSharedPreferences("tarotreading", activity.MODE_PRIVATE);
			// Each card gets three values read from keys suffixed with the slot id: index, normal
			// flag and load flag; missing keys read as 0.
			int saveIndex[][]    = new int[CardController.NB_CARD][3];
			
			for(int i = 0; i < CardController.NB_CARD; i++){
				
				saveIndex[i][0] = settings.getInt("saveIndex" + i + "_" + idLoad, 0);
				saveIndex[i][1] = settings.getInt("saveNormal" + i + "_" + idLoad, 0);
				saveIndex[i][2] = settings.getInt("saveLoad" + i + "_" + idLoad,0);
			}
			
			// 今のモードを保存
			m_Main.iTarotMode = typeLoad;
			
			// The saved indices are handed over before doSceneLoadStartup, so the rising animation
			// uses the restored layout.
			m_world.getCards().setSaveIndex(saveIndex);
			m_world.getCards().doSceneLoadStartup(ANIMATION_RISING_ALL,this);
			m_world.getCamera().setNextCameraAngle(TCamera.CAMERA_LISTENER01, 3000, 0, 0, null);
		}
		
		// ガイダンスを隠す
		if( hideGuide ){
			hideGuide = false;
			
			LinearInterpolator li = new LinearInterpolator();
            AlphaAnimation anim = new AlphaAnimation(1,0);
            anim.setDuration(500);
            anim.setStartOffset(0);
            anim.setInterpolator(li);
            view_guide.startAnimation(anim);
            view_guide.setVisibility(View.INVISIBLE);
		}
	};

		
	@Override
	public void pre_process() {
	}
	
	@Override
	public void post_process() {
	}

	
	
	/* ============================
	 * カードコントローラーからのイベント
	 * ============================ */	
	
	public void didMoveCard(int evt,Card card){ }
	public void willMoveCard(int evt,Card card){ }
	public void willMoveAllCards(int evt){ }
	
	// カードアニメーション終了
	public void didMoveAllCards(int evt){
		// The same chain as the hexagram load scene: rising leads to the hexagram, and the
		// hexagram leads to the camera pull-back, card removal and flashing.
		switch(evt){
			case ANIMATION_RISING_ALL:
				// ６芒星の形成
				m_world.getCards().doSceneHexagram(ANIMATION_MAKING_HEX,this);
				m_world.getCards().endShuffle();
				break;
			case ANIMATION_MAKING_HEX:
				// カメラをひいてカードの除外
				m_world.getCamera().setNextCameraAngle(TCamera.CAMERA_TABLE01, 900,0,ANIMATION_CLOSING_CAM,S20LoadMenu.this);
				m_world.getCards().doSceneRemoveSurplusCard(7,0,null);
				m_world.getCards().flashLightAllCards(1.0f, 1500, 4500);
				m_world.getTable().startBlink();
				break;
		}
	
	}

	// アニメーション終了
	public void animationDidFinished(int evt){
		switch( evt ){
		case ANIMATION_CLOSING_CAM:
			setNextScene(new S06AOpenHexa()); 
			break;
		}
	}
	
	// "yyyyMMddHHmmss" 形式の文字列を端末の日付・時刻形式に変換
	private String getDateTimeStr(Activity activity,String strDatetime){
		
		String ret = strDatetime;
		
		// Characters 0-3 are the year, 4-5 the month (minus 1 because Calendar months start at 0),
		// 6-7 the day, 8-9 the hour and 10-11 the minute, with the seconds last; a non-digit makes
		// parseInt throw.
		if(ret.length() == 14){
			// The time uses the 12-hour pattern with AM/PM unless the system setting is "24"; the
			// date uses the system date format, or yyyy-MM-dd when that is unset.
			String timeformat = "hh:mm:ss a";
			String strTimeFormat = Settings.System.getString(activity.getContentResolver(),Settings.System.TIME_12_24);
			if("24".equals(strTimeFormat)) {
				timeformat = "HH:mm:ss";
			}
			String dateformat = Settings.System.getString(activity.getContentResolver(),Settings.System.DATE_FORMAT);
			if(dateformat == null || "".equals(dateformat)){
				dateformat = "yyyy-MM-dd";
			}
			
			SimpleDateFormat format = new SimpleDateFormat(dateformat + " " + timeformat);
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR,Integer.parseInt(ret.substring(0,4)));
			c.set(Calendar.MONTH,Integer.parseInt(ret.substring(4,6))-1);
			c.set(Calendar.DAY_OF_MONTH,Integer.parseInt(ret.substring(6,8)));
			c.set(Calendar.HOUR_OF_DAY,Integer.parseInt(ret.substring(8,10)));
			c.set(Calendar.MINUTE,Integer.parseInt(ret.substring(10,12)));
			c.set(Calendar.SECOND,Integer.parseInt(ret.substring(12,14)));
			ret = format.format(c.getTime());
		}
		
		return ret;
	}

}
