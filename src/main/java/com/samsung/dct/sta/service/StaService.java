/*
 * Long-running Android service that keeps a demo device in retail mode. On creation it restores
 * configured resource directories and applies enterprise policies: it blacklists its own package
 * from force-stop and from clearing data or cache, allows power-off and handles the factory-reset
 * setting. It then registers broadcast receivers, content observers and alarms, and builds an
 * ordered list of restore managers that back up, restore and install demo content. Backup,
 * restore, install, uninstall and disableContentsProtection each run their main work inside
 * lockRollbackService, so those blocks never overlap. Registration, subsidiary and manifest
 * requests go through NetworkManager with the static context mctx. The helper receivers, observers
 * and tasks are each built with this service instance.
 */
package com.samsung.dct.sta.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.AlarmManager;
import android.app.IActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.backup.BackupManager;
import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.kioskmode.KioskMode;
import android.app.enterprise.license.EnterpriseLicenseManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.cover.Scover;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;
import com.samsung.dct.analytics.report.AnalyticsHandler;
import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.RestartActivity;
import com.samsung.dct.sta.StaPath;
import com.samsung.dct.sta.common.Constants;
import com.samsung.dct.sta.config.Config;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.expansion.ApkxVersions;
import com.samsung.dct.sta.manager.AppContentsRestoreManager;
import com.samsung.dct.sta.manager.AppRestoreManager;
import com.samsung.dct.sta.manager.HomeScreenRestoreManager;
import com.samsung.dct.sta.manager.MediaRestoreManager;
import com.samsung.dct.sta.manager.RestoreManager;
import com.samsung.dct.sta.manager.SettingRestoreManager;
import com.samsung.dct.sta.manager.ThemeRestoreManager;
import com.samsung.dct.sta.manager.contents.ContentsDownloadManager;
import com.samsung.dct.sta.manager.contents.ScheduleUtils;
import com.samsung.dct.sta.manager.message.MessageManager;
import com.samsung.dct.sta.manager.network.NetworkManager;
import com.samsung.dct.sta.manager.ui.DcaMainActivity;
import com.samsung.dct.sta.model.InstallInfoByUser;
import com.samsung.dct.sta.model.RegistrationRequest;
import com.samsung.dct.sta.model.RegistrationResponse;
import com.samsung.dct.sta.model.ResourcePathListModel;
import com.samsung.dct.sta.service.installer.RetailMediaInstallerCallback;
import com.samsung.dct.utils.DeviceInfoCollector;
import com.samsung.dct.utils.FileUtils;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.StaUtils;
import com.samsung.dct.utils.SystemConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import unnamed.StaServiceStub;
import unnamed.PasswordResetRunnable;
import unnamed.LanguageSettingObserver;
import unnamed.DayDreamSettingObserver;
import unnamed.StayOnSettingObserver;
import unnamed.AirplaneModeObserver;
import unnamed.PreloadInstallTask;
import unnamed.FotaContentsChecker;
import unnamed.ProgressMessageTask;
import unnamed.ActivityStartTask;
import unnamed.UninstallPolicyThread;
import unnamed.ScreenStateReceiver;
import unnamed.RebootAlarmReceiver;
import unnamed.PreinstallerFinishReceiver;
import unnamed.RetailAlarmReceiver;
import unnamed.ProfileChangeReceiver;
import unnamed.UltraPowerSaveReceiver;
import unnamed.RetailEventReceiver;
import unnamed.CoverStateListener;

/**
 * Holds the state that its receivers, observers and background tasks are given through the
 * instance: locks, wake locks, alarm intents, counters and the restore manager list.
 */
public class StaService extends Service {

    /**
     * Package names added to the keep-running set in stopRunningTasks; the emergency launcher and
     * the clock package are used only when ultra power save mode is stored as on.
     */
    private static final String SETUP_WIZARD_PACKAGE = "com.sec.android.app.setupwizard";
    private static final String SETUP_WIZARD_PACKAGE2 = "com.sec.android.app.SecSetupWizard";
    private static final String PRELOAD_INSTALLER_PACKAGE = "com.sec.android.preloadinstaller";
    /**
     * Broadcast action that preloadReceiver is registered for, on API 17 and above only.
     */
    private static final String ACTION_PRELOAD_INSTALLER_FINISH = "android.intent.action.PREINSTALLER_FINISH";
    private static final String FOTA_CLIENT_PACKAGE = "com.sec.android.fotaclient";
    private static final String SYNCM_IDM_PACKAGE = "com.wssyncmldm";
    private static final String HWMODULETEST_APP = "com.sec.android.app.hwmoduletest";
    private static final String EMERGENCY_LAUNCHER_PACKAGE = "com.sec.android.emergencylauncher";
    private static final String ULTRA_POWER_CLOCK_PACKAGE = "com.sec.android.app.clockpackage";
    private static final String POWER_SHARING_APP = "com.samsung.android.app.powersharing";
    // Theme related package name
    private static final String THEME_CENTER = "com.samsung.android.themecenter";
    private static final String THEME_STORE = "com.samsung.android.themestore";

    /**
     * Global setting key that onCreate sets to 0 on API 17 and above.
     */
    public static final String PACKAGE_VERIFIER_ENABLE = "package_verifier_enable";
    /**
     * Secure setting key watched by the DayDream observer and forced to 0 by disableScreenSaver.
     */
    public static final String SCREENSAVER_ENABLED = "screensaver_enabled";

    /**
     * Delay before RestartActivity is started when enableContentsProtection was not triggered by a
     * retail mode on/off.
     */
    private static final long RESTART_DELAY = TimeUnit.SECONDS.toMillis(45); // 45sec
    /**
     * Pause applied by delayIfRequired when the config asks for a file system delay.
     */
    private static final long DELAY_TIME = TimeUnit.SECONDS.toMillis(5); // 5sec

    public static final String LOG_TAG = StaService.class.getSimpleName();

    /**
     * One id is used both to post and to cancel the notification, so each post replaces the
     * previous one.
     */
    private static final int NOTFICATION_ID = 1;
    /**
     * 60,000 ms: the period of the repeating monitor alarm and the divisor that turns the
     * reset-back interval into a tick count.
     */
    private static final int MON_RETAIL_DEMO_INTERVAL = 1 * 60 * 1000;

    /**
     * Profile actions that profileListReceiver is registered for in registerProfileListReceiver.
     */
    private static final String ACTION_SET_CHANGE_CONFIGURATION_PROFILE = "com.samsung.action.set.change.configuration.profile";
    private static final String ACTION_SET_DEFAULT_CONFIGURATION_PROFILE = "com.samsung.action.set.default.configuration.profile";
    private static final String ACTION_SET_UNINSTALL_CONFIGURATION_PROFILE = "com.samsung.action.set.uninstall.configuration.profile";
    /**
     * Registered only when the config enables ultra power save mode.
     */
    private static final String ACTION_EMERGENCY_STATE_CHANGED = "android.intent.action.EMERGENCY_STATE_CHANGED";

    /**
     * Each action is the fully qualified class name plus a suffix; the same string builds the
     * PendingIntent and the alarmReceiver filter in onCreate, so the two always match.
     */
    public final String ACTION_STA_ALARM = StaService.class.getName() + ".ACTION_STA_ALARM";
    public final String ACTION_STA_RESET_ALARM = StaService.class.getName() + ".ACTION_STA_RESET_ALARM";
    public final String ACTION_STA_MON_RETAIL_DEMO = StaService.class.getName() + ".ACTION_STA_MON_RETAIL_DEMO";

    /**
     * Created in onCreate; onCreate cancels timerAlarm and schedules timerMonRetailDemo when the
     * screen is on at start.
     */
    public PendingIntent timerAlarm;
    public PendingIntent timerMonRetailDemo;

    public boolean isInstalling = false;
    /**
     * True until the "isPreparedForPreload" preference is true; in factory user mode onCreate also
     * sets it when the firmware was updated, and onStartCommand skips the default profile install
     * while it holds.
     */
    public boolean isFirstExecution = false;

    /**
     * Set true by disableContentsProtection and false by enableContentsProtection; volatile so a
     * write from one thread is seen by the others that read it, such as onRestore.
     */
    public volatile boolean retailModeDisabled = false;
    public Object lockInstallContents = new Object();
    /**
     * Guards the backup, restore, install and uninstall loops and disableContentsProtection so
     * they never interleave.
     */
    public Object lockRollbackService = new Object();

