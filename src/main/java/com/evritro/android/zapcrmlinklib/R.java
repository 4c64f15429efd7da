package com.evritro.android.zapcrmlinklib;

public final class R {
    public static final class color {
        public static final int ad_background_color=0x7f050000;
    }
    public static final class id {
        public static final int hsv_ad=0x7f070000;
        public static final int info_adSiteImage=0x7f070004;
        public static final int info_adSiteProgress=0x7f070005;
        public static final int info_adSiteText=0x7f070003;
        public static final int info_adSite_bg_ad=0x7f070002;
        public static final int ll_hsv_ad=0x7f070001;
    }
    public static final class layout {
        public static final int ad_iconlist=0x7f030000;
        public static final int ad_link_text=0x7f030001;
        public static final int ad_site_image=0x7f030002;
    }
    public static final class string {
        public static final int alert_confirm=0x7f040015;
        public static final int btn_no=0x7f040017;
        public static final int btn_yes=0x7f040016;
        public static final int message_internet=0x7f04001a;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
}
