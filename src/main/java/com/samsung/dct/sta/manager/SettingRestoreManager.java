/*
 * Drives device settings to a preset state and removes accounts added since a saved snapshot.
 * onBackup reads a whitelist of Wi-Fi SSIDs from the app's files directory, enforces it through
 * the enterprise Wi-Fi policy, records every current account as a name;type string in shared
 * preferences, and then calls applyConfig. onRestore removes accounts missing from that record and
 * calls applyConfig again, so onBackup must run first or removal is attempted for every account
 * outside the skipped types. applyConfig reads flags and values through Config.instance at each
 * check and pushes them into audio, Settings.System, location, radios, sync, date-time policy, NFC
 * and the browser. deinitManager lifts the SSID restriction; initManager and onInstall always
 * throw.
 */
package com.samsung.dct.sta.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.enterprise.DateTimePolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.RestrictionPolicy;
import android.app.enterprise.WifiPolicy;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncAdapterType;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.provider.Settings;
import android.view.IWindowManager;

import com.samsung.dct.sta.config.Config;
import com.samsung.dct.sta.manager.settings.MotionSettings;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.NfcUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.RestoreCompletionCallback;

/**
 * Holds the enterprise policy handles and motion helper obtained once in the constructor, while
 * every other method fetches Config again through Config.instance(context) instead of caching it.
 */
public class SettingRestoreManager implements RestoreManager {

    /**
     * Keys in Settings.System; each setter below first reads its key with getInt, which throws
     * SettingNotFoundException when the key does not exist, so on a device without the key the
     * write is skipped instead of creating it.
     */
    public static final String INTELLIGENT_SLEEP_MODE = "intelligent_sleep_mode";
    public static final String INTELLIGENT_SCREEN_MODE = "intelligent_screen_mode";
    public static final String SMART_PAUSE = "smart_pause";
    public static final String AIR_MORION_SCROLL_EMAIL_BODY = "air_motion_scroll_email_body";
    public static final String AIR_MORION_TURN_SINGLE_PHOTO_VIEW = "air_motion_turn_single_photo_view";
    public static final String AIR_MORION_TURN_INTERNET_WINDOW = "air_motion_turn_internet_window";
    public static final String AIR_MORION_TURN_NOW_PLAYING_ON_MUSIC = "air_motion_turn_now_playing_on_music";
    public static final String AIR_MORION_TURN_BGM_ON_LOCK_SCREEN = "air_motion_turn_bgm_on_lock_screen";
    public static final String AIR_MORION_TURN_NOTE_PAGE_VIEW = "air_motion_turn_note_page_view";
    public static final String AIR_MORION_SCROLL_ALL_LIST = "air_motion_scroll_all_list";
    public static final String AIR_MORION_SCROLL_ALBUM_AND_PHOTO = "air_motion_scroll_album_and_photo";
    public static final String AIR_MORION_SCROLL_EMAIL_LIST = "air_motion_scroll_email_list";
    public static final String AIR_MORION_SCROLL_WEB_PAGE = "air_motion_scroll_web_page";
    public static final String AIR_MORION_SCROLL_CONTACT_LIST = "air_motion_scroll_contact_list";

    /**
     * Rotation indices numbered 0 to 3, one step per quarter turn.
     */
    public static final int ROTATION_0 = 0;
    public static final int ROTATION_90 = 1;
    public static final int ROTATION_180 = 2;
    public static final int ROTATION_270 = 3;

    private Context context;
    /**
     * Set in the constructor and left null if the lookup there throws; onBackup,
     * applyWifiSsidRestriction and applyDateTimePolicy call it directly, so they need it to be
     * non-null.
     */
    private EnterpriseDeviceManager enterpriseDeviceManager;
    private RestrictionPolicy restrictionPolicy;
    /**
     * Used by applyWifiSsidRestriction to clear, fill and activate the SSID black and white lists.
     */
    private WifiPolicy wifiPolicy;
    /**
     * Created before the enterprise lookup, so it exists even when that lookup fails.
     */
    private MotionSettings motionSettings;