    /**
     * Looked up in onCreate and used for every enterprise policy call in this class.
     */
    public EnterpriseDeviceManager edm;
    public AlarmManager am;

    /**
     * Set in onCreate before updateNotification is first called, which needs it.
     */
    private NotificationManager mNM;
    /**
     * Daily alarm intent; registerRebootAlarm cancels it before rescheduling, so at most one
     * schedule is active.
     */
    private PendingIntent resetAlarm;

    /**
     * Interrupted, stopped and cleared by stopRegisterThread.
     */
    Thread rThread;

    /**
     * Created by createWakeLocks; releaseWakeLocks releases whichever of the full and partial
     * locks is held.
     */
    public PowerManager.WakeLock fullWakeLock;
    public PowerManager.WakeLock partialWakeLock;
    public PowerManager.WakeLock wakeLock;
    private final String PARTIAL_WAKE_LOCK = "PARTIAL WAKE LOCK";
    private final String FULL_WAKE_LOCK = "FULL WAKE LOCK";

    /**
     * Counter reset to zero on start with the screen on, by setResetBackTimer and by
     * disableContentsProtection.
     */
    public int retailDemoRunningCnt;

    /**
     * When true, backup and disableContentsProtection post progress messages, and
     * enableContentsProtection starts RestartActivity at once instead of after RESTART_DELAY.
     */
    public boolean isFromRetailModeOnOff;

    /**
     * Cover SDK objects; the manager stays null if initialization fails, and isSCoverClosed then
     * creates it lazily.
     */
    private Scover mScover;
    private ScoverManager mCoverManager;
    private ScoverManager.StateListener mCoverStateListener;

    /**
     * Interval in ms, shared by all instances; the default 600,000 ms gives 600,000 / 60,000 = 10
     * monitor ticks. setResetBackTimer rewrites both values under lockSetTimeout.
     */
    public static int reset_back_interval = 600000; // 10 min
    public static int mon_retail_demo_timeout_cnt = reset_back_interval / MON_RETAIL_DEMO_INTERVAL;

    /**
     * Static lock that keeps the interval and tick count consistent between setResetBackTimer and
     * getResetBackTimer.
     */
    private static Object lockSetTimeout = new Object();

    /**
     * Content URI watched by the language observer registered in registerSystemLanguagaeObserver.
     */
    private static final String CONTENT_KR_CO_RIGHTBRAIN_RETAIL_MODE_CONFIG = "content://kr.co.rightbrain.RetailModeConfigDCT/";

    public RetailAppContentInstaller appContentInstaller;

    public static long last_decrypt = 0;

    /**
     * Filled in onCreate in a fixed order (home screen, media, app, setting, app contents, theme);
     * initialization, backup, restore and install all walk it in that order.
     */
    private List<RestoreManager> restoreManagers;
    /**
     * OBB-based installer used by onInstall, onUninstall, onStartCommand and
     * loadDeleteFileFromAsset; created in onCreate.
     */
    RetailMediaInstaller installer;

    /**
     * Demo app that stopRunningTasks keeps running; wipeRecentTask reloads it when null.
     */
    public String demoPackageName;

    // for FOTA
    public Thread fotaUpdateThread;

    /**
     * Read from the "retailAgent" preferences in onCreate; when false on a system install that is
     * not a first execution, the FOTA content check is started.
     */
    private boolean isFOTAContentChecked;

    public boolean hasStartedDownloadOnReboot = false;

    /**
     * Stub returned to every client from onBind.
     */
    private final IStaService.Stub binder = new StaServiceStub(this);

    /**
     * Token passed to setProcessImportant in onCreate so the activity manager treats this process
     * as important.
     */
    final IBinder mForegroundToken = new Binder();
    IActivityManager mAm = ActivityManagerNative.getDefault();

