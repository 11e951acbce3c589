package com.samsung.dct.retailagent.global.library;

public final class R {

    /**
     * Int ids of array resources, each looked up by its field name.
     */
    public static final class array {
        public static final int reset_back_timeout_entries = 2131230720;
        public static final int reset_back_timeout_values = 2131230721;
    }

    /**
     * Int ids of color resources. Field names are used exactly as spelled.
     */
    public static final class color {
        public static final int red = 2131296257;
        public static final int sta_text_orage = 2131296256;
    }

    /**
     * Int ids of dimension resources for cell width and height.
     */
    public static final class dimen {
        public static final int cell_height = 2131361793;
        public static final int cell_width = 2131361792;
    }

    /**
     * Int ids of drawable resources. Each id is distinct, so icons are never interchangeable by value.
     */
    public static final class drawable {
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

    /**
     * Int ids of view resources, used to find views in layouts. Ids are unique within this class.
     */
    public static final class id {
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

    /**
     * Int ids of layout resources. The license entry is separate from R$string.license.
     */
    public static final class layout {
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

    /**
     * Int id of a raw resource, read by field name.
     */
    public static final class raw {
        public static final int grms = 2131034112;
    }

    /**
     * Int ids of string resources. Some names also appear in other R classes with different values:
     * time_remaining in R$id, license in R$layout, configuration_settings in R$xml. Always use the
     * class that matches the resource type. Names such as installation_fail_tiltle must be referenced
     * exactly as spelled.
     */
    public static final class string {
        public static final int apache_license = 2131099706;
        public static final int app_name = 2131099671;
        public static final int authorized_account_ = 2131099718;
        public static final int auto_reset_timer = 2131099707;
        public static final int back = 2131099720;
        public static final int back_up_app_contents = 2131099743;
        public static final int back_up_application = 2131099741;
        public static final int back_up_default_message = 2131099745;
        public static final int back_up_home_screen = 2131099739;
        public static final int back_up_media = 2131099740;
        public static final int back_up_settings = 2131099742;
        public static final int back_up_themes = 2131099744;
        public static final int can_not_decrypt_content = 2131099734;
        public static final int can_not_find_resource = 2131099703;
        public static final int can_not_find_resource_file = 2131099704;
        public static final int cancel = 2131099675;
        public static final int carrier_cert_message = 2131099686;
        public static final int carrier_cert_warn_message = 2131099687;
        public static final int carrier_cert_warn_message2 = 2131099688;
        public static final int check_admin_password = 2131099710;
        public static final int check_license_message = 2131099713;
        public static final int check_license_warning = 2131099719;
        public static final int check_password = 2131099682;
        public static final int check_password_title = 2131099684;
        public static final int choose_optional_file = 2131099702;
        public static final int close = 2131099700;
        public static final int configuration_settings = 2131099681;
        public static final int configuration_settings_disable_factory_reset = 2131099729;
        public static final int configuration_settings_disable_multiuser = 2131099731;
        public static final int configuration_settings_disable_power_off = 2131099730;
        public static final int configuring_device = 2131099728;
        public static final int confirm = 2131099689;
        public static final int confirm_dialog_message = 2131099769;
        public static final int copying_files = 2131099725;
        public static final int customize_experience_contents = 2131099708;
        public static final int dca_main_version = 2131099674;
        public static final int dca_type = 2131099673;
        public static final int dct_retail_mode = 2131099709;
        public static final int decrypting_content = 2131099723;
        public static final int delete_file_successfully = 2131099738;
        public static final int delete_hidden = 2131099737;
        public static final int delete_hidden_folders = 2131099736;
        public static final int device_registration = 2131099763;
        public static final int do_not_show_again = 2131099780;
        public static final int download = 2131099756;
        public static final int download_retailMedia = 2131099781;
        public static final int download_starting_progress_fraction = 2131099758;
        public static final int download_starting_progress_percent = 2131099759;
        public static final int enter_master_password = 2131099685;
        public static final int factory_reset_confirm = 2131099748;
        public static final int factory_reset_countdown = 2131099749;
        public static final int factory_reset_now = 2131099750;
        public static final int factory_reset_retailmedia_loading_message = 2131099754;
        public static final int factory_reset_retailmedia_restore_error = 2131099752;
        public static final int factory_reset_retailmedia_restore_error_message = 2131099753;
        public static final int factory_reset_retailmedia_restore_success_message = 2131099751;
        public static final int factory_reset_title = 2131099747;
        public static final int getting_an_authorization = 2131099716;
        public static final int information = 2131099778;
        public static final int install_fail_message = 2131099721;
        public static final int installation_fail_tiltle = 2131099722;
        public static final int invalid_password = 2131099762;
        public static final int kilobytes_per_second = 2131099668;
        public static final int license = 2131099701;
        public static final int license_check_no = 2131099715;
        public static final int license_check_yes = 2131099714;
        public static final int loading = 2131099724;
        public static final int loading_applications = 2131099726;
        public static final int loading_media = 2131099727;
        public static final int next = 2131099717;
        public static final int no = 2131099771;
        public static final int no_internet_connection = 2131099773;
        public static final int no_resource_msg = 2131099755;
        public static final int no_resource_title = 2131099757;
        public static final int noti = 2131099705;
        /**
         * These two strings are for download notifications and are kept apart from the state_*
         * strings.
         */
        public static final int notification_download_complete = 2131099648;
        public static final int notification_download_failed = 2131099649;
        public static final int ok = 2131099676;
        public static final int password_checkbox = 2131099679;
        public static final int password_comment = 2131099678;
        public static final int privacy_and_terms = 2131099775;
        public static final int privacy_terms = 2131099776;
        public static final int profile_list_title = 2131099672;
        public static final int reboot_reason = 2131099760;
        public static final int register = 2131099764;
        public static final int registration_status_not_registered = 2131099765;
        public static final int registration_status_registered = 2131099766;
        public static final int registration_unsuccessful_network_problem = 2131099782;
        public static final int reset = 2131099683;
        public static final int reset_back_timeout_summary = 2131099680;
        public static final int reset_timer_successful = 2131099761;
        public static final int restart_now = 2131099712;
        public static final int restore_media = 2131099746;
        public static final int server_connection_error = 2131099779;
        public static final int signature_mismatch_msg = 2131099733;
        public static final int signature_mismatch_title = 2131099732;
        /**
         * Each state_* string pairs with one download state. Paused and failed states each have their
         * own entry.
         */
        public static final int state_completed = 2131099655;
        public static final int state_connecting = 2131099653;
        public static final int state_downloading = 2131099654;
        public static final int state_failed = 2131099667;
        public static final int state_failed_cancelled = 2131099666;
        public static final int state_failed_fetching_url = 2131099664;
        public static final int state_failed_sdcard_full = 2131099665;
        public static final int state_failed_unlicensed = 2131099663;
        public static final int state_fetching_url = 2131099652;
        public static final int state_idle = 2131099651;
        public static final int state_paused_by_request = 2131099658;
        public static final int state_paused_network_setup_failure = 2131099657;
        public static final int state_paused_network_unavailable = 2131099656;
        public static final int state_paused_roaming = 2131099661;
        public static final int state_paused_sdcard_unavailable = 2131099662;
        public static final int state_paused_wifi_disabled = 2131099660;
        public static final int state_paused_wifi_unavailable = 2131099659;
        public static final int state_unknown = 2131099650;
        public static final int store_id_text = 2131099768;
        public static final int subsidiary_text = 2131099767;
        public static final int subsidiarynotloaded = 2131099777;
        public static final int system_will_be_restart_for_applying_customized_contents = 2131099711;
        public static final int text_button_cancel_verify = 2131099698;
        public static final int text_button_pause = 2131099696;
        public static final int text_button_resume = 2131099697;
        public static final int text_button_resume_cellular = 2131099692;
        public static final int text_button_wifi_settings = 2131099693;
        public static final int text_paused_cellular = 2131099690;
        public static final int text_paused_cellular_2 = 2131099691;
        public static final int text_request_signin = 2131099699;
        public static final int text_validation_failed = 2131099695;
        public static final int text_verifying_download = 2131099694;
        public static final int time_remaining = 2131099669;
        public static final int time_remaining_notification = 2131099670;
        public static final int unable_to_find_content = 2131099735;
        public static final int unable_to_find_content_and_no_subsidiary_code = 2131099774;
        public static final int warning = 2131099677;
        public static final int yes = 2131099770;
    }

    /**
     * Int ids of style resources for notification text and button background.
     */
    public static final class style {
        public static final int ButtonBackground = 2131165187;
        public static final int NotificationText = 2131165184;
        public static final int NotificationTextSecondary = 2131165188;
        public static final int NotificationTextShadow = 2131165185;
        public static final int NotificationTitle = 2131165186;
    }

    /**
     * Int ids of XML resources. enterprise_device_admin is separate from the receiver class of a
     * similar name.
     */
    public static final class xml {
        public static final int configuration_settings = 2130968576;
        public static final int dca_main = 2130968577;
        public static final int enterprise_device_admin = 2130968578;
        public static final int reset_back_settings = 2130968579;
    }
}
