package com.samsung.knox.grmsagent.zero2;

public final class R {
    public static final class array {
        public static final int reset_back_timeout_entries=0x7f080000;
        public static final int reset_back_timeout_values=0x7f080001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int red=0x7f090001;
        public static final int sta_text_orage=0x7f090000;
    }
    public static final class dimen {
        public static final int cell_height=0x7f0a0001;
        public static final int cell_width=0x7f0a0000;
    }
    public static final class drawable {
        public static final int applyprofile=0x7f020000;
        public static final int bigicon=0x7f020001;
        public static final int dialog_header=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int icon_category_security=0x7f020004;
        public static final int largeicon=0x7f020005;
        public static final int mainmenu_icon_settings=0x7f020006;
        public static final int middleicon=0x7f020007;
        public static final int noti_white=0x7f020008;
        public static final int noti_white_r=0x7f020009;
        public static final int notify_panel_notification_icon_bg=0x7f02000a;
        public static final int smallicon=0x7f02000b;
    }
    public static final class id {
        public static final int LinearLayout1=0x7f0b0023;
        public static final int LinearLayout2=0x7f0b0028;
        public static final int TextView01=0x7f0b000c;
        public static final int TextView02=0x7f0b000d;
        public static final int appIcon=0x7f0b0030;
        public static final int approveCellular=0x7f0b001d;
        public static final int bottom_button=0x7f0b0009;
        public static final int button1=0x7f0b000a;
        public static final int button2=0x7f0b000b;
        public static final int buttonRow=0x7f0b0020;
        public static final int description=0x7f0b0036;
        public static final int downloaderDashboard=0x7f0b0016;
        public static final int editText1=0x7f0b0005;
        public static final int notificationLayout=0x7f0b002f;
        public static final int passwordCancel=0x7f0b0026;
        public static final int passwordCheckBox=0x7f0b002b;
        public static final int passwordComment=0x7f0b0029;
        public static final int passwordInput=0x7f0b002a;
        public static final int passwordOk=0x7f0b0027;
        public static final int passwordTitle=0x7f0b0025;
        public static final int pauseButton=0x7f0b001c;
        public static final int privacy_buttons=0x7f0b002c;
        public static final int privacy_do_not_show_again_cb=0x7f0b002e;
        public static final int progressAsFraction=0x7f0b0017;
        public static final int progressAsPercentage=0x7f0b0018;
        public static final int progressAverageSpeed=0x7f0b001a;
        public static final int progressBar=0x7f0b0019;
        public static final int progressTimeRemaining=0x7f0b001b;
        public static final int progress_bar=0x7f0b0035;
        public static final int progress_bar_frame=0x7f0b0034;
        public static final int progress_text=0x7f0b0031;
        public static final int radioButton1=0x7f0b0012;
        public static final int radioButton2=0x7f0b0013;
        public static final int radioGroup1=0x7f0b0011;
        public static final int resumeOverCellular=0x7f0b0021;
        public static final int scrollView1=0x7f0b0024;
        public static final int sendButton=0x7f0b0008;
        public static final int statusText=0x7f0b0015;
        public static final int storeIDTextBox=0x7f0b0006;
        public static final int storeIdErrorText=0x7f0b0007;
        public static final int subsidiaryErrorText=0x7f0b0003;
        public static final int subsidiarySpinner=0x7f0b0002;
        public static final int textPausedParagraph1=0x7f0b001e;
        public static final int textPausedParagraph2=0x7f0b001f;
        public static final int textView1=0x7f0b0000;
        public static final int textView2=0x7f0b002d;
        public static final int textView3=0x7f0b000e;
        public static final int textView3StoreID=0x7f0b0010;
        public static final int textView4=0x7f0b000f;
        public static final int textViewStoreID=0x7f0b0004;
        public static final int textViewSubsidiary=0x7f0b0001;
        public static final int textWarning=0x7f0b0014;
        public static final int time_remaining=0x7f0b0033;
        public static final int title=0x7f0b0032;
        public static final int wifiSettingsButton=0x7f0b0022;
    }
    public static final class layout {
        public static final int activity_register=0x7f030000;
        public static final int carrier_cert=0x7f030001;
        public static final int check_license=0x7f030002;
        public static final int downloader=0x7f030003;
        public static final int license=0x7f030004;
        public static final int main=0x7f030005;
        public static final int passworddialog=0x7f030006;
        public static final int privacy=0x7f030007;
        public static final int status_bar_ongoing_event_progress_bar=0x7f030008;
    }
    public static final class raw {
        public static final int grms=0x7f050000;
    }
    public static final class string {
        public static final int apache_license=0x7f06003a;
        public static final int app_name=0x7f060017;
        public static final int authorized_account_=0x7f060046;
        public static final int auto_reset_timer=0x7f06003b;
        public static final int back=0x7f060048;
        public static final int back_up_app_contents=0x7f06005f;
        public static final int back_up_application=0x7f06005d;
        public static final int back_up_default_message=0x7f060061;
        public static final int back_up_home_screen=0x7f06005b;
        public static final int back_up_media=0x7f06005c;
        public static final int back_up_settings=0x7f06005e;
        public static final int back_up_themes=0x7f060060;
        public static final int can_not_decrypt_content=0x7f060056;
        public static final int can_not_find_resource=0x7f060037;
        public static final int can_not_find_resource_file=0x7f060038;
        public static final int cancel=0x7f06001b;
        public static final int carrier_cert_message=0x7f060026;
        public static final int carrier_cert_warn_message=0x7f060027;
        public static final int carrier_cert_warn_message2=0x7f060028;
        public static final int check_admin_password=0x7f06003e;
        public static final int check_license_message=0x7f060041;
        public static final int check_license_warning=0x7f060047;
        public static final int check_password=0x7f060022;
        public static final int check_password_title=0x7f060024;
        public static final int choose_optional_file=0x7f060036;
        public static final int close=0x7f060034;
        public static final int configuration_settings=0x7f060021;
        public static final int configuration_settings_disable_factory_reset=0x7f060051;
        public static final int configuration_settings_disable_multiuser=0x7f060053;
        public static final int configuration_settings_disable_power_off=0x7f060052;
        public static final int configuring_device=0x7f060050;
        public static final int confirm=0x7f060029;
        public static final int confirm_dialog_message=0x7f060079;
        public static final int copying_files=0x7f06004d;
        public static final int customize_experience_contents=0x7f06003c;
        public static final int dca_main_version=0x7f06001a;
        public static final int dca_type=0x7f060019;
        public static final int dct_retail_mode=0x7f06003d;
        public static final int decrypting_content=0x7f06004b;
        public static final int delete_file_successfully=0x7f06005a;
        public static final int delete_hidden=0x7f060059;
        public static final int delete_hidden_folders=0x7f060058;
        public static final int device_registration=0x7f060073;
        public static final int do_not_show_again=0x7f060084;
        public static final int download=0x7f06006c;
        public static final int download_retailMedia=0x7f060085;
        public static final int download_starting_progress_fraction=0x7f06006e;
        public static final int download_starting_progress_percent=0x7f06006f;
        public static final int enter_master_password=0x7f060025;
        public static final int factory_reset_confirm=0x7f060064;
        public static final int factory_reset_countdown=0x7f060065;
        public static final int factory_reset_now=0x7f060066;
        public static final int factory_reset_retailmedia_loading_message=0x7f06006a;
        public static final int factory_reset_retailmedia_restore_error=0x7f060068;
        public static final int factory_reset_retailmedia_restore_error_message=0x7f060069;
        public static final int factory_reset_retailmedia_restore_success_message=0x7f060067;
        public static final int factory_reset_title=0x7f060063;
        public static final int getting_an_authorization=0x7f060044;
        public static final int information=0x7f060082;
        public static final int install_fail_message=0x7f060049;
        public static final int installation_fail_tiltle=0x7f06004a;
        public static final int invalid_password=0x7f060072;
        public static final int kilobytes_per_second=0x7f060014;
        public static final int license=0x7f060035;
        public static final int license_check_no=0x7f060043;
        public static final int license_check_yes=0x7f060042;
        public static final int loading=0x7f06004c;
        public static final int loading_applications=0x7f06004e;
        public static final int loading_media=0x7f06004f;
        public static final int next=0x7f060045;
        public static final int no=0x7f06007b;
        public static final int no_internet_connection=0x7f06007d;
        public static final int no_resource_msg=0x7f06006b;
        public static final int no_resource_title=0x7f06006d;
        public static final int none_subsidiary_code=0x7f06007c;
        public static final int noti=0x7f060039;
        public static final int notification_download_complete=0x7f060000;
        public static final int notification_download_failed=0x7f060001;
        public static final int ok=0x7f06001c;
        public static final int password_checkbox=0x7f06001f;
        public static final int password_comment=0x7f06001e;
        public static final int privacy_and_terms=0x7f06007f;
        public static final int privacy_terms=0x7f060080;
        public static final int profile_list_title=0x7f060018;
        public static final int reboot_reason=0x7f060070;
        public static final int register=0x7f060074;
        public static final int registration_status_not_registered=0x7f060075;
        public static final int registration_status_registered=0x7f060076;
        public static final int registration_unsuccessful_network_problem=0x7f060086;
        public static final int reset=0x7f060023;
        public static final int reset_back_timeout_summary=0x7f060020;
        public static final int reset_timer_successful=0x7f060071;
        public static final int restart_now=0x7f060040;
        public static final int restore_media=0x7f060062;
        public static final int server_connection_error=0x7f060083;
        public static final int signature_mismatch_msg=0x7f060055;
        public static final int signature_mismatch_title=0x7f060054;
        public static final int state_completed=0x7f060007;
        public static final int state_connecting=0x7f060005;
        public static final int state_downloading=0x7f060006;
        public static final int state_failed=0x7f060013;
        public static final int state_failed_cancelled=0x7f060012;
        public static final int state_failed_fetching_url=0x7f060010;
        public static final int state_failed_sdcard_full=0x7f060011;
        public static final int state_failed_unlicensed=0x7f06000f;
        public static final int state_fetching_url=0x7f060004;
        public static final int state_idle=0x7f060003;
        public static final int state_paused_by_request=0x7f06000a;
        public static final int state_paused_network_setup_failure=0x7f060009;
        public static final int state_paused_network_unavailable=0x7f060008;
        public static final int state_paused_roaming=0x7f06000d;
        public static final int state_paused_sdcard_unavailable=0x7f06000e;
        public static final int state_paused_wifi_disabled=0x7f06000c;
        public static final int state_paused_wifi_unavailable=0x7f06000b;
        public static final int state_unknown=0x7f060002;
        public static final int store_id_text=0x7f060078;
        public static final int subsidiary_text=0x7f060077;
        public static final int subsidiarynotloaded=0x7f060081;
        public static final int system_will_be_restart_for_applying_customized_contents=0x7f06003f;
        public static final int text_button_cancel_verify=0x7f060032;
        public static final int text_button_pause=0x7f060030;
        public static final int text_button_resume=0x7f060031;
        public static final int text_button_resume_cellular=0x7f06002c;
        public static final int text_button_wifi_settings=0x7f06002d;
        public static final int text_paused_cellular=0x7f06002a;
        public static final int text_paused_cellular_2=0x7f06002b;
        public static final int text_request_signin=0x7f060033;
        public static final int text_validation_failed=0x7f06002f;
        public static final int text_verifying_download=0x7f06002e;
        public static final int time_remaining=0x7f060015;
        public static final int time_remaining_notification=0x7f060016;
        public static final int unable_to_find_content=0x7f060057;
        public static final int unable_to_find_content_and_no_subsidiary_code=0x7f06007e;
        public static final int warning=0x7f06001d;
        public static final int yes=0x7f06007a;
    }
    public static final class style {
        public static final int ButtonBackground=0x7f070003;
        public static final int NotificationText=0x7f070000;
        public static final int NotificationTextSecondary=0x7f070004;
        public static final int NotificationTextShadow=0x7f070001;
        public static final int NotificationTitle=0x7f070002;
    }
    public static final class xml {
        public static final int configuration_settings=0x7f040000;
        public static final int dca_main=0x7f040001;
        public static final int enterprise_device_admin=0x7f040002;
        public static final int reset_back_settings=0x7f040003;
    }
}
