/*
 * Keeps the most recently downloaded ad lists in static fields and turns them into clickable ad
 * views. AdListLoadTask stores the lists through the setters once parsing ends. The three view
 * builders then read those fields, so a builder called before any load finishes returns only the
 * bare inflated layout. The text and banner builders each pick one entry at random, while the icon
 * builder adds an image for every entry. Each widget carries its item as its tag, and a click
 * either shows a dialog when the item's dialog flag is "1" or opens the link in a browser; images
 * arrive asynchronously through ImageLoadTask.
 */
package com.evritro.android.zapcrmlinklib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.Tracker;
import com.evritro.android.zapcrmlinklib.item.AdImageDataItem;
import com.evritro.android.zapcrmlinklib.item.AdTextDataItem;
import com.evritro.android.zapcrmlinklib.task.ImageLoadTask;
import com.evritro.android.zapcrmlinklib.util.AdUtils;
import com.evritro.android.zapcrmlinklib.util.ImageUtil;

import java.util.ArrayList;
import java.util.Random;

public class AdCommon {

	/**
	 * Shared by the whole process and null until the first load publishes a list; the view
	 * builders read them directly rather than through the getters.
	 */
	private static ArrayList<AdImageDataItem> mAdImageIconList	= null;
	private static ArrayList<AdImageDataItem> mAdImageList		= null;
	private static ArrayList<AdTextDataItem> mAdTextList	= null;

	/**
	 * String values compared against an item's dialog flag; only the exact string "1" sends a
	 * click to a dialog.
	 */
	public static final class FlagState {
		public static final String OFF				= "0";
		public static final String ON				= "1";
	}

	/**
	 * Result codes passed to AdListFinishListener.onFinish: OK when the XML was fetched and
	 * parsed, NG when either step failed.
	 */
	public static final class AdDlState {
		public static final int OK					= 100;
		public static final int NG					= -1;
	}

	/**
	 * Selects which static lists AdListLoadTask replaces and which resize variant ImageLoadTask
	 * applies; banner images are loaded with AD_BANNER_TEXT.
	 */
	public static class AdType {
		public final static int AD_BANNER_TEXT		= 1;
		public final static int AD_ICON_LIST		= 2;
	}

	/**
	 * Only static members are used, so instances are never created.
	 */
	private AdCommon() {
		super();
	}

	/*************************************************************************************/
	/**
	 * AdImageDataItem設定：アイコンリスト
	 * @param imageList
	 */
	public static void setAdImageIconList(ArrayList<AdImageDataItem> imageList) {
		// Stores the caller's list reference, so later changes the caller makes to that list show
		// up in the next view built.
		AdCommon.mAdImageIconList = imageList;
	}

	/**
	 * AdImageDataItem取得：アイコンリスト
	 * @return AdImageDataItem
	 */
	public static ArrayList<AdImageDataItem> getAdImageIconList() {
		return AdCommon.mAdImageIconList;
	}

	/*************************************************************************************/
	/**
	 * AdImageDataItem設定：イメージリスト
	 * @param imageList
	 */
	public static void setAdImageList(ArrayList<AdImageDataItem> imageList) {
		AdCommon.mAdImageList = imageList;
	}

	/**
	 * AdImageDataItem取得：イメージリスト
	 * @return AdImageDataItem
	 */
	public static ArrayList<AdImageDataItem> getAdImageList() {
		return AdCommon.mAdImageList;
	}

	/*************************************************************************************/
	/**
	 * AdTextDataItem設定：テキストリスト
	 * @param textList
	 */
	public static void setAdTextList(ArrayList<AdTextDataItem> textList) {
		AdCommon.mAdTextList = textList;
	}

	/**
	 * AdTextDataItem取得：テキストリスト
	 * @return AdTextDataItem
	 */
	public static ArrayList<AdTextDataItem> getAdTextList() {
		return AdCommon.mAdTextList;
	}

	/**
	 * リンクテキストビュー
	 */
	public static View getTextLinkView(final Activity activity, int color) {
		final Context context = activity.getApplicationContext();
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.ad_link_text, null);

