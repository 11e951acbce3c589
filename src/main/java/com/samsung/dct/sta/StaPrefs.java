/*
 * Holds string keys and one default number for other code to share; there are no methods or state,
 * so each value matters only through the code that reads it. Other code sees the string values,
 * not the field names, so changing a value changes the key in use.
 */
package com.samsung.dct.sta;

public class StaPrefs {
   
    public static final String INSTALLED_APP = "installedApp";
    public static final String IS_LICENSED = "isLicensed";
    /**
     * Its text is isSideloaded with a lowercase l, so it is a different key from
     * StaSettings.IS_SIDELOADED.
     */
    public static final String IS_SIDELOADED = "isSideloaded";
    public static final String SKIP_GOOGLE_LINCENSING = "skipGoogleLicensing";
    public static final String IS_RETAILMEDIA_DOWNLOADED = "isRetailmediaDownloaded";
	public static final String PREF_RESET_STATE = "resetState";
    public static final String PREF_RETAIL_AGENT = "retailAgent";
    public static final String MASTER_PW = "masterPw";
    public static final String IS_FOTA_CONTENT_CHECKED = "isFOTAContentChecked";
    public static final String IS_FACTORY_MODE = "isFactoyMode";
    public static final String IS_ULTA_POWER_SAVE_MODE = "isUltraPowerSaveMode";
    public static final String IS_FIRST_EXECUTION = "isFirstExecution";
    public static final String DISABLE_POWER_OFF = "disablepoweroff";
    public static final String DISABLE_MULTIUSER = "disablemultiuser";
    public static final String ACCOUNTS = "accounts";
    public static final String IS_PREPARED_FOR_PRELOAD = "isPreparedForPreload";
	public static final String PREF_RETAILMEDIA_DOWNLOADED = "prefRetailMediaDownloaded";
	public static final String ALLOW_FACTORY_RESET = "allowFactoryReset";
	public static final String RESET_BACK_TIME = "resetBackTime";
	/**
	 * A compile-time int constant, so its value is copied into each class that reads it when that
	 * class is compiled.
	 */
	public static final int DEFAULT_RESET_BACK_TIME = 10;

}