    public SettingRestoreManager(Context context) {
        this.context = context;
        this.motionSettings = new MotionSettings(this.context);

        try {
            // The service is looked up by its string name; a null result would throw
            // NullPointerException on the next line, and that or a failed cast is caught below.
            this.enterpriseDeviceManager = (EnterpriseDeviceManager)this.context.getSystemService("enterprise_policy");
            this.wifiPolicy = this.enterpriseDeviceManager.getWifiPolicy();
            this.restrictionPolicy = this.enterpriseDeviceManager.getRestrictionPolicy();
        } catch (Throwable tr) {
            // Any Throwable is logged and construction still completes, leaving the policy fields
            // that were not reached as null.
            Log.e("RetailMode.SettingRestoreManager", "get EDM Failure.", tr);
        }

    }

    @Override
    public void initManager() {
        // Always throws, so the owner must drive this manager only through onRestore, onBackup and
        // deinitManager.
        throw new UnsupportedOperationException();
    }

    @Override
    public void onRestore() {
        // Accounts are pruned before settings are applied, so disableAutoSync inside applyConfig
        // only iterates the accounts that remain.
        this.deleteUnlistedAccounts();
        this.applyConfig();
    }

    @Override
    public void onBackup() {
        // Null when the file is missing, unreadable or holds no non-blank line, which makes the
        // next call leave the SSID restriction off.
        List<String> ssidList = this.readSsidList();

        this.applyWifiSsidRestriction(ssidList);

        EnterpriseDeviceManager.EnterpriseSdkVersion enterpriseSdkVer = this.enterpriseDeviceManager.getEnterpriseSdkVer();
        // On enterprise SDK 2, 2.1 and 2.2 this only logs a warning; the backup continues the same
        // way on every version.
        if (enterpriseSdkVer == EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2
                || enterpriseSdkVer == EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_1
                || enterpriseSdkVer == EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_2) {
            Log.w("RetailMode.SettingRestoreManager", "this platform does not support allowPowerOff");
        }

        // Snapshot that onRestore compares against; each backup overwrites the previous snapshot
        // rather than merging with it.
        this.saveAccounts();
        // applyConfig also runs at the end of backup, so the preset state is in place from the
        // moment the snapshot is taken.
        this.applyConfig();
    }

    @Override
    public void onInstall() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deinitManager() {
        // A null list clears both SSID lists and deactivates the restriction without adding any
        // entries.
        this.applyWifiSsidRestriction(null);
        return;
    }