		Random rnd = new Random();
		if (mAdTextList != null) {
			if (mAdTextList != null && mAdTextList.size() > 0) {
				int random = 0;
				// nextInt(size) returns 0 to size-1, so a list of 3 yields index 0, 1 or 2; the
				// size check above matters because nextInt(0) throws.
				random = rnd.nextInt(mAdTextList.size());
				AdTextDataItem itm = mAdTextList.get(random);

				TextView ad_text = (TextView)view.findViewById(R.id.info_adSiteText);
				ad_text.setSingleLine();
				ad_text.setFocusableInTouchMode(true);
				ad_text.setText(itm.getText());
				String message = itm.getText();

				// The item travels on the view's tag, and the click handler reads it back from v
				// instead of using the local variable.
				ad_text.setTag(itm);
				ad_text.setClickable(true);

				if (color > 0) {
					ad_text.setTextColor(context.getResources().getColor(color));
				}

				// The underline spans the whole text so it reads as a link, and this replaces the
				// plain text set a few lines earlier.
				SpannableString spannableString = new SpannableString(message);
				spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
				ad_text.setText(spannableString);

				ad_text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AdTextDataItem itm = (AdTextDataItem)v.getTag();
						String text_url = itm.getLink();	// リンク
						// Any flag other than "1", including "0" or the empty string the parser
						// leaves when the tag is missing, opens the browser instead.
						if (itm.getDIalog().equals(FlagState.ON)) {
							AdUtils.showDialogStart(activity, text_url, itm.getDialogText());
						} else {
							AdUtils.startBrowser(context, text_url);
						}
					}
				});
			}
		}

		return view;
	}

	/**
	 * ImageSiteビュー
	 */
	public static View getImageSiteView(final Activity activity) {
		final Context context = activity.getApplicationContext();
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.ad_site_image, null);

		if (mAdImageList != null) {
			Random rnd = new Random();

			if (mAdImageList != null && mAdImageList.size() > 0) {
				int random = 0;
				random = rnd.nextInt(mAdImageList.size());
				AdImageDataItem itm = mAdImageList.get(random);
				// The URL is built by concatenation: a path "p/" and a file "b" give "p/b",
				// followed by the tail ImageUtil returns for the extension.
				String image_url = itm.getImagePath() + itm.getImageFile();
				image_url = image_url + ImageUtil.getImageTail(activity, itm.getImageExtension());

				final ImageView image = (ImageView)view.findViewById(R.id.info_adSiteImage);
				image.setTag(itm);
				final ProgressBar progress = (ProgressBar)view.findViewById(R.id.info_adSiteProgress);

				// AD_BANNER_TEXT makes ImageLoadTask use the non-icon resize.
				ImageLoadTask mImageLoadTask = new ImageLoadTask(context, AdType.AD_BANNER_TEXT, image, progress,
						new ImageLoadTask.ImageTaskFinishListener() {
							@Override
							public void onFinish(ImageView imageView, Bitmap mBitmap) {
								if (mBitmap != null) {
									imageView.setImageBitmap(mBitmap);
								}
							}
						});
				mImageLoadTask.execute(image_url);

				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AdImageDataItem itm = (AdImageDataItem)v.getTag();
						String image_url = itm.getLink();	// リンク
						if (itm.getDIalog().equals(FlagState.ON)) {
							AdUtils.showDialogStart(activity, image_url, itm.getDialogText());
						} else {
							AdUtils.startBrowser(context, image_url);
						}
					}
				});
			}
		}

		return view;
	}

	/**
	 * アイコンリストView
	 */
	public static View getIconListView(final Activity activity, final Tracker mGaTracker, final String category, final Long valueDisplay, final Long valueClick) {
		final Context context = activity.getApplicationContext();
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.ad_iconlist, null);

		if (mAdImageIconList != null && mAdImageIconList.size() > 0) {
			for (int i=0; i<mAdImageIconList.size(); i++) {
				AdImageDataItem itm = mAdImageIconList.get(i);
				String image_url = itm.getImagePath() + itm.getImageFile();
				image_url = image_url + ImageUtil.getImageTail(activity, itm.getImageExtension());

				final ImageView image = new ImageView(context);
				image.setTag(itm);
				image.setPadding(0, 5, 6 , 5);

				// The display height is read on every pass and handed to ImageUtil with width 0
				// before the icon's download starts.
				int height = activity.getWindowManager().getDefaultDisplay().getHeight();

				ImageUtil.setWindowSize(0, height);

				// A null progress bar means icons show no loading indicator; ImageLoadTask checks
				// for null before touching it.
				ImageLoadTask mImageLoadTask = new ImageLoadTask(context, AdType.AD_ICON_LIST, image, null,
						new ImageLoadTask.ImageTaskFinishListener() {
							@Override
							public void onFinish(ImageView imageView, Bitmap mBitmap) {
								if (mBitmap != null) {
									imageView.setImageBitmap(mBitmap);
								}
							}
						});
				mImageLoadTask.execute(image_url);

				// The lookup runs against the same inflated view on every pass, so all icons end
				// up side by side in one LinearLayout.
				LinearLayout ll = (LinearLayout)view.findViewById(R.id.ll_hsv_ad);
				ll.addView(image);

				// Google Analytics Track(Display)
				if (mGaTracker != null) {
					mGaTracker.sendEvent(category,	// イベントのカテゴリ
							"Display",			// イベントのアクション
							itm.getImageFile(),	// イベントのラベル
							valueDisplay);		// イベントの値
				}

				// イメージリンク
				if (!TextUtils.isEmpty(itm.getLink())) {
					image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AdImageDataItem itm = (AdImageDataItem)v.getTag();
							String image_url = itm.getLink();	// リンク

							// Google Analytics Track(Clicked)
							if (mGaTracker != null) {
								mGaTracker.sendEvent(category,	// イベントのカテゴリ
										"Clicked",			// イベントのアクション
										itm.getImageFile(),	// イベントのラベル
										valueClick);		// イベントの値
							}

							if (itm.getDIalog().equals(FlagState.ON)) {
								AdUtils.showDialogStart(activity, image_url, itm.getDialogText());
							} else {
								AdUtils.startBrowser(context, image_url);
							}
						}
					});
				}
			}
		}

		return view;
	}

}
