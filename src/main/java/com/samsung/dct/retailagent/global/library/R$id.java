package com.samsung.dct.retailagent.global.library;

/**
 * Int ids of view resources, used to find views in layouts. Ids are unique within this class.
 */
public final class R$id {
    public static final int LinearLayout1 = 2131427363;
    public static final int LinearLayout2 = 2131427368;
    public static final int TextView01 = 2131427340;
    public static final int TextView02 = 2131427341;
    public static final int appIcon = 2131427376;
    public static final int approveCellular = 2131427357;
    public static final int bottom_button = 2131427337;
    public static final int button1 = 2131427338;
    public static final int button2 = 2131427339;
    public static final int buttonRow = 2131427360;
    public static final int description = 2131427382;
    public static final int downloaderDashboard = 2131427350;
    public static final int editText1 = 2131427333;
    public static final int notificationLayout = 2131427375;
    public static final int passwordCancel = 2131427366;
    public static final int passwordCheckBox = 2131427371;
    public static final int passwordComment = 2131427369;
    public static final int passwordInput = 2131427370;
    public static final int passwordOk = 2131427367;
    public static final int passwordTitle = 2131427365;
    public static final int pauseButton = 2131427356;
    public static final int privacy_buttons = 2131427372;
    public static final int privacy_do_not_show_again_cb = 2131427374;
    public static final int progressAsFraction = 2131427351;
    public static final int progressAsPercentage = 2131427352;
    public static final int progressAverageSpeed = 2131427354;
    public static final int progressBar = 2131427353;
    public static final int progressTimeRemaining = 2131427355;
    /**
     * progress_bar and progressBar are separate ids with different values, so they are not
     * interchangeable.
     */
    public static final int progress_bar = 2131427381;
    public static final int progress_bar_frame = 2131427380;
    public static final int progress_text = 2131427377;
    public static final int radioButton1 = 2131427346;
    public static final int radioButton2 = 2131427347;
    public static final int radioGroup1 = 2131427345;
    public static final int resumeOverCellular = 2131427361;
    public static final int scrollView1 = 2131427364;
    public static final int sendButton = 2131427336;
    public static final int statusText = 2131427349;
    public static final int storeIDTextBox = 2131427334;
    public static final int storeIdErrorText = 2131427335;
    public static final int subsidiaryErrorText = 2131427331;
    public static final int subsidiarySpinner = 2131427330;
    public static final int textPausedParagraph1 = 2131427358;
    public static final int textPausedParagraph2 = 2131427359;
    public static final int textView1 = 2131427328;
    public static final int textView2 = 2131427373;
    public static final int textView3 = 2131427342;
    public static final int textView3StoreID = 2131427344;
    public static final int textView4 = 2131427343;
    public static final int textViewStoreID = 2131427332;
    public static final int textViewSubsidiary = 2131427329;
    public static final int textWarning = 2131427348;
    /**
     * This id shares its name with R$string.time_remaining but holds a different value. Do not mix
     * the two.
     */
    public static final int time_remaining = 2131427379;
    public static final int title = 2131427378;
    public static final int wifiSettingsButton = 2131427362;
}