    private void applyConfig() {
        // Each check calls Config.instance again and reads the flag from whatever that call
        // returns at that moment.
        if(Config.instance(context).USE_SET_VOLUME) {
            setVolume(Config.instance(context).VOLUME_VALUE);
        }

        if(Config.instance(context).USE_SET_BRIGHTNESS) {
            setScreenBrightness(Config.instance(context).BRIGHTNESS_VALUE);
        }

        applyMotionActivation();

        // Entered only when the flag is false, so this step can switch palm swipe off but never
        // on; a true flag leaves the current state as it is.
        if (!Config.instance(context).SURFACE_PALM_SWIPE) {
            applySurfacePalmSwipe(Config.instance(context).SURFACE_PALM_SWIPE);
        }

        // GPS, Wi-Fi, Bluetooth and rotation are only ever switched on by these flags; a false
        // flag leaves the current state alone rather than switching it off.
        if(Config.instance(context).USE_TURN_ON_GPS) {
            enableGps();
        }

        if(Config.instance(context).USE_TURN_ON_WIFI) {
            enableWifi();
        }

        if(Config.instance(context).USE_TURN_ON_BLUETOOTH) {
            enableBluetooth();
        }

        if(Config.instance(context).USE_TURN_ON_SCREEN_ROTATION) {
            enableAutoRotate();
        }

        // From here the steps run regardless of Config flags: sync is disabled, the date-time
        // policy applied, and NFC and enableSbeam called on every apply.
        disableAutoSync();
        applyDateTimePolicy();

        NfcUtil.enable(context);
        NfcUtil.enableSbeam(this.context);

        setBrowserHomepage();


        // Each of the following settings is written only on devices reporting a front camera, with
        // its Config flag passed through as the on or off value.
        if((Config.instance(context).USE_TURN_ON_SMARTSTAY ||
                !Config.instance(context).USE_TURN_ON_SMARTSTAY) &&
                context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            setIntelligentMode(Config.instance(context).USE_TURN_ON_SMARTSTAY);
        }

        if((Config.instance(context).USE_TURN_ON_SMARTPAUSE ||
                !Config.instance(context).USE_TURN_ON_SMARTPAUSE) &&
                context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            setSmartPause(Config.instance(context).USE_TURN_ON_SMARTPAUSE);
        }

        if((Config.instance(context).USE_TURN_ON_AIRBROWSE_BODY_EMAILS ||
                !Config.instance(context).USE_TURN_ON_AIRBROWSE_BODY_EMAILS) &&
                context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            setAirMotionEmailBody(Config.instance(context).USE_TURN_ON_AIRBROWSE_BODY_EMAILS);
        }

        if((Config.instance(context).USE_TURN_ON_AIRBROWSE_GALLERY ||
                !Config.instance(context).USE_TURN_ON_AIRBROWSE_GALLERY) &&
                context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            setAirMotionSinglePhotoView(Config.instance(context).USE_TURN_ON_AIRBROWSE_GALLERY);
        }

        if((Config.instance(context).USE_TURN_ON_AIRBROWSE_INTERNET ||
                !Config.instance(context).USE_TURN_ON_AIRBROWSE_INTERNET) &&
                context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            setAirMotionInternetWindow(Config.instance(context).USE_TURN_ON_AIRBROWSE_INTERNET);
        }

        if((Config.instance(context).USE_TURN_ON_AIRBROWSE_MUSIC_PLAYER ||
                !Config.instance(context).USE_TURN_ON_AIRBROWSE_MUSIC_PLAYER) &&
                context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            setAirMotionMusicPlayer(Config.instance(context).USE_TURN_ON_AIRBROWSE_MUSIC_PLAYER);
        }

        if((Config.instance(context).USE_TURN_ON_AIRBROWSE_MUSIC_ON_LOCKSCREEN ||
                !Config.instance(context).USE_TURN_ON_AIRBROWSE_MUSIC_ON_LOCKSCREEN) &&
                context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            setAirMotionLockScreenMusic(Config.instance(context).USE_TURN_ON_AIRBROWSE_MUSIC_ON_LOCKSCREEN);
        }

        if((Config.instance(context).USE_TURN_ON_AIRBROWSE_SNOTE ||
                !Config.instance(context).USE_TURN_ON_AIRBROWSE_SNOTE) &&
                context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            setAirMotionNotePageView(Config.instance(context).USE_TURN_ON_AIRBROWSE_SNOTE);
        }
    }

    private void applyMotionActivation() {
        // The flag is passed through both ways, so a false value actively turns motion off rather
        // than skipping the call.
        this.motionSettings.enableMotion(Config.instance(this.context).USE_TURN_ON_MOTION_ACTIVATION);
    }

    private void applySurfacePalmSwipe(boolean enabled) {
        this.motionSettings.enableSurfacePalmSwipe(enabled);
    }

