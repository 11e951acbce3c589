package com.samsung.dct.retailagent.global.library;

/**
 * Int ids of drawable resources. Each id is distinct, so icons are never interchangeable by value.
 */
public final class R$drawable {
    public static final int applyprofile = 2130837504;
    public static final int bigicon = 2130837505;
    public static final int dialog_header = 2130837506;
    public static final int ic_launcher = 2130837507;
    public static final int icon_category_security = 2130837508;
    public static final int largeicon = 2130837509;
    public static final int mainmenu_icon_settings = 2130837510;
    public static final int middleicon = 2130837511;
    public static final int noti_white = 2130837512;
    public static final int noti_white_r = 2130837513;
    public static final int notify_panel_notification_icon_bg = 2130837514;
    public static final int smallicon = 2130837515;
}
