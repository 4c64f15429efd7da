/*
 * Picks density-based file-name suffixes and scale rates for images, and scales bitmaps by one
 * process-wide rate. The rate lives in a single static field: setImageRate stores it, for example
 * the value from getImageRate(Activity), and resizeBitmap reads it back through getImageRate().
 * Until a positive rate is set, resizeBitmap returns its input unchanged.
 */
package com.evritro.android.lib.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

/**
 * 画像サイズ変更、取得Util
 */
public class ImageUtil {
	/**
	 * Shared by every caller. A value of 0 or below makes resizeBitmap return the original bitmap.
	 */
	private static float mRate = 0.0f;

	/**
	 * 画像サイズの変更率を決定します。変更率を0にするとリサイズは実行されません。
	 * @param rate 変更レート
	 */
	public static void setImageRate(float rate) {
		mRate = rate;
	}

	/**
	 * 現在の変更率を取得します。
	 * @return 変更レート
	 */
	public static float getImageRate() {
		return mRate;
	}

	/**
	 * デバイスの密度に合わせて適切なサイズの画像が選択されるようTailを返す
	 * @param activity 現在見ているActivity
	 * @param format 拡張子を。("jpg", "png"など "."は不要)
	 * @return tail
	 */
	public static String getImageTail(Activity activity, String format) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		String outputTail = "."+format;
		// With format "png", densityDpi 160 gives ".132.png", DENSITY_HIGH (240) gives ".240.png",
		// and anything above that, such as 320, gives ".480.png".
		if(dm.densityDpi <= 180) {
			outputTail = ".132"+outputTail;
		}
		else if(dm.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
			outputTail = ".240"+outputTail;
		}
		else {
			outputTail = ".480"+outputTail;
		}

		return outputTail;
	}

	/**
	 * デバイスの密度に合わせて適切なリサイズレートが選択されるように、適切な数値を設定する
	 * @param activity 現在見ているActivity
	 * @return 変更レート（1.0以下の場合は0）
	 */
	public static float getImageRate(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// scaledDensity 3.0 gives 2.0. A value of 1.5 gives 1.0, which is turned into 0, meaning
		// no resize.
		float nRate = dm.scaledDensity / 1.5f;
		if (nRate <= 1.0f) {
			nRate = 0.0f;
		}
		return nRate;
	}

	/**
	 * <pre>
	 * Bitmapをリサイズし返します。
	 * 倍率変更を行わない場合は受け取ったBitmapをそのまま返却します。
	 * </pre>
	 * @param bmpOriginal オリジナルのBitmapです。
	 * @return リサイズ後のBitmap
	 */
	public static Bitmap resizeBitmap(Bitmap bmpOriginal) {
		if(bmpOriginal == null) {return null;}

		float rate = getImageRate();

		if (rate <= 0.0f) {
			return bmpOriginal;
		}

		// The cast truncates, so a 101x50 bitmap at rate 1.5 becomes 151x75.
		int height = (int) (bmpOriginal.getHeight() * rate);
		int width  = (int) (bmpOriginal.getWidth()  * rate);
		Bitmap bmpResize = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmpResize);
		// When drawn onto the canvas backed by bmpResize, the drawable stretches the original over
		// the new bounds.
		BitmapDrawable bd = new BitmapDrawable(bmpOriginal);
		bd.setBounds(0, 0, width, height);
		bd.draw(canvas);
		return bmpResize;
	}
}