    private void setBrowserHomepage() {
        // Does nothing unless the flag is set and the configured URL is non-null.
        if(Config.instance(context).USE_SET_BROWSER_HOMEPAGE) {
            String url = Config.instance(context).BROWSER_HOMEPAGE;
            if (url != null) {
                // The same homepage extra is broadcast under two different actions, so a receiver
                // registered for either one gets the URL.
                Intent csc_intent = new Intent("android.intent.action.CSC_BROWSER_SET_HOMEPAGE");
                csc_intent.putExtra("homepage", url);
                context.sendBroadcast(csc_intent);
                Intent omadm_intent = new Intent("android.intent.action.OMADM_BROWSER_SET_HOMEPAGE");
                omadm_intent.putExtra("homepage", url);
                context.sendBroadcast(omadm_intent);
            }
        }
    }

    private void setScreenBrightness(int value) {
        ContentResolver contentResolver = context.getContentResolver();
        // Maps a percentage onto 0-255: the cast applies before the integer division, so 50 gives
        // (int)12750.5 = 12750, then 12750 / 100 = 127; 100 gives 255 and 0 gives 0. Values
        // outside 0-100 are not clamped.
        int brightness = (int)((value) * 255 + 0.5) / 100;
        Settings.System.putInt(contentResolver, "screen_brightness", brightness);
        Settings.System.putInt(contentResolver, "screen_brightness_mode", 0);    //fixed brightness mode;
    }

    private void setVolume(int percent) {
        AudioManager audioManager = (AudioManager)this.context.getSystemService("audio");
        // Ringer mode is set first, then four streams, each addressed by its integer id, are
        // unmuted and set to the same percentage of their own maximum.
        audioManager.setRingerMode(2);
        audioManager.setStreamMute(3, false);
        // Each stream scales against its own maximum: with a maximum of 15 and percent 70,
        // (15*70+0.5)/100.0 = 10.505, truncated to 10. No flags are passed.
        audioManager.setStreamVolume(3, (int)((audioManager.getStreamMaxVolume(3) * percent + 0.5) / 100.0), 0);
        audioManager.setStreamMute(5, false);
        audioManager.setStreamVolume(5, (int)((audioManager.getStreamMaxVolume(5) * percent + 0.5) / 100.0), 0);
        audioManager.setStreamMute(4, false);
        audioManager.setStreamVolume(4, (int)((audioManager.getStreamMaxVolume(4) * percent + 0.5) / 100.0), 0);
        audioManager.setStreamMute(1, false);
        audioManager.setStreamVolume(1, (int)((audioManager.getStreamMaxVolume(1) * percent + 0.5) / 100.0), 0);
    }

    private void applyWifiSsidRestriction(List<String> ssids) {
        // SDK 2 and 2.1 have no SSID list support, so there the existing restriction is left
        // untouched, on deinit as well.
        EnterpriseDeviceManager.EnterpriseSdkVersion enterpriseSdkVer = this.enterpriseDeviceManager.getEnterpriseSdkVer();
        if(enterpriseSdkVer == EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2
                || enterpriseSdkVer == EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_1) {
            Log.w("RetailMode.SettingRestoreManager", "this platform does not support wi-fi white list");
        } else {
            // Both lists are cleared and the restriction turned off first, so each call starts
            // from empty instead of adding to entries left by an earlier call.
            this.wifiPolicy.clearWifiSsidsFromBlackList();
            this.wifiPolicy.clearWifiSsidsFromWhiteList();
            this.wifiPolicy.activateWifiSsidRestriction(false);

            if(ssids != null) {
                List<String> blackList = new ArrayList<>();
                // The single "*" entry goes to the blacklist and the read SSIDs to the whitelist;
                // activation comes last, after both lists are filled.
                blackList.add("*");

                this.wifiPolicy.addWifiSsidsToBlackList(blackList);
                this.wifiPolicy.addWifiSsidsToWhiteList(ssids);
                this.wifiPolicy.activateWifiSsidRestriction(true);
            }
        }
    }

