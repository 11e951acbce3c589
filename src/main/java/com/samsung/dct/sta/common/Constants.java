/*
 * Gathers the values other code shares: content type names, mostly standard HTTP status codes,
 * file-check outcomes, request and method selectors, intent action strings, preference keys, file
 * names and timers. Most members are static final constants. CHANNEL_NAME,
 * IS_REGISTRATION_SUCCESSFUL, isRetailDownloadDone, ERROR_MESSAGE and ERROR_CODE are plain static
 * fields that any code may reassign. The only logic is createMap, which runs while the class is
 * initialized and fills STORE_MESSAGE_ERROR with a read-only lookup from an exception's text to a
 * shorter message.
 */
package com.samsung.dct.sta.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Class for listing constants keys/identifiers.
 */
public class Constants {

    public static final String STA_DIR_NAME = "sta";
    /**
     * Equals twelve times DAYS_IN_A_MONTH: 12 × 31 = 372.
     */
    public static final int DAYS_IN_A_YEAR = 372;
    public static final int DAYS_IN_A_MONTH = 31;

    /**
     * Compile-time boolean constants, so any test of them in another class is settled when that
     * class is compiled, not at run time.
     */
    public static final boolean IS_DEMO_APK = false;
    public static final boolean IS_FORCE_CONFIG_ASSET = true;
    public static final boolean IS_PROD_BUILD = true;

    /**
     * Not final and given no initializer, so it stays null until some code assigns it.
     */
    public static String CHANNEL_NAME;

    public static final String CM_TYPE_APK = "apk";
    public static final String CM_TYPE_PACKAGE = "package";
    public static final String CM_TYPE_IMAGE = "image";
    public static final String CM_TYPE_AUDIO = "audio";
    public static final String CM_TYPE_VIDEO = "video";

    public static final String CM_USE_EXPERIENCE_CONTENT = "experience";
    public static final String CM_USE_SCREENSAVER = "screensaver";

    /**
     * The three-digit values are standard HTTP status codes. RESPONSE_CODE_SESSION_NOT_FOUND has
     * five digits, so it lies outside the HTTP status range.
     */
    public static final int RESPONSE_CODE_COMMON_SUCCESS = 200;
    public static final int RESPONSE_CODE_REGISTER_SUCCESS = 201;
    public static final int RESPONSE_CODE_BAD_REQUEST = 400;
    public static final int RESPONSE_CODE_FORBIDDEN = 403;
    public static final int RESPONSE_CODE_NOT_FOUND = 404;
    public static final int RESPONSE_CODE_REQUEST_TIMED_OUT = 408;
    public static final int RESPONSE_CODE_SESSION_NOT_FOUND = 40404;
    public static final int RESPONSE_CODE_UNABLE_TO_CONNECT = 504;

    /**
     * File-check outcomes are plain ints rather than an enum, so any int can be passed where one
     * is expected, and a switch over them should handle other values.
     */
    public static final int FILE_NOT_FOUND = 0;
    public static final int FILE_NOT_SAME = 1;
    public static final int FILE_SAME = 2;
    public static final int FILE_UDPATED = 3;
    public static final int FILE_SCREENSAVER_EDIT = 4;

    /**
     * Request kinds run from 1 to 5 and the method selectors are 1 and 2. The two sets overlap at
     * 1 and 2, so an int alone does not tell which set it came from.
     */
    public static final int CONTENT_MANIFEST_REQ_TYPE = 1;
    public static final int SUBSIDIARY_CODE_REQ_TYPE = 2;
    public static final int ANALYTICS_REQ_TYPE = 3;
    public static final int REGISTRATION_REQ_TYPE = 4;
    public static final int RENEW_REQ_TYPE = 5;

    public static final int ACTION_GET_METHOD = 1;
    public static final int ACTION_POST_METHOD = 2;
	
    /**
     * REGISTRATION_URL ends with a slash, ready for a further path segment, while SUBSIDIARY_URL
     * names a single JSON file.
     */
    public static final String REGISTRATION_URL = "https://registration.example/v1/registration/";
    public static final String SUBSIDIARY_URL = "https://subsidiaries.example/eu-prod/v1/subsidiaries.json";

