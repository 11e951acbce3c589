/*
 * Keeps app settings in one SharedPreferences file and caches each value in a field of a single
 * lazily created instance. The constructor reads every fixed key once, using its own defaults for
 * keys not yet stored. After that, each getter returns only the cached field, and each setter
 * updates the field and then commits the new value to the file. APN ids are the exception: they
 * are stored under keys the caller picks and are read straight from the file each time, with no
 * cached copy.
 */
package com.samsung.dct.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {
	/**
	 * Besides tagging log lines, this also names the SharedPreferences file, so renaming the class
	 * would point every read at a new, empty file.
	 */
	private static final String logTag = Preference.class.getSimpleName();
	/**
	 * Set on the first getInstance call and kept for the life of the process.
	 */
	private static Preference instance = null;

	/**
	 * Though deprecated, these two still act as the read defaults for currentCPUID and
	 * currentCPName in the constructor.
	 */
	@Deprecated
	public static final String DEFAULT_PROFILE_NAME = "None";
	@Deprecated
	public static final String DEFAULT_PROFILE_UID = "DefaultProfileUID";

	/**
	 * The initial values on these fields never take effect, because the constructor overwrites
	 * every one of them. The defaults that count are the ones passed to getString and getBoolean.
	 */
	private String currentDCM = null;
	private String currentCPUID = null;
	private String currentCPName = null;
	private String installingCPUID = null;
	private String applyProfilePath = null;
	private boolean assetCP = false;
	private boolean defaultCP = false;
	private boolean firstLaunch = false;
	private boolean admin = false;
	private boolean dcs = false;
	private boolean usbConnection = false;
	private boolean network = false;
	private boolean forceStop = false;
	private boolean settingsUsbMode = false;
	private boolean postSettingsUsbMode = true;
	private boolean postSettingsMTPMode = true;
	private boolean postSettingsAllowBrowser = true;
	private boolean passwordChangeEnforcement = false;
	private boolean disableFactoryReset = true;

	/**
	 * One editor, created once, is reused by every setter, so each commit also writes any change
	 * still pending on it.
	 */
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;

	private Preference(Context ctx) {
		Log.d(logTag, "[Preference][Preference]");
		preferences = ctx.getSharedPreferences(logTag, Context.MODE_PRIVATE);
		editor = preferences.edit();
		// On a fresh install the cache starts with currentCPUID "DefaultProfileUID", currentCPName
		// "None", firstLaunch true, disableFactoryReset true, and the three postSettings flags
		// true.
		currentDCM = preferences.getString("currentDCM", null);
		currentCPUID = preferences.getString("currentCPUID", DEFAULT_PROFILE_UID);
		currentCPName = preferences.getString("currentCPName", DEFAULT_PROFILE_NAME);
		installingCPUID = preferences.getString("installingCPUID", null);
		applyProfilePath = preferences.getString("applyProfilePath", null);
		assetCP = preferences.getBoolean("isAssetCP", false);
		defaultCP = preferences.getBoolean("isDefaultCP", false);
		firstLaunch = preferences.getBoolean("isFirstLaunch", true);
		admin = preferences.getBoolean("isAdmin", false);
		dcs = preferences.getBoolean("isDCS", false);
		usbConnection = preferences.getBoolean("isUsbConnection", false);
		network = preferences.getBoolean("isNetwork", false);
		forceStop = preferences.getBoolean("isForceStop", false);
		settingsUsbMode = preferences.getBoolean("isSettingsUsbMode", false);
		postSettingsUsbMode = preferences.getBoolean("isPostSettingsUsbMode", true);
		postSettingsMTPMode = preferences.getBoolean("isPostSettingsMTPMode", true);
		postSettingsAllowBrowser = preferences.getBoolean("isPostSettingsAllowBrowser", true);
		passwordChangeEnforcement = preferences.getBoolean("isPasswordChangeEnforcement", false);
		disableFactoryReset = preferences.getBoolean("isDisableFactoryReset", true);
	}

	public static Preference getInstance(Context ctx) {
		Log.d(logTag, "[Preference][getInstance]");
		// Only the first caller's Context is used to open the file. Contexts passed on later calls
		// are ignored.
		if(instance == null) instance = new Preference(ctx);
		return instance;
	}

	public String getCurrentDCM() {
		Log.d(logTag, "[Preference][getCurrentDCM]");
		return currentDCM;
	}
	
	public void setCurrentDCM(String dcm) {
		Log.d(logTag, "[Preference][setCurrentDCM]");
		currentDCM = dcm;
		// Passing null to putString removes the key. For example, setCurrentCPUID(null) leaves the
		// field null for now, but the next constructor run reads "DefaultProfileUID" back.
		editor.putString("currentDCM", dcm);
		// commit writes to disk synchronously before returning. The field was already updated, so
		// getters in this process see the new value even if the write fails.
		editor.commit();
	}

	public String getCurrentCPUID() {
		Log.d(logTag, "[Preference][getCurrentCPUID] : " + currentCPUID);
		return currentCPUID;
	}

	public void setCurrentCPUID(String uid) {
		Log.d(logTag, "[Preference][setCurrentCPUID] : " + uid);
		currentCPUID = uid;
		editor.putString("currentCPUID", uid);
		editor.commit();
	}

	public String getCurrentCPName() {
		Log.d(logTag, "[Preference][getCurrentCPName]");
		return currentCPName;
	}

	public void setCurrentCPName(String name) {
		Log.d(logTag, "[Preference][setCurrentCPName]");
		currentCPName = name;
		editor.putString("currentCPName", name);
		editor.commit();
	}

	public String getInstallingCPUID() {
		Log.d(logTag, "[Preference][getInstallingCPUID] : " + installingCPUID);
		return installingCPUID;
	}

	public void setInstallingCPUID(String cpUID) {
		Log.d(logTag, "[Preference][setInstallingCPUID] : " + cpUID);
		installingCPUID = cpUID;
		editor.putString("installingCPUID", cpUID);
		editor.commit();
	}

	public String getApplyProfilePath() {
		Log.d(logTag, "[Preference][getApplyProfilePath] : " + applyProfilePath);
		return applyProfilePath;
	}

	public void setApplyProfilePath(String path) {
		Log.d(logTag, "[Preference][setApplyProfilePath] : " + path);
		applyProfilePath = path;
		editor.putString("applyProfilePath", path);
		editor.commit();
	}

	public boolean isAssetCP() {
		Log.d(logTag, "[Preference][isAssetCP]");
		return assetCP;
	}

	public void setAssetCP(boolean b) {
		Log.d(logTag, "[Preference][setAssetCP]");
		assetCP = b;
		editor.putBoolean("isAssetCP", b);
		editor.commit();
	}

	public boolean isDefaultCP() {
		Log.d(logTag, "[Preference][isDefaultCPU]");
		return defaultCP;
	}

	public void setDefaultCP(boolean b) {
		Log.d(logTag, "[Preference][setDefaultCP]");
		defaultCP = b;
		editor.putBoolean("isDefaultCP", b);
		editor.commit();
	}
	
	public boolean isFirstLaunch() {
		Log.d(logTag, "[Preference][isFirstLaunch]");
		return firstLaunch;
	}
	
	public void setFirstLaunch(boolean b) {
		Log.d(logTag, "[Preference][setFirstLaunch]");
		firstLaunch = b;
		editor.putBoolean("isFirstLaunch", b);
		editor.commit();
	}

	public boolean isAdmin() {
		Log.d(logTag, "[Preference][isAdmin]");
		return admin;
	}

	public void setAdmin(boolean b) {
		Log.d(logTag, "[Preference][setAdmin]");
		admin = b;
		editor.putBoolean("isAdmin", b);
		editor.commit();
	}

	public boolean isDCS() {
		Log.d(logTag, "[Preference][isDCS]");
		return dcs;
	}

	public void setDCS(boolean b) {
		Log.d(logTag, "[Preference][setDCS]");
		dcs = b;
		editor.putBoolean("isDCS", b);
		editor.commit();
	}

	public boolean isUsbConnection() {
		Log.d(logTag, "[Preference][isUsbConnection]");
		return usbConnection;
	}

	public void setUsbConnection(boolean b) {
		Log.d(logTag, "[Preference][setUsbConnection]");
		usbConnection = b;
		editor.putBoolean("isUsbConnection", b);
		editor.commit();
	}

	public boolean isNetwork() {
		Log.d(logTag, "[Preference][isNetwork]");
		return network;
	}

	public void setNetwork(boolean b) {
		Log.d(logTag, "[Preference][setNetwork]");
		network = b;
		editor.putBoolean("isNetwork", b);
		editor.commit();
	}

	public boolean isForceStop() {
		Log.d(logTag, "[Preference][isForceStop]");
		return forceStop;
	}

	public void setForceStop(boolean b) {
		Log.d(logTag, "[Preference][setForceStop]");
		forceStop = b;
		editor.putBoolean("isForceStop", b);
		editor.commit();
	}

	public boolean isSettingsUsbMode() {
		Log.d(logTag, "[Preference][isSettingsUsbMode]");
		return settingsUsbMode;
	}

	public void setSettingsUsbMode(boolean b) {
		Log.d(logTag, "[Preference][setSettingsUsbMode]");
		settingsUsbMode = b;
		editor.putBoolean("isSettingsUsbMode", b);
		editor.commit();
	}

	public boolean isPostSettingsUsbMode() {
		Log.d(logTag, "[Preference][isPostSettingsUsbMode]");
		return postSettingsUsbMode;
	}

	public void setPostSettingsUsbMode(boolean b) {
		Log.d(logTag, "[Preference][setPostSettingsUsbMode]");
		postSettingsUsbMode = b;
		editor.putBoolean("isPostSettingsUsbMode", b);
		editor.commit();
	}

	public boolean isPostSettingsMTPMode() {
		Log.d(logTag, "[Preference][isPostSettingsMTPMode]");
		return postSettingsMTPMode;
	}

	public void setPostSettingsMTPMode(boolean b) {
		Log.d(logTag, "[Preference][setPostSettingsMTPMode]");
		postSettingsMTPMode = b;
		editor.putBoolean("isPostSettingsMTPMode", b);
		editor.commit();
	}

	public boolean isPostSettingsAllowBrowser() {
		Log.d(logTag, "[Preference][isPostSettingsAllowBrowser]");
		return postSettingsAllowBrowser;
	}

	public void setPostSettingsAllowBrowser(boolean b) {
		Log.d(logTag, "[Preference][setPostSettingsAllowBrowser]");
		postSettingsAllowBrowser = b;
		editor.putBoolean("isPostSettingsAllowBrowser", b);
		editor.commit();
	}

	public boolean isPasswordChangeEnforcement() {
		Log.d(logTag, "[Preference][isPasswordChangeEnforcement]");
		return passwordChangeEnforcement;
	}

	public void setPasswordChangeEnforcement(boolean b) {
		Log.d(logTag, "[Preference][setPasswordChangeEnforcement]");
		passwordChangeEnforcement = b;
		editor.putBoolean("isPasswordChangeEnforcement", b);
		editor.commit();
	}

	/**
	 * Not cached: the value is read from the file on each call, and -1 comes back when the key was
	 * never set or has been removed.
	 */
	public long getApnID(String key){
		Log.d(logTag, "[Preference][getApnID]");
		return preferences.getLong(key, -1);
	}

	/**
	 * The key shares the file with the fixed keys above. Passing one of them, such as "isAdmin",
	 * would replace that stored entry while its cached field keeps the old value until the next
	 * constructor run.
	 */
	public void setApnID(String key, long id){
		Log.d(logTag, "[Preference][setApnID]");
		editor.putLong(key, id);
		editor.commit();
	}

	/**
	 * After this, getApnID for the same key returns -1.
	 */
	public void removeApnID(String key){
		Log.d(logTag, "[Preference][removeApnID]");
		editor.remove(key);
		editor.commit();
	}

	public boolean isDisableFactoryReset() {
		Log.d(logTag, "[Preference][isAdmin]");
		return disableFactoryReset;
	}

	public void setDisableFactoryReset(boolean b) {
		Log.d(logTag, "[Preference][setAdmin]");
		disableFactoryReset = b;
		editor.putBoolean("isDisableFactoryReset", b);
		editor.commit();
	}
}
