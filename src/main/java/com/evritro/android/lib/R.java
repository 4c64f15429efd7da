package com.evritro.android.lib;

public final class R {
	public static final class drawable {
		public static final int btnstat_mail=0x7f02002d;
		public static final int mail=0x7f02005f;
		public static final int mail_highlight=0x7f020060;
	};

	public static final class id {
		public static final int black_override_background=0x7f07000a;
		public static final int htmlView=0x7f07000b;
		public static final int infoArea=0x7f070008;
		public static final int infoBackButton=0x7f07000d;
		public static final int infoBackground=0x7f070009;
		public static final int send_mail=0x7f07000c;
	};

	public static final class layout {
		public static final int info=0x7f030004;
	};

	public static final class string {
		public static final int AlertDialogClose=0x7f040009;
		public static final int AlertDialogTitle=0x7f040008;
		public static final int Dialog_Navigate=0x7f040002;
		public static final int Dialog_NavigateInfo=0x7f040003;
		public static final int Dialog_NavigateTitle=0x7f040001;
		public static final int Dialog_UpdateChecking=0x7f040000;
		public static final int Dialog_UpdateClose=0x7f04000a;
		public static final int Dialog_UpdateNO=0x7f040005;
		public static final int Dialog_UpdateYES=0x7f040004;
		public static final int ErrorMsg_certification=0x7f040007;
		public static final int ErrorMsg_network=0x7f040006;
		public static final int alert_confirm=0x7f040015;
		public static final int btn_no=0x7f040017;
		public static final int btn_yes=0x7f040016;
		public static final int copyright = 0x7f04000b;
		public static final int dontchange = 0x7f04000d;
		public static final int supportMailAddress=0x7f04000f;
		/** au Smart Market用メールアドレス */
		public static final int supportMailAddressAuSmart = 0x7f040013;
		public static final int supportMailSubject=0x7f040010;
		/** au Smart Market用メール件名 */
		public static final int supportMailSubjectAuSmart = 0x7f040014;
		public static final int supportMailText=0x7f040011;
		public static final int toiawase = 0x7f04000c;
		public static final int touch = 0x7f04000e;
		public static final int url = 0x7f040012;
	};

}
