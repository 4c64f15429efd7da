package com.evritro.android.lib.admob;

/**
 * AdMob共通ライブラリです。
 * 
 */
public class AdMobCommon {
	// ====== コンストラクタ ======
	private AdMobCommon() {
		// 呼び出し禁止。
	}
	
	/**
	 * AdMob用テストデバイスを取得します。
	 * @return String[] テストデバイスリスト
	 */
	public static String[] getTestDevices() {
		
		// A new array is built on every call, so callers may change the returned copy without
		// affecting later calls. The same ID appears more than once; duplicates are harmless in a
		// list of test devices.
		String mTestDevices[] = {
				"emulator", // Android SDKのエミュレータ
				//ISW13F
				"46421EE489A59D08BFCF489AA1FCF488",
				//ARROWS WiTH
				"CF95DC53F383F9A836FD749F3EF439CD",
				//ARROWS WiTH2
				"401AA312DC871641D53A7EF7E4C26C7E",
				//Nexus7
				"D731973144B89D48E2C8634426D8A90F",
				//「WISH(L-04E)」
				"CF95DC53F383F9A836FD749F3EF439CD",
				//「ARROWS Z(FJL22)」
				"41B4F4DAD8EEDD63032FEC2554113354",
				//Xperia Z1(SO-01F)
				"3FB6DF6C2456552BEE339A190A451561",
				//「MONO(MN-WT320)」
				"FB48680EBBF9F9EF34A62975ECB14768",
				//Xperia ZL(SOL-25)
				"CF95DC53F383F9A836FD749F3EF439CD"
				};
		return mTestDevices;
	}
}