    /**
     * Two separate constants that both equal 3; changing one leaves the other as it is.
     */
    public static final int MAX_NUM_OF_CONNECTION_ATTEMPTS = 3;
    public static final int NUMBER_OF_CONNECTION_ATTEMPTS = 3;

    /**
     * The value is matched exactly, including its capital H, so any code that names the store by
     * literal text must use the same casing.
     */
    public static final String SHARED_PREFS = "SHaredPrefs";
    public static final String SPACE_DELIMITER = " ";
    public static final String COMMA_DELIMITER = ",";

    public static final String KILL_PROGRESS_DIALOG_BOX = "killProgressDialogBox";
   
    /**
     * BOOT_COMPLETED and ACTION_SHUTDOWN match standard Android broadcast action strings; the rest
     * are app-defined. A receiver filtering on one of these gets only intents whose action string
     * is exactly equal.
     */
    public static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
    public static final String ACTION_SCREENSAVER_ACTIVATE = "android.intent.action.ACTION_SCREENSAVER_ACTIVATE";
    public static final String ACTION_SHUTDOWN = "android.intent.action.ACTION_SHUTDOWN";
    public static final String ACTION_SUBSIDIARY_CHECKING = "com.samsung.grms.retails.registration.subsidiary";
    public static final String ACTION_REGISTER_DEVICE = "com.samsung.grms.retails.registration.device";
    public static final String ACTION_SUBSIDIARY_CHECKING_DONE = "com.samsung.grms.retails.registration.subsidiary.done";
    public static final String ACTION_SUBSIDIARY_CHECKING_RESPONSE = "com.samsung.grms.retails.registration.subsidiary.response";
    public static final String ACTION_REGISTRATION_DONE = "com.samsung.grms.retails.registration.done";
    public static final String ACTION_PERIODIC_CHECKING_REQUEST = "com.samsung.grms.retail.content.manifest";
    public static final String ACTION_PERIODIC_DL_DONE = "com.samsung.grms.retail.content.manifest.done";
    public static final String ACTION_MESSAGE = "com.samsung.grms.retails.message";
    /**
     * Its value is a short name rather than a dotted action string, so it fits as an intent extra
     * key even though the field is prefixed ACTION_.
     */
    public static final String ACTION_EXTRA_NOT_FROM_REGISTRATION_INTENT = "notFromRegistrationIntent";
    public static final String ACTION_CONTENTS_MANIFEST_DOWNLOAD_DONE = "com.samsung.grms.retails.contents.manifest.downloaddone";
    public static final String ACTION_DOWNLOAD_APK = "com.samsung.grms.retail.analytics.download.apk";
    public static final String ACTION_START_PERIODIC_CHECKING = "com.samsung.grms.retails.periodic.checking";
    public static final String ACTION_CONTENTS_DOWNLOAD_DONE = "com.samsung.grms.retails.download.contents.done";
    public static final String ACTION_SCOVER_OPEN = "com.samsung.grms.retails.SCOVER_OPEN";
    public static final String ACTION_SCVOER_CLOSE = "com.samsung.grms.retails.SCOVER_CLOSE";
    public static final String ACTION_ERROR_MESSAGE_DISPLAY = "com.samsung.grms.error.message.display";
    public static final String ACTION_START_DOWNLOADING_PROGRESS_DIALOG = "com.samsung.grms.start.progress.dialog";
    public static final String ACTION_END_DOWNLOADING_PROGRESS_DIALOG = "com.samsung.grms.end.progress.dialog";
    public static final String ACTION_SELF_UPDATE = "com.samsung.grms.retails.self.update";
    public static final String ACTION_RENEW_CHECKING = "com.samsung.grms.retail.renew";
    public static final String ACTION_RENEW_CHECKING_DONE = "com.samsung.grms.retail.renew.done";
    public static final String ACTION_RENEW_CHECKING_MESSAGE = "com.samsung.grms.retails.renew.message";
    public static final String ACTION_ANALYTICS_CHECKING = "com.samsung.grms.retail.analytics.report";
    public static final String ACTION_ANALYTICS_CHECKING_DONE = "com.samsung.grms.retail.analytics.report.done";
	public static final String ACTION_INTERRUPTED_DOWNLOAD_ERROR="com.samsung.grms.retail.error.interrupted.download";
    public static final String ACTION_ANALYTICS_MESSAGE = "com.samsung.grms.retails.analytics.report.message";
	public static final String ACTION_RETAILMEDIA_DOWNLOAD_DONE = "com.samsung.grms.retails.retailmedia.download.done";
	public static final String ACTION_RETAILMEDIA_COLLECTION_NULL = "com.samsung.grms.retails.collection.contents.null";
    public static final String ACTION_DECRYPT_CONTENTS_1AM = "com.samsung.grms.retails.decrypt.contents.1AM";
    public static final String ACTION_DONE_DECRYPTION_RETAILMEDIA = "com.samsung.done.decryption.retailmedia";
	public static final String ACTION_START_BACKUP_PRELOAD_CONTENTS_PROGRESS_DIALOG = "com.samsung.grms.start.backup.progress.dialog";
    public static final String ACTION_END_BACKUP_PRELOAD_CONTENTS_PROGRESS_DIALOG = "com.samsung.grms.end.backup.progress.dialog";
	public static final String ACTION_START_REGISTERING_PROGRESS_DIALOG = "com.samsung.grms.start.registering.progress.dialog";
    public static final String ACTION_END_REGISTERING_PROGRESS_DIALOG = "com.samsung.grms.end.registering.progress.dialog";
	public static final String ACTION_DISPLAY_ERROR_MESSAGE = "com.samsung.grms.retail.display.error";
    public static final String ACTION_FORBBIDEN_REQUEST_ERROR = "com.samsung.grms.retail.error.forbidden.request";

