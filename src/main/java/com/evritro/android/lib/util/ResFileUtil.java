package com.evritro.android.lib.util;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * リソースファイルを操作用ユーティリティ
 */
public class ResFileUtil {

	// Utilityクラスなのでprivateに設定
	private ResFileUtil() {
	}

	/**
	 * 指定された Raw リソースのテキストの内容を文字列取得する。
	 *
	 * <pre>
	 * 指定されたリソースを、既定の文字エンコードのテキストとして読み込む。
	 * </pre>
	 *
	 * @param res
	 *            Resources
	 * @param id
	 *            Raw リソースのテキストの Id
	 * @return Raw リソースのテキスト
	 * @throws IOException
	 *             ファイル読み込み例外
	 */
	public static String readRawText(Resources res, int id) throws IOException {
		StringBuilder buffer = new StringBuilder();
		BufferedReader fin = null;

		try {
			// リソースの読み込み
			InputStream is = res.openRawResource(id);
			fin = new BufferedReader(new InputStreamReader(is));
			// 1行ずつ読み込み
			String line;
			while ((line = fin.readLine()) != null) {
				// Any line ending (\r\n, \r or \n) comes back as \n. The platform default charset
				// is used.
				buffer.append(line).append("\n");
			}
			// 最後の\nは不要なので削除
			if (buffer.length() > 0) {
				// Only the single \n added by this loop is removed. Empty input gives "".
				buffer.deleteCharAt(buffer.length() - 1);
			}
			return buffer.toString();
		} catch (Resources.NotFoundException ex) {
			ex.printStackTrace();
			System.err.println(ex.getLocalizedMessage());
		} finally {
			if (fin != null) {
				fin.close();
			}
		}
		return null;
	}

	/**
	 * 指定された Asset リソースのテキストの内容を文字列取得する。
	 *
	 * <pre>
	 * 指定されたリソースを、既定の文字エンコードのテキストとして読み込む。
	 * </pre>
	 *
	 * @param res
	 *            Resources
	 * @param name
	 *            Asset リソースのファイル名
	 * @return Asset リソースのテキスト
	 * @throws IOException
	 *             ファイル読み込み例外
	 */
	public static String readAssetText(Resources res, String name)
			throws IOException {
		AssetManager assets = res.getAssets();
		StringBuilder buffer = new StringBuilder();
		BufferedReader fin = null;

		try {
			// リソースの読み込み
			InputStream is = assets.open(name);
			fin = new BufferedReader(new InputStreamReader(is));
			// 1行ずつ読み込み
			String line;
			while ((line = fin.readLine()) != null) {
				buffer.append(line).append("\n");
			}
			// Unlike readRawText, the trailing \n is kept here.
			return buffer.toString();
		} catch (Resources.NotFoundException ex) {
			ex.printStackTrace();
			System.err.println(ex.getLocalizedMessage());
		} finally {
			if (fin != null) {
				fin.close();
			}
		}
		return null;
	}


}