    /**
     * Receivers are built with this service when the instance is created and registered in
     * onCreate.
     */
    private final BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);
    private final BroadcastReceiver timeChangeReceiver = new RebootAlarmReceiver(this);
    private final BroadcastReceiver preloadReceiver = new PreinstallerFinishReceiver(this);
    private final BroadcastReceiver alarmReceiver = new RetailAlarmReceiver(this);
    private BroadcastReceiver profileListReceiver = new ProfileChangeReceiver(this);
    private BroadcastReceiver ultrapowersaveReceiver = new UltraPowerSaveReceiver(this);
    /**
     * Registered with a permission in onCreate, so only broadcasters holding that permission reach
     * it.
     */
    BroadcastReceiver mbroad = new RetailEventReceiver(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Must run before releaseWakeLocks, which dereferences both locks; onCreate calls it first.
     */
    protected void createWakeLocks() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // ACQUIRE_CAUSES_WAKEUP makes acquiring the full lock turn the screen on, while the
        // partial lock keeps only the CPU awake.
        fullWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, FULL_WAKE_LOCK);
        partialWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, PARTIAL_WAKE_LOCK);
    }

    public static Context mctx;

    /**
     * Sets up the cover SDK and registers a listener built with ctx. On IllegalArgumentException
     * or SsdkUnsupportedException only the message is logged; whatever was not yet created stays
     * null and the listener is not registered.
     */
    @SuppressWarnings("deprecation")
    public void initCover(Context ctx) {

        mScover = new Scover();

        try {
            mScover.initialize(this);

            mCoverManager = new ScoverManager(this);

            mCoverStateListener = new CoverStateListener(this, ctx);

            mCoverManager.registerListener(mCoverStateListener);

        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, e.getMessage());
        } catch (SsdkUnsupportedException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Returns true only when a cover state is available and its switch state is false, which this
     * code treats as closed. A null state or any exception yields false, so callers see the cover
     * as open.
     */
    public boolean isSCoverClosed() {

        boolean mCoverClosed = false;

        try {

            if (mCoverManager == null)
                mCoverManager = new ScoverManager(StaService.this);

            ScoverState coverState = mCoverManager.getCoverState();
            if (coverState == null) {
                Log.e(LOG_TAG, "isCoverClosed : coverState is null");

            } else {
                if (!coverState.getSwitchState())
                    mCoverClosed = true;
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }

        return mCoverClosed;
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate() {
        // Wake locks are created before anything else because releaseWakeLocks, called next,
        // dereferences them.
        super.onCreate();
        createWakeLocks();

        // On a new instance the flag still holds its false initializer, so the locks just created
        // are released if held.
        if (!retailModeDisabled) {
            releaseWakeLocks();
        }

        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        try {
            // A failed remote call is only logged, and startup continues without the importance
            // flag.
            mAm.setProcessImportant(mForegroundToken, android.os.Process.myPid(), true, LOG_TAG);
        } catch (RemoteException e1) {
            Log.e(LOG_TAG, e1.getMessage(), e1);
        }

        updateNotification();
        // Config is loaded here and again near the end of onCreate, after preload or FOTA handling
        // may have changed the hidden config folder.
        loadDeviceConfig();
        changeStoreModePowerOption();
        // Read before setApkExpansionInfo stores the current versions, which it compares.
        boolean firmwareUpdated = StaUtils.isFirmwareUpdated(this);
        setApkExpansionInfo();
        StaUtils.enableHomeScreenLaunchers(getBaseContext());

        try {
            // Each RESTORE_PATHS pair is relative to external storage; a source of "/demo" becomes
            // "<external root>/demo". Any throw in either loop skips the remaining paths but
            // onCreate continues.
            for (ResourcePathListModel restorePath : Config.instance(this).RESTORE_PATHS) {
                FileUtils.copyDirectory(Environment.getExternalStorageDirectory() + restorePath.getSourcePath(),
                        Environment.getExternalStorageDirectory() + restorePath.getDestPath());
            }
            // A leading "/sdcard" is replaced by the real external storage root, so "/sdcard/res"
            // becomes "<external root>/res". The config models are updated in place.
            for (ResourcePathListModel restorePath : Config.instance(this).ABSOLUTE_RESOURCE_PATHS) {
                if (restorePath.getSourcePath().startsWith("/sdcard")) {
                    String resDir = restorePath.getSourcePath().replaceFirst("/sdcard", "");
                    restorePath.setSourcePath(Environment.getExternalStorageDirectory() + resDir);
                }
                if (restorePath.getDestPath().startsWith("/sdcard")) {
                    String resDir = restorePath.getDestPath().replaceFirst("/sdcard", "");
                    restorePath.setDestPath(Environment.getExternalStorageDirectory() + resDir);
                }
                FileUtils.restoreDirectory(restorePath.getSourcePath(), restorePath.getDestPath());
            }

        } catch (Throwable e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }

        try {
            // The enterprise device manager is obtained under the "enterprise_policy" system
            // service name.
            edm = (EnterpriseDeviceManager) getApplicationContext().getSystemService("enterprise_policy");
        } catch (Throwable e) {
            Log.e(LOG_TAG, "get EDM Failure.", e);
        }

        // Adds this package to the clear-cache, clear-data and force-stop blacklists; it needs
        // edm, obtained just above.
        setApplicationForceStopDisable(true, getPackageName());

        try {
            // Enterprise SDK versions 2, 2.1 and 2.2 lack allowPowerOff, so only newer versions
            // get power-off allowed. The same version check gates setApplicationForceStopDisable
            // and wipeRecentTask.
            EnterpriseDeviceManager.EnterpriseSdkVersion sdkVer = edm.getEnterpriseSdkVer();

            if ((sdkVer == EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2)
                    || (sdkVer == EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_1)
                    || (sdkVer == EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_2)) {
                Log.w(LOG_TAG, "this platform does not support allowPowerOff");
            } else {
                edm.getRestrictionPolicy().allowPowerOff(true);
            }
        } catch (Throwable e) {
            Log.e(LOG_TAG, "set PowerOff Resctriction Failure.", e);
        }

        // The "retailAgent" file also stores resetBackTime, isFactoyMode, allowFactoryReset,
        // isFOTAContentChecked and isUltraPowerSaveMode.
        final SharedPreferences sharedPreferences = getSharedPreferences("retailAgent", Context.MODE_PRIVATE);
        isFirstExecution = !sharedPreferences.getBoolean("isPreparedForPreload", false);

        // The stored value is in minutes; the default 10 becomes 600,000 ms and 10 ticks, and
        // setResetBackTimer writes the value back to preferences.
        setResetBackTimer(sharedPreferences.getInt("resetBackTime", 10)); // Default 10min

        // Private "sta" and "mp4" directories under the app files dir; mkdir simply returns false
        // when a directory already exists.
        getFileStreamPath("sta").mkdir();
        getFileStreamPath("mp4").mkdir();

        am = (AlarmManager) getSystemService(ALARM_SERVICE);

        IntentFilter filter;

        // Actions for the registration, manifest, download, decryption, analytics and error flows,
        // plus boot and shutdown, all delivered to mbroad.
        IntentFilter grmsFilter = new IntentFilter();
        grmsFilter.addAction("com.samsung.grms.retails.registration.device");
        grmsFilter.addAction("com.samsung.grms.retails.registration.done");
        grmsFilter.addAction("com.samsung.grms.retail.content.manifest.done");
        grmsFilter.addAction("com.samsung.grms.retail.content.manifest");
        grmsFilter.addAction("com.samsung.grms.retails.contents.manifest.downloaddone");
        grmsFilter.addAction("com.samsung.grms.retails.download.contents.done");
        grmsFilter.addAction("com.samsung.grms.retails.periodic.checking");
        grmsFilter.addAction("com.samsung.grms.retail.error.forbidden.request");
        grmsFilter.addAction("com.samsung.grms.retail.analytics.report");
        grmsFilter.addAction("com.samsung.grms.retails.self.update");
        grmsFilter.addAction("com.samsung.grms.retails.decrypt.contents.1AM");
        grmsFilter.addAction("com.samsung.grms.error.message.display");
        grmsFilter.addAction("android.intent.action.BOOT_COMPLETED");
        grmsFilter.addAction("com.samsung.done.decryption.retailmedia");
        grmsFilter.addAction("com.samsung.grms.retail.error.interrupted.download");
        grmsFilter.addAction("android.intent.action.ACTION_SHUTDOWN");

        registerReceiver(mbroad, grmsFilter, "com.samsung.dct.sta.security.Protection", null);

        CMHelper helper = new CMHelper(this);
        // A null store code means the device is not registered, so none of the periodic alarms
        // below are started.
        RegistrationResponse response = helper.getRegisterDetails();

        // Current wall-clock time with the seconds field set to zero; both schedule offsets below
        // are added to it.
        Calendar cal1 = Calendar.getInstance(); // creates calendar
        cal1.set(Calendar.SECOND, 0);
        Long timeSet = cal1.getTimeInMillis();

        if (response.getStoreCode() != null) {

            // A subsidiary code of "None" counts as missing.
            if (response.getSubsidiaryCode() != null && !response.getSubsidiaryCode().equals("None")) {

                // Frequencies are stored as minute strings: "60" gives 60 × 60 × 1000 = 3,600,000
                // ms, so the first verify check is at timeSet + 3,600,000. A non-numeric value
                // throws NumberFormatException out of onCreate.
                long delayInverifyTime = Long.parseLong(helper.getRegisterDetails().getUpdate_check_frequency())
                        * 60L * 1000L;
                long delayInAnalyticsTime = Long.parseLong(helper.getRegisterDetails().getReporting_frequency())
                        * 60L * 1000L;
                long currentVerifyTimeInMillis = timeSet + delayInverifyTime;
                long currentAnalyticsTimeInMillis = timeSet + delayInAnalyticsTime;

                /**
                 * Alarm for starting the UI contents verification checking
                 * intervals
                 */

                ContentsDownloadManager.startVerChecking(this, currentVerifyTimeInMillis, delayInverifyTime);

                ContentsDownloadManager.startDecryptingAlarm(this);

                /**
                 * Starting the common UTC for beginning the reporting
                 */
                AnalyticsHandler.startAnalyticsReport(this, StaUtils.getStartReportingTime(this),
                        StaUtils.getReportingTimeInterval(this), "upToDate");

                // Must download retail media files
                Log.d(LOG_TAG, "Check downloaded APK ");
                // The flag is stored before broadcasting, so later starts do not send the download
                // request again even if this download does not finish.
                if (!StaUtils.getRetailMediaDownloaded(this)) {
                    // Must be executed only once after New APK installed
                    Log.d(LOG_TAG, "Must Download RetailMedia since just updated apk.. ");
                    StaUtils.setRetailMediaDownloaded(true, this);
                    // The action is also in grmsFilter, which is registered on mbroad above; the
                    // extras request both a retail media download and a late decryption.
                    Intent int_rm = new Intent("com.samsung.grms.retails.contents.manifest.downloaddone");
                    // download Retailmedia
                    int_rm.putExtra("needsLateDecryption", true);
                    int_rm.putExtra("needsDownloadRetailMedia", true);
                    this.sendBroadcast(int_rm);
                }

            }

        }

        // All three PendingIntents use request code 0 but carry different actions, so each is a
        // distinct intent.
        timerAlarm = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_STA_ALARM), 0);
        filter = new IntentFilter();
        filter.addAction(ACTION_STA_ALARM);

        resetAlarm = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_STA_RESET_ALARM), 0);
        filter.addAction(ACTION_STA_RESET_ALARM);

        timerMonRetailDemo = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_STA_MON_RETAIL_DEMO), 0);
        filter.addAction(ACTION_STA_MON_RETAIL_DEMO);
        // One receiver handles the periodic alarm, the daily reset alarm and the retail demo
        // monitor tick.
        registerReceiver(alarmReceiver, filter);

        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);

        // Date, time and timezone changes go to timeChangeReceiver, which is built from
        // RebootAlarmReceiver.
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(timeChangeReceiver, filter);

        // Scheduled only when contents are installed; otherwise the call just cancels any earlier
        // alarm.
        registerRebootAlarm();

        registerProfileListReceiver();

        if (Config.instance(this).ULTRA_POWER_SAVE_MODE) {
            registerUltraPowerSaveReceiver();
        }

        // Settings.Global and the preload installer action exist from API 17, so these
        // registrations are skipped on older platforms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            IntentFilter preloadFilter = new IntentFilter(ACTION_PRELOAD_INSTALLER_FINISH);
            registerReceiver(preloadReceiver, preloadFilter);
            registerDayDreamChangeObserver();
            registerSettingChangeObserver();
        }

        registerSystemLanguagaeObserver();

        restoreManagers = new ArrayList<RestoreManager>();
        // Installers are built before any restore manager runs; loadDeleteFileFromAsset and
        // onInstall rely on installer being set.
        installer = new RetailMediaInstallerUsingObb(this);
        appContentInstaller = new RetailAppContentInstaller(this);
        restoreManagers.add(new HomeScreenRestoreManager(this));
        restoreManagers.add(new MediaRestoreManager(this));
        restoreManagers.add(new AppRestoreManager(this));
        restoreManagers.add(new SettingRestoreManager(this));
        restoreManagers.add(new AppContentsRestoreManager(this));
        restoreManagers.add(new ThemeRestoreManager(this));

        demoPackageName = StaUtils.getRetailDemoPackageName(this);
        // Each manager is initialized once here; one failing manager is logged and the rest still
        // run.
        initRestoreManagers();

        // A separate preference file; when an earlier install was interrupted, the home key is
        // re-enabled and the flag is cleared with a synchronous commit.
        SharedPreferences pref = getSharedPreferences("SHaredPrefs", MODE_PRIVATE);
        boolean isInstallInterrupted = pref.getBoolean("pref_is_install_interrupted", false);
        if (isInstallInterrupted) {
            resetSecurityPolicies();
            // Initialize the preference
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("pref_is_install_interrupted", false);
            editor.commit();
        }

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // With the screen on at start, the count is reset and the one-minute monitor alarm begins
        // 60 s from now on the elapsed-time clock, waking the device if needed.
        if (pm.isScreenOn()) {
            retailDemoRunningCnt = 0; // Reset count for alarm
            am.cancel(timerAlarm);
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + MON_RETAIL_DEMO_INTERVAL, MON_RETAIL_DEMO_INTERVAL,
                    timerMonRetailDemo);
        }

        // Not in factory user mode: the first time only, the current factory-reset permission is
        // saved, the mode flag is set and factory reset is allowed. In user mode with the flag
        // set, the saved permission (default false) is restored and the flag is cleared. Example:
        // saved false, then factory mode allows reset, then user mode sets it back to false.
        if (!SystemConfig.isFactoryUserMode()) {
            if (sharedPreferences.getBoolean("isFactoyMode", false) == false) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("allowFactoryReset",
                        edm.getRestrictionPolicy().isFactoryResetAllowed());
                editor.putBoolean("isFactoyMode", true);
                edm.getRestrictionPolicy().allowFactoryReset(true);
                editor.commit();
            }
        } else {
            if (sharedPreferences.getBoolean("isFactoyMode", false)) {
                boolean isFactoryResetAllowed = sharedPreferences.getBoolean("allowFactoryReset", false);
                edm.getRestrictionPolicy().allowFactoryReset(isFactoryResetAllowed);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isFactoyMode", false);
                editor.commit();
            }

            // Not yet prepared for preload (first start), or the firmware was updated.
            isFirstExecution = isFirstExecution || firmwareUpdated;
            isFOTAContentChecked = sharedPreferences.getBoolean("isFOTAContentChecked", false);

            // Only a system install re-runs preload setup or the FOTA content check, and preload
            // setup wins when both would apply.
            if (StaUtils.isSystemApplication(this)) {
                if (isFirstExecution) {
                    Log.i(LOG_TAG, "FOTA Update detected, reinitialize RetailMode");
                    initForPreload();
                } else if (!isFOTAContentChecked) {
                    Log.i(LOG_TAG, "FOTAContentChecked for first launch/factory reset");
                    checkFOTAUpdateContents();
                }

                loadDeviceConfig();
            }
        }

        try {
            // Any failure writing the global setting is logged and startup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Settings.Global.putInt(getContentResolver(), PACKAGE_VERIFIER_ENABLE, 0);
            }
        } catch (Throwable e) {
            Log.e(LOG_TAG, "PACKAGE_VERIFIER_ENABLE fail!! \n" + e.getMessage(), e);
        }

        // The uninstall policy is reapplied on every start with contents installed. The own app is
        // launched only if contents were updated, no local update file exists and the firmware
        // check taken before setApkExpansionInfo reported no update.
        if (StaUtils.isContentsInstalled(this)) {
            setApplicationPolicy();

            if (StaUtils
                    .isContentsUpdated(this)
                    && !StaUtils.hasLocalUpdateFile(this) && !firmwareUpdated) {
                startApplication(this.getPackageName());
            }
        }
        // The static context is set by the first instance that finds it null; the cover listener
        // and the network request methods use it.
        if (mctx == null)
            mctx = this;
        initCover(mctx);
    }

    /**
     * Stores the current ApkxVersions main and patch numbers in "content_info" when contents are
     * installed or the app is a system app. isFirmwareUpdated in onCreate is read before this
     * overwrites them.
     */
    private void setApkExpansionInfo() {
        if (StaUtils.isContentsInstalled(this.getApplicationContext())
                || StaUtils.isSystemApplication(this.getApplicationContext())) {
            Log.d(LOG_TAG, "setApkExpansionInfo() was running");
            SharedPreferences sharedPreferences = this.getApplicationContext().getSharedPreferences("content_info",
                    MODE_PRIVATE);
            SharedPreferences.Editor editor1 = sharedPreferences.edit();
            editor1.putInt("apkxVersion", ApkxVersions.MAIN);
            editor1.putInt("apkxPatchVersion", ApkxVersions.PATCH);
            editor1.commit();

        } else
            Log.d(LOG_TAG, "setApkExpansionInfo() was not running");
    }

    /**
     * Writes the bytes '1' and ' ' to the battery store_mode sysfs node. A missing node or a
     * denied write is logged at debug level and otherwise ignored.
     */
    private void changeStoreModePowerOption() {

        try {
            Log.d(LOG_TAG, "Trying to change power_supply option: store mode");
            FileOutputStream fos = new FileOutputStream("/sys/class/power_supply/battery/store_mode");
            byte[] buf = { '1', ' ' };
            fos.write(buf);
            fos.close();
        } catch (Exception e) {
            Log.d(LOG_TAG, "Changing power_supply option is failed - cause: " + e.getMessage());
        }
        return;
    }

    /**
     * The icon is noti_white when both store and subsidiary codes are null, and noti_white_r
     * otherwise. The first Notification only carries the icon and time; the builder makes a new
     * object, so FLAG_NO_CLEAR is applied again before posting.
     */
    public final void updateNotification() {

        Notification notification = new Notification();
        notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;

        CMHelper helper = new CMHelper(this.getApplicationContext());
        helper.open();

        RegistrationResponse response = helper.getRegisterDetails();

        if (response.getStoreCode() == null && response.getSubsidiaryCode() == null) {
            notification.icon = R.drawable.noti_white;

        } else {
            notification.icon = R.drawable.noti_white_r;
        }

        notification.when = 0l;
        Intent notificationIntent = new Intent(this, DcaMainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notification = new Notification.Builder(this).setSmallIcon(notification.icon).setWhen(notification.when)
                .setContentTitle(getText(R.string.app_name)).setContentText(getText(R.string.noti))
                .setContentIntent(contentIntent).build();
        notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
        mNM.notify(NOTFICATION_ID, notification);
    }

    /**
     * Does nothing unless the hidden config folder exists; otherwise it reloads Config and
     * reapplies settings through a new SettingRestoreManager, logging any restore failure.
     */
    private void loadDeviceConfig() {
        File file = new File(StaPath.HIDDEN_CONFIG_FOLDER_PATH);
        if (file.exists()) {
            Config.loadConfig(this);
            SettingRestoreManager manager = new SettingRestoreManager(this);
            try {
                manager.onRestore();
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Reads the "delete.txt" asset line by line, trimmed and lower-cased, skipping blank lines. A
     * line naming an installed non-system package is uninstalled; any other line becomes a
     * file-name suffix. A missing asset returns at once, and with no suffixes the media scan is
     * skipped.
     */
    private void loadDeleteFileFromAsset() {
        Log.d(LOG_TAG, "begin loadDeleteFileFromAsset");
        InputStream is = null;
        AssetManager am = getAssets();
        try {
            is = am.open("delete.txt");
        } catch (IOException e) {
            Log.e(LOG_TAG, "can not find delete.txt asset file:" + e.getMessage(), e);
            return;
        }

        // load delete list
        Set<String> deleteSet = new HashSet<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            line = reader.readLine();
            while (line != null) {
                String trimmedStr = line.trim().toLowerCase();
                if (trimmedStr.length() > 0) {
                    if (isAPackage(trimmedStr)) {
                        installer.uninstallPackge(trimmedStr);
                    } else {
                        deleteSet.add(trimmedStr);
                    }
                }
                line = reader.readLine();
            }
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, "delete list is not found", e);
        } catch (IOException e) {
            Log.e(LOG_TAG, "delete list IO Exception", e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        }

        if (deleteSet.isEmpty()) {
            return;
        }

        // search delete file in media data base and remove them on file system
        Uri[] targetUris = new Uri[] { MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI };
        String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        ContentResolver resolver = getContentResolver();
        Cursor c = null;
        // Images, video and audio tables are each queried fully; only rows under the external
        // storage root are considered, and startIndex strips that root.
        for (Uri uri : targetUris) {
            c = resolver.query(uri, null, null, null, null);
            try {
                int startIndex = storagePath.length();
                int dataColIdx = c.getColumnIndex(MediaStore.MediaColumns.DATA);

                while (c.moveToNext()) {
                    String fullPath = c.getString(dataColIdx);
                    if (fullPath.startsWith(storagePath)) {

                        String lowerCasePath = fullPath.trim().toLowerCase();
                        // Example: suffix "demo.mp4" matches "<root>/DCIM/Demo.mp4", and the file
                        // deleted is MIRROR_PATH + "/DCIM/Demo.mp4", not the original. Only after
                        // that delete succeeds, and only for paths under COPY_STORAGE_PATH, are
                        // the matching files under DEFAULT_DST_PATH and CUSTOM_DST_PATH deleted
                        // too.
                        for (String suffix : deleteSet) {
                            if (lowerCasePath.endsWith(suffix)) {
                                File originalFile = new File(fullPath);
                                String mirrorPath = StaPath.MIRROR_PATH + fullPath.substring(startIndex);
                                File mirrorFile = new File(mirrorPath);

                                if (mirrorFile.delete()) {
                                    Log.d(LOG_TAG, "delete.txt : delete - " + fullPath);
                                    // additional delete for content copy task in
                                    // destination directory
                                    if (fullPath.startsWith(StaPath.COPY_STORAGE_PATH)) {
                                        String dstFullPath = StaPath.DEFAULT_DST_PATH
                                                + fullPath.substring(StaPath.COPY_STORAGE_PATH.length());
                                        File dstFile = new File(dstFullPath);
                                        dstFile.delete();

                                        Log.d(LOG_TAG, "delete.txt : additional delete - " + dstFullPath);

                                        dstFullPath = StaPath.CUSTOM_DST_PATH + fullPath.substring(StaPath.COPY_STORAGE_PATH.length());
                                        dstFile = new File(dstFullPath);
                                        dstFile.delete();

                                    }
                                } else {
                                    Log.d(LOG_TAG, "delete.txt : not deleted or not found - " + fullPath);
                                }
                            }
                        }

                    }
                }
            } finally {
                // Each cursor is closed in finally before the next table is queried.
                c.close();
            }
        }

    }

    /**
     * Scans every installed package and returns true only when one has exactly this name and lacks
     * FLAG_SYSTEM. System packages and unknown names return false, and because callers pass
     * lower-cased text, a package name with capitals never matches.
     */
    private boolean isAPackage(String targetFileName) {
        PackageManager pm = getPackageManager();
        List<PackageInfo> list = pm.getInstalledPackages(0);
        for (PackageInfo pi : list) {
            ApplicationInfo ai;
            try {
                ai = pm.getApplicationInfo(pi.packageName, 0);
                if (pi.packageName.equals(targetFileName)) {
                    return (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        }
        return false;
    }

    private void registerUltraPowerSaveReceiver() {
        Log.i(LOG_TAG, "ultra power register");
        IntentFilter filter;
        filter = new IntentFilter();
        filter.addAction(ACTION_EMERGENCY_STATE_CHANGED);
        registerReceiver(ultrapowersaveReceiver, filter);
    }

    /**
     * Only a "isPackageReplaced" extra whose string parses as true counts; a missing extra parses
     * as false. On replacement the APK file is removed. If contents are not updated, the default
     * profile install runs unless this is a first execution; if they are updated with no local
     * update file and no firmware update, the own app is launched.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ((intent != null)
                && Boolean.parseBoolean(intent.getStringExtra("isPackageReplaced"))) {
            // To remove a APK file after installing Agent
            installer.deleteApkFile();

            if (!StaUtils.isContentsUpdated(this)) {
                if (!isFirstExecution) {
                    new DefaultProfileInstaller.InstallTask().execute(this);
                }

            } else if (!StaUtils.hasLocalUpdateFile(this)
                    && !StaUtils.isFirmwareUpdated(this)) {
                startApplication(this.getPackageName());
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Cancels the persistent notification, leaves foreground state and unregisters the cover
     * listener when a cover manager exists.
     */
    @Override
    public void onDestroy() {
        mNM.cancel(NOTFICATION_ID);
        stopForeground(true);

        if (mCoverManager != null)
            mCoverManager.unregisterListener(mCoverStateListener);
    }

    /**
     * Calls initManager on each manager in list order; an exception from one is logged and the
     * rest still run.
     */
    public void initRestoreManagers() {
        for (RestoreManager restoreManager : restoreManagers) {
            try {
                restoreManager.initManager();
            } catch (Exception e) {
                Log.e(LOG_TAG, "onBackup Failed " + restoreManager.getClass().getName(), e);
            }
        }
    }

    /**
     * Returns early when retail media is not installed. Otherwise each manager backs up inside
     * lockRollbackService, with a progress message first when triggered by retail mode on/off;
     * wipeRecentTask then runs outside the lock.
     */
    public void onBackup() {
        resetPassword(false);

        if (!StaUtils.isContentsInstalled(this)) {
            Log.i(LOG_TAG, "onBackup - retail media is not installed");
            return;
        }

        synchronized (lockRollbackService) {

            for (RestoreManager restoreManager : restoreManagers) {
                try {
                    if (isFromRetailModeOnOff) {
                        updateProgressMessageBackup(restoreManager);
                    }
                    restoreManager.onBackup();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "onBackup Failed " + restoreManager.getClass().getName(), e);
                }
            }
        }
        wipeRecentTask();
    }

    /**
     * Picks the progress string by the manager's concrete type, using the default message for any
     * other type; each call starts its own message thread.
     */
    private void updateProgressMessageBackup(RestoreManager restoreManager) {
        if (restoreManager instanceof HomeScreenRestoreManager) {
            updateMessageProgress(R.string.back_up_home_screen);

        } else if (restoreManager instanceof AppRestoreManager) {
            updateMessageProgress(R.string.back_up_application);

        } else if (restoreManager instanceof AppContentsRestoreManager) {
            updateMessageProgress(R.string.back_up_app_contents);

        } else if (restoreManager instanceof MediaRestoreManager) {
            updateMessageProgress(R.string.back_up_media);

        } else if (restoreManager instanceof SettingRestoreManager) {
            updateMessageProgress(R.string.back_up_settings);

        } else if (restoreManager instanceof ThemeRestoreManager) {
            updateMessageProgress(R.string.back_up_themes);

        } else {
            updateMessageProgress(R.string.back_up_default_message);
        }
    }

    /**
     * Returns early without contents. If retail mode was disabled, protection is re-enabled first,
     * which also runs a backup. The delete list is then applied before every manager restores
     * inside the lock.
     */
    public final void onRestore() {

        if (!StaUtils.isContentsInstalled(this)) {
            Log.i(LOG_TAG, "onRestore - retail media is not installed");
            return;
        }

        if (retailModeDisabled) {
            enableContentsProtection();
        }

        loadDeleteFileFromAsset();

        synchronized (lockRollbackService) {

            for (RestoreManager restoreManager : restoreManagers) {
                try {
                    restoreManager.onRestore();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "OnRestore Failed " + restoreManager.getClass().getName(), e);
                }
            }

        }
    }

    /**
     * On API 17 and above nothing happens while the preload installer is the top task. With
     * contents installed in factory user mode, the password reset runs on a new thread with the
     * factory-reset flag.
     */
    public final void startRestore(boolean isFactoryReset) {

        Log.i(LOG_TAG, "++startRestore");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // skip retail mode restore when preload installer is running
            if (PRELOAD_INSTALLER_PACKAGE.equals(getTopComponentName().getPackageName())) {
                Log.d(LOG_TAG, "skip retail mode restore while preload installer is running");
                return;
            }
        }
        if (StaUtils.isContentsInstalled(this)) {
            if (SystemConfig.isFactoryUserMode()) {
                new Thread(new PasswordResetRunnable(this, isFactoryReset)).start();
            }
        }
    }

    /**
     * Blocks removal of the admin and uninstallation of this app and releases wake locks, then
     * does all install steps inside the lock. Media is installed from srcPath, then app contents,
     * then Config is reloaded so managers see the new config before their onInstall. An
     * IOException from the media install skips the remaining steps. The reboot alarm is scheduled
     * last, now that contents count as installed.
     */
    public final void onInstall(final String srcPath, final String resourceVersion,
            final RetailMediaInstallerCallback callback) throws IOException {

        disableUninstall();
        releaseWakeLocks();
        synchronized (lockRollbackService) {
            installer.install(srcPath, resourceVersion, callback);
            appContentInstaller.install();

            Config.loadConfig(this);
            for (RestoreManager restoreManager : restoreManagers) {
                try {
                    restoreManager.onInstall();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "OnRestore Failed " + restoreManager.getClass().getName(), e);
                }
            }
            sendMediaScanStartIntent();
            setApplicationPolicy();
            registerRebootAlarm();
        }

    }

    /**
     * Removes installed media inside the lock and then asks for a media rescan.
     */
    public final void onUninstall() {
        synchronized (lockRollbackService) {
            installer.uninstall();
            sendMediaScanStartIntent();
        }
    }

    public void sendMediaScanStartIntent() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                Uri.parse("file://" + Environment.getExternalStorageDirectory()));
        sendBroadcast(intent);
    }

    public final void resetPassword(boolean setNewValue) {
    }

    /**
     * A SecurityException from either policy call is logged and ignored.
     */
    private void disableUninstall() {
        try {
            edm.setAdminRemovable(false);
            edm.getApplicationPolicy().setApplicationUninstallationDisabled(this.getPackageName());
        } catch (SecurityException e) {
            Log.e(LOG_TAG, "disableUninstall failure!!", e);
        }
    }

    /**
     * The launch intent is null when the package is missing or has no launcher activity, so only a
     * warning is logged. NEW_TASK is needed because the start comes from a service context.
     */
    public final void startApplication(String packageName) {

        PackageManager pm = getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);

        if (intent == null) {
            Log.w(LOG_TAG, packageName + " is not installed");
        } else {

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    /**
     * Stops the app only when the policy reports it running.
     */
    public final void stopApplication(String packageName) {
        ApplicationPolicy policy = edm.getApplicationPolicy();
        if (policy.isApplicationRunning(packageName)) {
            policy.stopApp(packageName);
        }
    }

    /**
     * Cancels first so rescheduling replaces any earlier alarm, and schedules nothing without
     * installed contents. At 14:20 today's 03:00 has passed, so the first fire is tomorrow at
     * 03:00; at 02:10 it is today at 03:00. RTC does not wake the device, so a fire during sleep
     * is delivered on next wake.
     */
    public final void registerRebootAlarm() {

        am.cancel(resetAlarm);

        if (!StaUtils.isContentsInstalled(this)) {
            return;
        }

        // daily at 03:00
        GregorianCalendar cal = new GregorianCalendar();
        Date nowDate = new Date();
        long nowTime = nowDate.getTime();
        cal.setTime(nowDate);
        cal.set(Calendar.HOUR_OF_DAY, 3);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        long desiredTime = cal.getTime().getTime();

        if ((desiredTime - nowTime) < 0) {
            desiredTime = desiredTime + AlarmManager.INTERVAL_DAY;
        }

        am.setRepeating(AlarmManager.RTC, desiredTime, AlarmManager.INTERVAL_DAY, resetAlarm);

    }

    /**
     * Registers profileListReceiver for the default, change and uninstall configuration profile
     * actions.
     */
    private void registerProfileListReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SET_DEFAULT_CONFIGURATION_PROFILE);
        filter.addAction(ACTION_SET_CHANGE_CONFIGURATION_PROFILE);
        filter.addAction(ACTION_SET_UNINSTALL_CONFIGURATION_PROFILE);
        registerReceiver(profileListReceiver, filter);
    }

    /**
     * notifyForDescendants is false, so only changes to that exact URI notify the observer; its
     * Handler binds to the calling thread's looper.
     */
    private void registerSystemLanguagaeObserver() {
        Uri uri = Uri.parse(CONTENT_KR_CO_RIGHTBRAIN_RETAIL_MODE_CONFIG);
        LanguageSettingObserver languageObserver = new LanguageSettingObserver(this, new Handler());
        getContentResolver().registerContentObserver(uri, false, languageObserver);
    }

    /**
     * If no URI exists for the screensaver setting, no observer is registered and the case is
     * logged.
     */
    private void registerDayDreamChangeObserver() {
        Log.v(LOG_TAG, "registerDayDreamChangeObserver");
        Uri uri = Settings.Secure.getUriFor(SCREENSAVER_ENABLED);
        if (uri != null) {
            DayDreamSettingObserver dayDreamObserver = new DayDreamSettingObserver(this, new Handler());
            getContentResolver().registerContentObserver(uri, false, dayDreamObserver);
        } else {
            Log.d(LOG_TAG, "can not find DayDream uri");
        }
    }

    /**
     * Registers observers for the stay-on-while-plugged-in and airplane mode global settings, each
     * only when its URI is found.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void registerSettingChangeObserver() {
        Log.v(LOG_TAG, "registerSettingChangeObserver");
        Uri uri = Settings.Global.getUriFor(Settings.Global.STAY_ON_WHILE_PLUGGED_IN);
        if (uri != null) {
            StayOnSettingObserver stayOnObserver = new StayOnSettingObserver(this, new Handler());
            getContentResolver().registerContentObserver(uri, false, stayOnObserver);
        } else {
            Log.d(LOG_TAG, "can not find STAY_ON_WHILE_PLUGGED_IN uri");
        }

        Log.v(LOG_TAG, "registerSettingChangeObserver(AIRPLANE_MODE_ON)");
        uri = Settings.Global.getUriFor(Settings.Global.AIRPLANE_MODE_ON);
        if (uri != null) {
            AirplaneModeObserver airplane_observer = new AirplaneModeObserver(this, new Handler());
            getContentResolver().registerContentObserver(uri, false, airplane_observer);
        } else {
            Log.d(LOG_TAG, "can not find AIRPLANE_MODE_ON uri");
        }
    }

    /**
     * Returns false for a null package or on SecurityException. On SDK 2, 2.1 or 2.2 it does
     * nothing and returns true. Disabling adds the package to the clear-cache, clear-data and
     * force-stop blacklists and returns the force-stop result; enabling removes it in reverse
     * order and returns the clear-cache result.
     */
    public boolean setApplicationForceStopDisable(boolean disable, String packagename) {
        boolean ret = false;

        if (packagename != null) {
            List<String> packageList = new ArrayList<String>();
            packageList.add(packagename);

            boolean isSupportForceStopBlackList = true;
            EnterpriseDeviceManager.EnterpriseSdkVersion sdkVer = edm.getEnterpriseSdkVer();
            if ((sdkVer == EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2)
                    || (sdkVer == EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_1)
                    || (sdkVer == EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_2)) {
                isSupportForceStopBlackList = false;
            }

            if (isSupportForceStopBlackList) {
                ApplicationPolicy p = edm.getApplicationPolicy();
                try {
                    if (disable) {
                        p.addPackagesToClearCacheBlackList(packageList);
                        p.addPackagesToClearDataBlackList(packageList);
                        ret = p.addPackagesToForceStopBlackList(packageList);
                    } else {
                        p.removePackagesFromForceStopBlackList(packageList);
                        p.removePackagesFromClearDataBlackList(packageList);
                        ret = p.removePackagesFromClearCacheBlackList(packageList);
                    }
                } catch (SecurityException e) {
                    Log.e(LOG_TAG, "SecurityException: \n" + e.getMessage(), e);
                }
            } else {
                Log.w(LOG_TAG, "this platform does not supprot ForceStopBlackList - " + sdkVer);
                ret = true;
            }
        }

        return ret;
    }


    /**
     * Recent tasks are wiped through kiosk mode only on SDK versions above 2.2. demoPackageName is
     * reloaded if null before stopRunningTasks builds its keep-running set.
     */
    public final void wipeRecentTask() {
        EnterpriseDeviceManager.EnterpriseSdkVersion sdkVer = edm.getEnterpriseSdkVer();
        if ((sdkVer == EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2)
                || (sdkVer == EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_1)
                || (sdkVer == EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_2)) {
            Log.w(LOG_TAG, "this platform does not support wipeRecentTask");
        } else {
            KioskMode mKioskMode = KioskMode.getInstance(this);
            try {
                mKioskMode.wipeRecentTasks();
            } catch (SecurityException e) {
                Log.e(LOG_TAG, "SecurityException: " + e.getMessage(), e);
            }
        }

        if (demoPackageName == null) {
            demoPackageName = StaUtils.getRetailDemoPackageName(this);
        }
        stopRunningTasks();
    }

    /**
     * Checks up to 50 running tasks and stops each one whose top activity's package is not in the
     * keep-running set. In ultra power save mode the emergency launcher replaces the default
     * launcher in that set, so the default launcher is stopped if it tops a task.
     */
    public final void stopRunningTasks() {
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(50);
        ApplicationPolicy policy = edm.getApplicationPolicy();

        Set<String> keepRunningPackage = new HashSet<String>();
        String[] stubApps = Config.instance(this).STUB_APPS;
        String launcherPackage = "com.sec.android.app.launcher";

        boolean useUltraPowerSaveMode = getSharedPreferences("retailAgent", Context.MODE_PRIVATE).getBoolean(
                "isUltraPowerSaveMode", false);
        if (useUltraPowerSaveMode) {
            launcherPackage = EMERGENCY_LAUNCHER_PACKAGE;
        }

        keepRunningPackage.add(this.getPackageName());
        keepRunningPackage.add(demoPackageName);
        keepRunningPackage.add(launcherPackage);
        keepRunningPackage.add(SETUP_WIZARD_PACKAGE);
        keepRunningPackage.add(SETUP_WIZARD_PACKAGE2);
        keepRunningPackage.add(PRELOAD_INSTALLER_PACKAGE);
        keepRunningPackage.add(FOTA_CLIENT_PACKAGE);
        keepRunningPackage.add(SYNCM_IDM_PACKAGE);
        keepRunningPackage.add("com.sec.android.app.easylauncher");

        keepRunningPackage.add(THEME_CENTER);
        keepRunningPackage.add(THEME_STORE);
        keepRunningPackage.add(HWMODULETEST_APP);
        keepRunningPackage.add(POWER_SHARING_APP);

        if (useUltraPowerSaveMode) {
            keepRunningPackage.add(ULTRA_POWER_CLOCK_PACKAGE);
        }

        // Every configured stub app is kept running too.
        for (String packageName : stubApps) {
            keepRunningPackage.add(packageName);
        }

        for (ActivityManager.RunningTaskInfo task : runningTasks) {

            String packagename = task.topActivity.getPackageName();
            if (!keepRunningPackage.contains(packagename)) {
                policy.stopApp(packagename);
                Log.i(LOG_TAG, "Stop App = " + packagename);
            }
        }
    }

    /**
     * Makes this app an active admin before preload installation starts on its own named thread.
     */
    private void initForPreload() {
        StaUtils.forceActiveAdmin(this);

        Thread initPreloadThread = new Thread(new PreloadInstallTask(this));
        initPreloadThread.setName("Initialize for Preload");
        initPreloadThread.start();
    }

    /**
     * The thread is kept in a public field and runs FotaContentsChecker.
     */
    public final void checkFOTAUpdateContents() {
        fotaUpdateThread = new Thread(new FotaContentsChecker(this));
        fotaUpdateThread.setName("Check for FOTA Update contents");
        fotaUpdateThread.start();
    }

    /**
     * Takes minutes: 5 gives 300,000 ms and 5 monitor ticks. It resets the running count and
     * persists the minutes, all under lockSetTimeout.
     */
    public final void setResetBackTimer(int time) {
        synchronized (lockSetTimeout) {
            StaService.reset_back_interval = time * 60 * 1000;
            mon_retail_demo_timeout_cnt = StaService.reset_back_interval / MON_RETAIL_DEMO_INTERVAL;
            retailDemoRunningCnt = 0;

            SharedPreferences pref = getSharedPreferences("retailAgent", MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putInt("resetBackTime", time);
            edit.commit();
        }
    }

    /**
     * Converts back to minutes by integer division, so 600,000 ms returns 10.
     */
    public final int getResetBackTimer() {
        synchronized (lockSetTimeout) {
            return StaService.reset_back_interval / 60 / 1000;
        }
    }

    /**
     * Marks retail mode disabled and resets the count inside the lock. On a system install, if the
     * media destination is missing but the system backup exists, the backup is renamed into place
     * and COPY_STORAGE_PATH is recreated. Media is then restored, and uninstallation is enabled
     * again for user-installed APKs, stub apps and scheduled packages.
     */
    public final void disableContentsProtection() {
        synchronized (lockRollbackService) {
            retailModeDisabled = true;
            retailDemoRunningCnt = 0;

            if (StaUtils.isSystemApplication(this)) {

                File retailMediaDir = new File(StaPath.DEFAULT_DST_PATH);
                File retailMediaBackupDir = new File(StaPath.COPY_STORAGE_PATH_SYSTEM);

                if ((!retailMediaDir.exists()) && (retailMediaBackupDir.exists())) {
                    if (isFromRetailModeOnOff) {
                        updateMessageProgress(R.string.back_up_media);
                    }

                    FileUtils.renameFile(StaPath.COPY_STORAGE_PATH_SYSTEM, StaPath.DEFAULT_DST_PATH);
                    FileUtils.makeDirectory(StaPath.COPY_STORAGE_PATH);

                    delayIfRequired();

                }

            }

            try {
                if (isFromRetailModeOnOff) {
                    updateMessageProgress(R.string.restore_media);
                }

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // The preference defaults to true and is only read here; while true on a system
                // app the media is copied straight from the destination, plus the patch directory
                // if it exists, and otherwise MediaRestoreManager restores it.
                Boolean isFirstOnOrOff = pref.getBoolean("isFirstRetailModeOnorOff", true);

                if (isFirstOnOrOff && StaUtils.isSystemApplication(getApplicationContext())) {
                    FileUtils.restoreDirectory(StaPath.DEFAULT_DST_PATH, StaPath.COPY_STORAGE_PATH);

                    if (new File(StaPath.PATCH_DST_PATH).exists()) {
                        FileUtils.copyDirectory(StaPath.PATCH_DST_PATH, StaPath.COPY_STORAGE_PATH);
                    }

                } else {
                    MediaRestoreManager manager = new MediaRestoreManager(this);
                    manager.onRestore();
                }

            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }

            ApplicationPolicy p = edm.getApplicationPolicy();
            List<String> packageList = InstallInfoByUser.getInstalledApks(this);
            String[] stubApps = Config.instance(this).STUB_APPS;
            for (String packageName : stubApps) {
                packageList.add(packageName);
            }
            for (String packageName : packageList) {
                p.setApplicationUninstallationEnabled(packageName);
            }

            for (String packageName : ScheduleUtils.getInstalledpackages().values()) {
                p.setApplicationUninstallationEnabled(packageName);
            }
        }
    }

    /**
     * Blocks the calling thread for 5 s when the config enables it; an interruption is only
     * logged.
     */
    public final void delayIfRequired() {
        if (Config.instance(this).USE_FILE_SYSTEM_DELAY) {
            try {
                Thread.sleep(DELAY_TIME);
            } catch (InterruptedException e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Each message runs on a new thread, so successive messages have no guaranteed order.
     */
    private void updateMessageProgress(int resourceID) {
        new Thread(new ProgressMessageTask(this, resourceID)).start();
    }

    /**
     * Clears the disabled flag, releases wake locks and backs up. The demo app, if known, is
     * blacklisted from force stop and launched. On API 17 and above RestartActivity starts at once
     * after a retail mode on/off, otherwise after 45 s through a Timer.
     */
    public final void enableContentsProtection() {
        retailModeDisabled = false;
        releaseWakeLocks();
        onBackup();

        demoPackageName = StaUtils.getRetailDemoPackageName(this);
        if (demoPackageName != null) {
            setApplicationForceStopDisable(true, demoPackageName);
            startApplication(demoPackageName);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Intent restartIntent = new Intent(this, RestartActivity.class);
            restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (isFromRetailModeOnOff) {
                startActivity(restartIntent);
            } else {
                ActivityStartTask activityStartTask = new ActivityStartTask(this, restartIntent);
                Timer timer = new Timer();
                timer.schedule(activityStartTask, RESTART_DELAY);
            }
        }
    }

    /**
     * Checks isHeld first because releasing an unheld reference-counted wake lock throws.
     */
    public final void releaseWakeLocks() {
        if (fullWakeLock.isHeld()) {
            fullWakeLock.release();
        }
        if (partialWakeLock.isHeld()) {
            partialWakeLock.release();
        }
    }

    /**
     * Needs both values. It reaches the activity manager by reflection, sets the locale on its
     * configuration (setLocale on API 17 and above, the locale field before), applies it with
     * updateConfiguration, then marks settings data changed for backup. Example: "fr" and "CA"
     * become Locale fr_CA; any failure is logged.
     */
    public final void changeSystemLanguage(String language, String country) {
        if ((language != null) && (country != null)) {
            try {
                Class<?> activityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");

                Class<?> iActivityManagerClass = Class.forName("android.app.IActivityManager");
                Method getDefaultMethod = activityManagerNativeClass.getMethod("getDefault");
                Object am = getDefaultMethod.invoke(activityManagerNativeClass);
                am = iActivityManagerClass.cast(am);

                Method getConfigurationMethod = am.getClass().getMethod("getConfiguration");
                Configuration config = (Configuration) getConfigurationMethod.invoke(am);

                Locale locale = new Locale(language, country);
                Locale.setDefault(locale);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Method setLocaleMethod = config.getClass().getMethod("setLocale", Locale.class);
                    setLocaleMethod.invoke(config, locale);
                } else {
                    config.locale = locale;
                }

                Method updateConfigurationMethod = am.getClass().getMethod("updateConfiguration",
                        new Class[] { Configuration.class });
                updateConfigurationMethod.invoke(am, config);

                BackupManager.dataChanged("com.android.providers.settings");
            } catch (Exception e) {
                Log.e(LOG_TAG, "update locale failure!! " + e, e);
            }
        } else {
            Log.d(LOG_TAG, "can not load locale value");
        }
    }

    /**
     * Writes 0 only when the screensaver setting is on; a missing setting is logged as
     * unsupported.
     */
    public final void disableScreenSaver() {
        ContentResolver resolver = getContentResolver();
        int enabled = 0;
        try {
            enabled = Settings.Secure.getInt(resolver, SCREENSAVER_ENABLED);
            if (enabled != 0) {
                Settings.Secure.putInt(resolver, SCREENSAVER_ENABLED, 0);
            }
        } catch (Settings.SettingNotFoundException e) {
            Log.w(LOG_TAG, "this platform does not support DayDream", e);
        }
    }

    /**
     * Returns the top activity of the most recent task, or null when the task list is empty.
     */
    public final ComponentName getTopComponentName() {
        ComponentName componentName = null;
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        try {
            componentName = am.getRunningTasks(1).get(0).topActivity;
        } catch (IndexOutOfBoundsException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
        return componentName;
    }

    /**
     * Applies the uninstall policy on a separate thread so the caller does not wait.
     */
    private void setApplicationPolicy() {
        Thread updateThread = new UninstallPolicyThread(this, "setApplicationPolicy on reboot");
        updateThread.start();
    }

    public ArrayList<String> getSubsidiaryCodes() {
        return null;
    }

    /**
     * Stored by setSubsidiaryAndStoreId.
     */
    private String subsidiaryId, storeId;

    public void setSubsidiaryAndStoreId(String subsidiaryId, String storeId) {
        this.subsidiaryId = subsidiaryId;
        this.storeId = storeId;
    }

    /**
     * Builds the subsidiary URL from config and fetches it with mctx, which onCreate sets.
     */
    public void requestSubsidiaryList() {
        String subsidiary_url = Config.instance(mctx).serverUrl(Constants.SUBSIDIARY_URL);
        NetworkManager.getData(mctx, subsidiary_url, Constants.SUBSIDIARY_CODE_REQ_TYPE);
    }

    /**
     * Sets the static context if it is still null; a null URL is logged and no request is sent.
     */
    public void requestContentManifest(String url) {
        if (mctx == null) {
            mctx = this;
        }
        Log.d(LOG_TAG, "MANIFEST URL:" + url);
        if (url != null) {
            NetworkManager.getData(mctx, url, Constants.CONTENT_MANIFEST_REQ_TYPE);
        }
    }

    /**
     * Device id is the IMEI, falling back to Build.SERIAL when null. Device time is whole seconds,
     * so 1234567890123 ms gives "1234567890". The request is serialized to JSON and posted to the
     * registration URL.
     */
    public void requestRegister(Context ctx, String store_id, String subsidiary_id) {
        RegistrationRequest registrationRequest = new RegistrationRequest();
        registrationRequest.setSubsidiaryCode(subsidiary_id);
        registrationRequest.setStoreCode(store_id);
        DeviceInfoCollector d = new DeviceInfoCollector(ctx);
        String device_id = d.getIMEI();
        if (device_id == null)
            device_id = Build.SERIAL;

        registrationRequest.setDeviceId(device_id);
        registrationRequest.setDeviceSku(android.os.Build.MODEL);
        String device_ts = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        registrationRequest.setPackageName(this.getApplicationContext().getPackageName()); // set
                                                                                           // STASA
                                                                                           // package
        registrationRequest.setDeviceTime(device_ts);
        MessageManager messageManager = new MessageManager();
        String jsonMessage = messageManager.registrationJSONBuilder(registrationRequest);
        Log.d(LOG_TAG, "Registration POST JSON:" + jsonMessage);
        String urlStr = Config.instance(mctx).serverUrl(Constants.REGISTRATION_URL);
        NetworkManager.postData(mctx, urlStr, jsonMessage, Constants.REGISTRATION_REQ_TYPE);
    }

    /**
     * Interrupts and stops the thread only when it is alive, and clears the field in every case.
     */
    public void stopRegisterThread() {

        if (rThread != null) {
            if (rThread.isAlive()) {
                rThread.interrupt();
                rThread.stop();
            }
        }
        rThread = null;
    }

    /**
     * Both accessors use the static field, so a change affects every instance.
     */
    public Context getMctx() {
        return mctx;
    }

    public void setMctx(Context mctx) {
        StaService.mctx = mctx;
    }

    /**
     * Broadcasts SCOVER_OPEN or SCOVER_CLOSE from ctx; because isSCoverClosed returns false on
     * errors, a failure to read the cover sends OPEN.
     */
    public final void sendSCoverStatusToDemoApp(Context ctx) {

        try {
            if (!isSCoverClosed()) {
                Log.e(LOG_TAG, "State Cover Open");
                Intent intent = new Intent("com.samsung.grms.retails.SCOVER_OPEN");

                ctx.sendBroadcast(intent);
            } else {

                Log.e(LOG_TAG, "State Cover Close");
                Intent intent = new Intent("com.samsung.grms.retails.SCOVER_CLOSE");
                ctx.sendBroadcast(intent);
            }

        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, e.getMessage());
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }

    }

    /**
     * Takes the license key from the stored registration record and activates it for ctx's
     * package, after broadcasting a true license status.
     */
    public void activateLicense(Context ctx) {
        CMHelper helper = new CMHelper(ctx);
        RegistrationResponse response = helper.getRegisterDetails();
        String license_Key = response.getLicenseKey();
        String packageNameD = ctx.getPackageName();

        Log.d(LOG_TAG, "Activating License of" + packageNameD);

        // Do not show the EULA screen
        broadcastIntentForNoEULA(true);

        EnterpriseLicenseManager.getInstance(this).activateLicense(license_Key, packageNameD);
    }

    /**
     * Broadcasts the license status action with the given value in its "status" extra.
     */
    public void broadcastIntentForNoEULA(boolean value) {
        Intent intentForEUAM = new Intent("com.sec.knox.klat.agent.action.NOTICE_KNOX_LICENSE_STATUS");
        intentForEUAM.putExtra("status", value);
        this.sendBroadcast(intentForEUAM);
    }

    /**
     * Called only when the stored interrupted-install flag is set; it turns the home key back on.
     */
    private void resetSecurityPolicies() {
        edm.getRestrictionPolicy().setHomeKeyState(true); // Home key enabled
        Log.d(LOG_TAG, "Installation was interrupted. Resetted Security Policies");
    }
}