    public static final int CONTENT_MANIFEST_FREQUENCY = 240;
    /**
     * 180 × 60 × 1000 = 10,800,000 ms, which is three hours. The product is computed as an int and
     * then widened to long. That works because it stays below Integer.MAX_VALUE (2,147,483,647),
     * but a large enough factor would overflow before widening.
     */
    public static final long CONTENT_MANIFEST_CHECKING_TIMER = 180 * 60 * 1000; // in milliseconds
    /**
     * 30 × 1000 = 30,000 ms, thirty seconds, also computed as an int before widening.
     */
    public static final long STOP_COLLECTION_TIMER = 30 * 1000; // in milliseconds
    public static final String REPORT_PATH = "report_path";

    /**
     * When a broadcast names this permission, Android delivers it only to receivers that hold the
     * permission.
     */
    public static final String BROADCAST_PERMISSION = "com.samsung.dct.sta.security.Protection";

    public static final String IS_ALREADY_DECRYPTED = "is_already_decrypted";
    /**
     * The stored text is needsDecryption, so data appears under that name and not under the field
     * name.
     */
    public static final String IS_EXPANSION_FILE = "needsDecryption";
    public static final String PAR_KEY_REGISTER = "com.samsung.grms.retails.registration.objectPass.par";

    public static final String APP_LOG_FILE = "app_log.txt";
    public static final String APP_LOG_FILTER_FILE = "app_log_filter.txt";
    public static final String INPUT_LOG_FILE = "input_log.txt";
    public static final String INPUT_LOG_FILTER_FILE = "input_log_filter.txt";
    public static final String CSC_VERSION_TEXT_PATH = "/system/CSCVersion.txt";
    /**
     * These four are static but not final, so any code can replace the key text at run time, and
     * reads after that see the new text.
     */
    public static String IS_REGISTRATION_SUCCESSFUL = "isRegistrationSuccessful";
    public static String isRetailDownloadDone = "isRetailDownloadDone";
    public static String ERROR_MESSAGE = "errorMessage";
    public static String ERROR_CODE = "errorCode";