    private List<String> readSsidList() {
        BufferedReader br = null;
        // Path is the files directory, then sta, then ssid; one SSID per line, trimmed, blank
        // lines dropped, so a line "  Shop WiFi  " is stored as "Shop WiFi" and surrounding spaces
        // cannot be kept.
        String ssidFile = this.context.getFilesDir().getAbsolutePath() + File.separator + "sta" + File.separator + "ssid";
        File file = new File(ssidFile);
        List<String> result = new ArrayList<String>();
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                String ssidSetting = line.trim();
                if (ssidSetting.length() > 0) {
                    result.add(ssidSetting);
                }
            }
        } catch (FileNotFoundException e) {
            // A missing file is logged and yields an empty result, which becomes null below.
            Log.e("RetailMode.SettingRestoreManager", "ssid list is not found", e);
        } catch (IOException e) {
            Log.e("RetailMode.SettingRestoreManager", "ssid list IO Exception", e);
        } finally {
            // The reader is closed whether reading finished or failed; a close error is only
            // logged.
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                Log.e("RetailMode.SettingRestoreManager", e.getMessage(), e);
            }
        }
        // Empty becomes null so callers treat no entries like no file: the restriction is turned
        // off rather than activated with an empty whitelist.
        return result.isEmpty() ? null : result;
    }

    private void setIntelligentMode(boolean smartStayEnabled)
    {
        ContentResolver cr = this.context.getContentResolver();
        // Only the sleep-mode key is probed; if it exists, both it and the screen-mode key get the
        // same 0 or 1, and if it is absent neither is written and the exception is logged.
        int intelligentScreenState = smartStayEnabled == true ? 1 : 0;
        try {
            Settings.System.getInt(cr, INTELLIGENT_SLEEP_MODE);
            Settings.System.putInt(cr, INTELLIGENT_SCREEN_MODE, intelligentScreenState);
            Settings.System.putInt(cr, INTELLIGENT_SLEEP_MODE, smartStayEnabled == true ? 1 : 0);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("RetailMode.SettingRestoreManager", e.getMessage(), e);
        }
    }

    private void setSmartPause(boolean pauseEnabled){
        ContentResolver cr = this.context.getContentResolver();
        int smartPauseState = pauseEnabled == true ? 1 : 0;
        try {
            // The read value is discarded; the call only serves to throw when the key is absent so
            // the put is skipped.
            Settings.System.getInt(cr, SMART_PAUSE);
            Settings.System.putInt(cr, SMART_PAUSE, smartPauseState);
        } catch (Settings.SettingNotFoundException e) {
            // setting not present on this device
        }
    }

    private void setAirMotionEmailBody(boolean airBrowseEmail){
        ContentResolver cr = this.context.getContentResolver();
        int airbrowserVal = airBrowseEmail == true ? 1 : 0;
        try {
            Settings.System.getInt(cr, AIR_MORION_SCROLL_EMAIL_BODY);
            Settings.System.putInt(cr, AIR_MORION_SCROLL_EMAIL_BODY, airbrowserVal);
        } catch (Settings.SettingNotFoundException e) {
            // setting not present on this device
        }
    }

    private void setAirMotionSinglePhotoView(boolean airBrowseGallery){
        ContentResolver cr = this.context.getContentResolver();
        int airbrowserVal = airBrowseGallery == true ? 1 : 0;
        try {
            Settings.System.getInt(cr, AIR_MORION_TURN_SINGLE_PHOTO_VIEW);
            Settings.System.putInt(cr, AIR_MORION_TURN_SINGLE_PHOTO_VIEW, airbrowserVal);
        } catch (Settings.SettingNotFoundException e) {
            // setting not present on this device
        }
    }

    private void setAirMotionInternetWindow(boolean airBrowseInternet){
        ContentResolver cr = this.context.getContentResolver();
        int airbrowserVal = airBrowseInternet == true ? 1 : 0;
        int defVal = airBrowseInternet == true ? 1 : 0;
        try {
            // Both keys are probed before either write, so if either is missing neither is
            // written; the two written values are always equal.
            Settings.System.getInt(cr, AIR_MORION_TURN_INTERNET_WINDOW);
            Settings.System.getInt(cr, AIR_MORION_SCROLL_WEB_PAGE);
            Settings.System.putInt(cr, AIR_MORION_TURN_INTERNET_WINDOW, airbrowserVal);
            Settings.System.putInt(cr, AIR_MORION_SCROLL_WEB_PAGE, defVal);
        } catch (Settings.SettingNotFoundException e) {
            // setting not present on this device
        }
    }

    private void setAirMotionMusicPlayer(boolean airBrowseMusicPlayer){
        ContentResolver cr = this.context.getContentResolver();
        int airbrowserVal = airBrowseMusicPlayer == true ? 1 : 0;
        try {
            Settings.System.getInt(cr, AIR_MORION_TURN_NOW_PLAYING_ON_MUSIC);
            Settings.System.putInt(cr, AIR_MORION_TURN_NOW_PLAYING_ON_MUSIC, airbrowserVal);
        } catch (Settings.SettingNotFoundException e) {
            // setting not present on this device
        }
    }

    private void setAirMotionLockScreenMusic(boolean airBrowseMusicLockScreen) {
        ContentResolver cr = this.context.getContentResolver();
        int airbrowserVal = airBrowseMusicLockScreen == true ? 1 : 0;
        try {
            Settings.System.getInt(cr, AIR_MORION_TURN_BGM_ON_LOCK_SCREEN);
            Settings.System.putInt(cr, AIR_MORION_TURN_BGM_ON_LOCK_SCREEN, airbrowserVal);
        } catch (Settings.SettingNotFoundException e) {
            // setting not present on this device
        }
    }

    private void setAirMotionNotePageView(boolean airBrowseSnote){
        ContentResolver cr = this.context.getContentResolver();
        int airbrowserVal = airBrowseSnote == true ? 1 : 0;
        try {
            Settings.System.getInt(cr, AIR_MORION_TURN_NOTE_PAGE_VIEW);
            Settings.System.putInt(cr, AIR_MORION_TURN_NOTE_PAGE_VIEW, airbrowserVal);
        } catch (Settings.SettingNotFoundException e) {
            // setting not present on this device
        }
    }

    private void saveAccounts() {
        Set<String> accountList = new HashSet<String>();
        // Preferences file resetState opened in mode 0; the whole set is replaced and commit
        // writes it synchronously.
        SharedPreferences sp = this.context.getSharedPreferences("resetState", 0);
        AccountManager accountManager = AccountManager.get(this.context);
        for (Account account : accountManager.getAccounts()) {
            // Entries are name;type strings, so account user1 of type mail.type becomes
            // user1;mail.type; deleteUnlistedAccounts builds its keys the same way, so both must
            // change together.
            accountList.add(account.name + ";" + account.type);
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet("accounts", accountList);
        editor.commit();
    }

    private void deleteUnlistedAccounts() {
        Set<String> savedAccounts = new HashSet<String>();
        SharedPreferences sp = this.context.getSharedPreferences("resetState", 0);
        // With no saved set the empty default is used, so removal is attempted for every account
        // outside the three skipped types.
        savedAccounts = sp.getStringSet("accounts", savedAccounts);

        AccountManager accountManager = AccountManager.get(this.context);
        for (Account account : accountManager.getAccounts()) {
            // Errors are caught per account, so one failed removal does not stop the loop over the
            // rest.
            try {
                if (!"com.google".equals(account.type) //Ignore Google Accounts
                        && !"com.osp.app.signin".equals(account.type)    //Ignore device vendor accounts
                        && !"com.sec.android.security.LogGuard".equals(account.type)) {  //Ignore the security log guard account
                    String key = account.name + ";" + account.type;
                    if (!savedAccounts.contains(key)) {
                        // A fresh lock per removal; the callback receives this manager and that
                        // lock, and the loop then blocks on it before the next account.
                        Object accountRemovalLock = new Object();
                        Log.i("RetailMode.SettingRestoreManager", "Delete Account : " + account.type + " / " + account.name);
                        accountManager.removeAccount(account, new RestoreCompletionCallback(this, accountRemovalLock), null);
                        waitForAccountRemoval(accountRemovalLock);
                    }
                }
            } catch (Throwable error) {
                Log.e("RetailMode.SettingRestoreManager", "Delete Account failed! " + account.name, error);
            }
        }
    }

    private void waitForAccountRemoval(Object accountRemovalLock) {
        try {
            synchronized (accountRemovalLock) {
                // Waits at most 300 ms, returning sooner only if another thread notifies this same
                // lock; the loop continues afterwards whether or not removal has finished.
                accountRemovalLock.wait(300L);
            }
        } catch (InterruptedException e) {
            Log.e("RetailMode.SettingRestoreManager", "Delete Account Canceled ", e);
        }
    }

    private void disableAutoSync() {
        AccountManager am = AccountManager.get(this.context);
        Account[] accounts = am.getAccounts();
        List<SyncAdapterType> adapters = new ArrayList<SyncAdapterType>();
        SyncAdapterType[] synctypes = ContentResolver.getSyncAdapterTypes();
        // Checks every account against every sync adapter type, matching on account type; only
        // adapters marked user-visible are changed, each set to no automatic sync and to not
        // syncable (0).
        for (Account ac : accounts) {
            for (SyncAdapterType type: synctypes) {
                if(type.accountType.equals(ac.type)) {
                    adapters.add(type);
                    boolean isUserVisible = type.isUserVisible() ? true : false;
                    boolean isSyncable = ContentResolver.getSyncAutomatically(ac, type.authority);
                    if (isUserVisible == true) {
                        // Stop and disable syncing by setting the sync status to false
                        ContentResolver.setSyncAutomatically(ac, type.authority, false);
                        ContentResolver.setIsSyncable(ac, type.authority, 0);
                    }
                }
            }
        }
        // Master auto-sync is turned off after the loop, which also covers adapters that were not
        // user-visible.
        ContentResolver.setMasterSyncAutomatically(false);
    }

    private void applyDateTimePolicy() {
        DateTimePolicy dateTimePolicy = this.enterpriseDeviceManager.getDateTimePolicy();
        EnterpriseDeviceManager.EnterpriseSdkVersion enterpriseSdkVer = this.enterpriseDeviceManager.getEnterpriseSdkVer();
        // setDateTimeChangeEnabled is skipped on enterprise SDK 2, 2.1 and 2.2; automatic time and
        // the Config date and time formats are set on every version.
        if(enterpriseSdkVer == EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2
                || enterpriseSdkVer == EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_1
                || enterpriseSdkVer == EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_2) {
            Log.w("RetailMode.SettingRestoreManager", "this platform does not support setDateTimeChangeEnabled");
        } else {
            dateTimePolicy.setDateTimeChangeEnabled(true);
        }
        dateTimePolicy.setAutomaticTime(true);
        dateTimePolicy.setDateFormat(Config.instance(this.context).DATETIME_DATE_FORMAT);
        dateTimePolicy.setTimeFormat(Config.instance(this.context).DATETIME_TIME_FORMAT);
    }

    private void enableAutoRotate() {
        ClassLoader loader = IWindowManager.class.getClassLoader();
        try {
            // ServiceManager is loaded by name and its static getService is invoked with a null
            // receiver to fetch the window service binder, which is then wrapped as
            // IWindowManager.
            Class serviceManager = loader.loadClass("android.os.ServiceManager");
            IWindowManager mWm = IWindowManager.Stub.asInterface(
                    (IBinder)serviceManager.
                            getMethod("getService", String.class).
                            invoke(null, Context.WINDOW_SERVICE));
            // Releases the rotation lock through the window manager so the display can turn with
            // the device again.
            mWm.thawRotation("SettingRestoreManager");
        } catch (ClassNotFoundException e) {
            Log.e("RetailMode.SettingRestoreManager", "enableAutoRotate is Failure!" + e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Log.e("RetailMode.SettingRestoreManager", "enableAutoRotate is Failure!" + e.getMessage(), e);
        } catch (IllegalAccessException e) {
            Log.e("RetailMode.SettingRestoreManager", "enableAutoRotate is Failure!" + e.getMessage(), e);
        } catch (InvocationTargetException e) {
            Log.e("RetailMode.SettingRestoreManager", "enableAutoRotate is Failure!" + e.getMessage(), e);
        } catch (NoSuchMethodException e) {
            Log.e("RetailMode.SettingRestoreManager", "enableAutoRotate is Failure!" + e.getMessage(), e);
        } catch (Exception e) {
            Log.w("RetailMode.SettingRestoreManager", "Unable to save auto-rotate setting " + e.getMessage(), e);
        }
    }

    private void enableGps() {
        ContentResolver contentResolver = this.context.getContentResolver();
        Settings.Secure.setLocationProviderEnabled(contentResolver, "gps", true);
    }

    private void enableWifi() {
        // Stays null and is passed as the WifiConfiguration argument when the hotspot is turned
        // off.
        Object wifiConfig = null;
        WifiManager wifiManager = (WifiManager)this.context.getSystemService("wifi");
        int wifiState = wifiManager.getWifiState();

        // When Wi-Fi is enabled or enabling, nothing is done.
        if (wifiState != WifiManager.WIFI_STATE_ENABLED && wifiState != WifiManager.WIFI_STATE_ENABLING) {
            try {
                // Hotspot state and its constants are reached through reflection; getInt on a
                // static field ignores the instance it is given.
                int apState = (Integer) WifiManager.class.getMethod("getWifiApState").invoke(wifiManager);
                int apStateEnabling = WifiManager.class.getField("WIFI_AP_STATE_ENABLING").getInt(wifiManager);
                int apStateEnabled = WifiManager.class.getField("WIFI_AP_STATE_ENABLED").getInt(wifiManager);
                if (apState == apStateEnabling || apState == apStateEnabled) {
                    // Boolean.TYPE matches a primitive boolean parameter; a hotspot that is on or
                    // starting is turned off before Wi-Fi is enabled.
                    WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, Boolean.TYPE).invoke(wifiManager, wifiConfig, false);
                }
            } catch (NoSuchMethodException e) {
                Log.e("RetailMode.SettingRestoreManager", "enableWifi is Failure!" + e.getMessage(), e);
            } catch (IllegalArgumentException e) {
                Log.e("RetailMode.SettingRestoreManager", "enableWifi is Failure!" + e.getMessage(), e);
            } catch (IllegalAccessException e) {
                Log.e("RetailMode.SettingRestoreManager", "enableWifi is Failure!" + e.getMessage(), e);
            } catch (InvocationTargetException e) {
                Log.e("RetailMode.SettingRestoreManager", "enableWifi is Failure!" + e.getMessage(), e);
            } catch (NoSuchFieldException e) {
                Log.e("RetailMode.SettingRestoreManager", "enableWifi is Failure!" + e.getMessage(), e);
            }

            try {
                // Runs even when the reflection block failed; a false return or any Throwable is
                // only logged, never rethrown.
                if (!wifiManager.setWifiEnabled(true)) {
                    Log.e("RetailMode.SettingRestoreManager", "wifi Enable Failure!");
                }
            } catch (Throwable error) {
                Log.e("RetailMode.SettingRestoreManager", "wifi Enable Failure!", error);
            }
        }
    }

    private void enableBluetooth() {
        BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth, which skip this step;
        // enable is requested only when the adapter is not already on.
        if (bta != null && !bta.isEnabled()) {
            bta.enable();
        }
    }
}
