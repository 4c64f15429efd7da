/*
 * Keeps process-wide static settings, a scale ratio and a window size, that callers set once and
 * the resize methods read later. It also builds a filename suffix from screen density. One resize
 * overload scales by the ratio and the other scales to a tenth of the window height. Each returns
 * the original bitmap when its setting is still the default of 0.
 */
package com.evritro.android.zapcrmlinklib.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

public class ImageUtil {

	/**
	 * 画像の比率指定 defaultは０。
	 */
	private static float mRate = 0f;
	/**
	 * WINDOW SIZE
	 */
	private static int mHeight = 0, mWidth = 0;

	public static void setImageRate(float rate) {
	    mRate = rate;
	}
	public static float getImageRate() {
	    return mRate;
	}
	/**
	 * This must be called with a positive height before resizeBitmap(bmp, true) will scale
	 * anything.
	 */
	public static void setWindowSize(int width, int height) {
	    mWidth = width;
	    mHeight = height;
	}
	public static int getWindowWidth() {
	    return mWidth;
	}
	public static int getWindowHeight() {
	    return mHeight;
	}

	/**
	 * 画像サムネイル形式を選択する
	 * @param activity 画面密度の取得に使うActivity
	 * @param extension 拡張子
	 * @return 画面密度に応じたサイズと拡張子を含む末尾文字列
	 */
	public static String getImageTail(Activity activity, String extension){
		//DPに応じてサムネイル画像のサイズを決定する
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        String tail = "." + extension;
        // DENSITY_HIGH is 240, so with extension "png" a density of 160 gives ".132.png", 240
        // gives ".240.png" and 320 gives ".480.png".
        if(metrics.densityDpi <= 180){
            tail = ".132" + tail;
        }else if(metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH){
            tail = ".240" + tail;
        }else{
            tail = ".480" + tail;
        }
		return tail;
	}

	/**
	 * 画像比率が指定された場合（setImageRateで画像比率を指定）、
	 * 引数Bitmapのサイズを指定された比率でかけて、リターンする。
	 * @param bmpOriginal 元画像
	 * @return リサイズ後の画像（比率未指定時は元画像、元画像がnullならnull）
	 */
	public static Bitmap resizeBitmap(Bitmap bmpOriginal){
		if(bmpOriginal == null){
			return null;
		}
		float rate = getImageRate();
		if(rate <= 0){
			return bmpOriginal;
		}
		//画像比率ありの場合、指定された比率で画像サイズを変える。
		int h = (int) (bmpOriginal.getHeight() * rate);
		// Sizes are truncated toward zero: at a rate of 0.5, a 201x101 image becomes 100x50. Each
		// result must be at least 1 for createBitmap to accept it.
		int w = (int) (bmpOriginal.getWidth() * rate);
		Bitmap bmpResize = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmpResize);
		BitmapDrawable oldImagem = new BitmapDrawable(bmpOriginal);
		// The bounds make the drawable stretch the whole source image onto the new w by h canvas.
		oldImagem.setBounds(0, 0, w, h);
		oldImagem.draw(canvas);
		return bmpResize;
	}

	/**
	 * BitmapのサイズをWindow高さのある比率によって変えます。
	 * デフォルト比率は十分の一。
	 * @param bmpOriginal 元画像
	 * @param flg if flg is true, resize image by default ratio; if false, return bmpOriginal.
	 *            If the window height is not set, return bmpOriginal.
	 * @return リサイズ後の画像
	 */
	public static Bitmap resizeBitmap(Bitmap bmpOriginal, boolean flg){
		if(bmpOriginal == null){
			return null;
		}
		//画像比率ありの場合、指定された比率で画像サイズを変える。
		int h = 0, w = 0;
		if(flg){
			if(getWindowHeight() <= 0){
				return bmpOriginal;
			}
			// For a window height of 1920, h is 192. A 400x300 source gives h_per 0.64 and w =
			// round(256.0) = 256, which keeps the aspect ratio.
			h = getWindowHeight() / 10;
			//widthを計算
			float h_per = (float)h / (float)bmpOriginal.getHeight(); //小数点以下切り捨て防止キャスト
			w = Math.round(bmpOriginal.getWidth() * h_per);
		}else{
			return bmpOriginal;
		}
		Bitmap bmpResize = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmpResize);
		BitmapDrawable oldImagem = new BitmapDrawable(bmpOriginal);
		oldImagem.setBounds(0, 0, w, h);
		oldImagem.draw(canvas);
		return bmpResize;
	}

}