    //Store message error retail Tablet
    public static final int[] STORE_CODE_ERROR={40001,40011,40303,40402};
    /**
     * Set once when Constants is first initialized, by calling createMap. Static fields initialize
     * in textual order, but createMap reads no other static field, so moving this line does not
     * change the result.
     */
    public static final Map<String, String> STORE_MESSAGE_ERROR = createMap();

    /**
     * Builds a new HashMap on each call and returns it wrapped as unmodifiable, so each call
     * yields a separate map, and a put or remove on the result throws
     * UnsupportedOperationException. A lookup must pass the full text exactly, for example the
     * toString() of a CertPathValidatorException carrying that message, which gives the class
     * name, a colon and the message. HashMap compares keys with equals, so any other text returns
     * null.
     */
    public static Map<String, String> createMap()
    {
        Map<String, String> myMap = new HashMap<String, String>();
        myMap.put("java.security.cert.CertPathValidatorException: Trust anchor for certification path not found.", "Device Registration Failed. Cannot Validate SSL Certificate.");
        return Collections.unmodifiableMap(myMap);
    }

    /**
     * The stored key reads elm_eula_shown, so it is found under that text and not under the field
     * name.
     */
    public static final String KLM_EULA_SHOWN = "elm_eula_shown";

    public static final String PREF_INSTALL_TIME = "pref_install_time";
    public static final String PREF_REBOOTS = "pref_reboots";
    public static final String PREF_IS_INSTALL_INTERRUPTED = "pref_is_install_interrupted";
    public static final String PREF_LAST_REPORT_TIME = "pref_last_report_time";
    public static final String NUM_OF_TIMES_REGISTERED = "num_of_times_registered";

    public static final String PRIVACY_IS_CHECKBOX_CHECKED = "priv_is_checkbox_checked";
    public static final String PRIVACY_DO_NOT_SHOW_AGAIN_PREF = "priv_do_not_show_again_pref";

    public static final String REGISTRATION_PREFS = "registration_prefs";
    public static final String IS_SUBSIDIARY_LOADED = "isSubsidiaryLoaded";
    /**
     * The stored text is needsLateDecryption, which differs from the field name.
     */
    public static final String NEEDS_DECRYPTION_NOW = "needsLateDecryption";
    public static final String SKIP_CURRENT_DOWNLOAD = "skipToNextDownload";
    public static final String MUST_DOWNLOAD_APK = "mustDownloadApk";
    public static final String NEEDS_DOWNLOAD_RETAILMEDIA = "needsDownloadRetailMedia";

	/**
	 * Two launcher packages and two launcher activity classes; this code does not fix which class
	 * goes with which package.
	 */
	public static final String LAUNCHER_PACKAGE = "com.sec.android.app.launcher";
    public static final String EASY_LAUNCHER_PACKAGE = "com.sec.android.app.easylauncher";
    public static final String LAUNCHER_CLASS = "com.android.launcher2.Launcher";
    public static final String LAUNCHER_CLASS_ZERO = "com.sec.android.app.launcher.activities.LauncherActivity";

    public static final String ENCODED = "encoded";

    public static final String SIDELOAD_BEFOREREGISTER = "SIDELOAD_BEFOREDECRYPT";

    public static final String INSTALL_INFO_FILE_NAME = "install_info.xml";
    public static final int MAX_SESSION_REPORTS = 2000;

    /**
     * Unlike SPACE_DELIMITER and COMMA_DELIMITER, splitting on this '@' leaves spaces and commas
     * inside each part.
     */
    public static final String DELIMITER = "@";

    /**
     * 60,000 ms is one minute; this is an int, unlike the long timers above.
     */
    public static final int LOCATION_TIMEOUT = 60000; // in milliseconds

    /**
     * An intent action string, and the name of the extra that carries its status value.
     */
    public static final String INTENT_ACTION_NOTICE_KNOX_LICENSE_STATUS = "com.sec.knox.klat.agent.action.NOTICE_KNOX_LICENSE_STATUS";
    public static final String EXTRA_KLMS_ACTIVATION_STATUS = "status";
}
