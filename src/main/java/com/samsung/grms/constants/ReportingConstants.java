/*
 * Holds shared names and limits for reporting: directory and file names, a shared-preference key
 * flag, timers, a session-report cap, delimiters and preference keys.
 */
package com.samsung.grms.constants;

public class ReportingConstants {

	/**
	 * This is the only value here that is not final, so it stays null until code assigns it at run
	 * time.
	 */
	public static String CHANNEL_NAME;
	public static final String STA_DIR_NAME = "sta";
	public static final String REPORT_PATH = "report_path";
	public static final String ENCODED = "encoded"; 
	public static final String INSTALL_INFO_FILE_NAME = "install_info.xml";
	public static final String APP_LOG_FILE = "app_log.txt";
	public static final String APP_LOG_FILTER_FILE = "app_log_filter.txt";
	public static final String INPUT_LOG_FILE = "input_log.txt";
	public static final String INPUT_LOG_FILTER_FILE = "input_log_filter.txt";

	public static final long STOP_COLLECTION_TIMER = 30000;
	public static final int MAX_SESSION_REPORTS = 2000;
	/**
	 * Written as 1000 * 60, giving 60000.
	 */
	public static final int LOCATION_TIMEOUT = 1000 * 60;

	/**
	 * Three separators kept side by side: at sign, comma and single space.
	 */
	public static final String DELIMITER = "@";
	public static final String COMMA_DELIMITER = ",";
	public static final String SPACE_DELIMITER = " ";
	
	//For Shared Pref
	public static final String PREF_INSTALL_TIME = "pref_install_time";
	public static final String PREF_REBOOTS = "pref_reboots";
	public static final String PREF_LAST_REPORT_TIME = "pref_last_report_time";
}
