package com.samsung.dct.retailagent.global.library;

/**
 * Int ids of layout resources. The license entry is separate from R$string.license.
 */
public final class R$layout {
    public static final int activity_register = 2130903040;
    public static final int carrier_cert = 2130903041;
    public static final int check_license = 2130903042;
    public static final int downloader = 2130903043;
    public static final int license = 2130903044;
    public static final int main = 2130903045;
    public static final int passworddialog = 2130903046;
    public static final int privacy = 2130903047;
    public static final int status_bar_ongoing_event_progress_bar = 2130903048;
}
