/*
 * Reverses a keyed byte-wise transform and returns the result as lowercase hex, which
 * ResourceDecrypt turns back into bytes.
 */
package com.evritro.android.lib.util;

public class KeyDecrypt {

	/**
	 * 2バイトの初期値を使って難読化されたバイト列を復元し、16進文字列で返す。
	 * @param src 難読化されたバイト列
	 * @param iv 2バイトの初期値
	 * @return 復元結果の16進文字列
	 */
	public static String crypt(byte[] src, byte[] iv) {
		byte[] ret = new byte[src.length];
		byte[] v = new byte[2];
		byte[] nv = new byte[2];
		for (int i = 0; i < v.length; ++i) {
			nv[i] = v[i] = iv[i];
		}

		// Byte i is rotated right by 8 - i%8 (at i=0 this leaves it unchanged). Then the previous
		// rotated byte is subtracted and the previous subtracted byte is XORed in; v carries both
		// values forward, seeded from iv.
		for (int i = 0; i < src.length; ++i) {
			nv[1] = ret[i] = shift(src[i], 8 - i % 8);
			nv[0] = ret[i] = sub(ret[i], v[1]);
			ret[i] = xor(ret[i], v[0]);
			v[0] = nv[0];
			v[1] = nv[1];
		}

		String retStr = "";
		for (int i = 0; i < src.length; ++i) {
			retStr +=  String.format("%02x", ret[i]);
		}
		return retStr;
	}

	public static byte xor(byte src, byte vec) {
		return (byte)(src ^ vec);
	}

	public static byte add(byte src, byte vec) {
		byte work = src;
		return (byte)(work + vec);
	}

	public static byte sub(byte src, byte vec) {
		byte work = src;
		return (byte)(work - vec);
	}

	/**
	 * 1バイトをiビット右に循環シフトする。
	 */
	public static byte shift(byte src, int i) {
		// Doubling the byte into 16 bits makes the right shift a rotation, so 0x01 rotated by 1
		// gives 0x80.
		int work = src & 0xff;
		work <<= 8;
		work = (work & 0xff00) | (src & 0xff);
		return (byte)((work>>i) & 0xff);
	}

}
