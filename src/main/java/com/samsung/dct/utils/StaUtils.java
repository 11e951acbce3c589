/*
 * Static helpers that find and compare media expansion files (a main and a patch) across a primary
 * download path, a microSD card, a hidden folder and OBB locations, and then decide whether
 * content or firmware has changed. Several checks share the "content_info" preferences. The
 * setters here store versions, the build display string and the CSC version there, and
 * isContentsUpdated and isFirmwareUpdated read them back. Other helpers query or enable home
 * launchers and manage device-admin state and enterprise application policies. The rest turn
 * registration frequencies into alarm times and keep small flags in "registration_prefs" and
 * "prefRetailMediaDownloaded".
 */
package com.samsung.dct.utils;

import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.EnterpriseDeviceManager.EnterpriseSdkVersion;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;

import com.google.android.vending.expansion.downloader.Helpers;
import com.samsung.dct.receivers.EnterpriseDeviceAdminReceiver;
import com.samsung.dct.sta.StaPath;
import com.samsung.dct.sta.common.Constants;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.expansion.ApkxVersions;
import com.samsung.dct.sta.model.Contents;
import com.samsung.dct.sta.model.InstallInfoByUser;
import com.samsung.dct.sta.model.InstallInfoFromObb;
import com.samsung.dct.sta.model.RegistrationResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StaUtils {

    public static final boolean DEBUG = false;
    public static final String IS_FIRST_RETAILMODEONOROFF = "isFirstRetailModeOnorOff";
    /**
     * These are the package-name prefixes matched by getRetailDemoPackageName. The two demo
     * prefixes differ only in letter case. The B2Provider prefix also starts with the first demo
     * prefix, so names under it have to be excluded explicitly.
     */
    public static final String RETAIL_DEMO_PACKAGE_NAME_PREFIX = "kr.co.rightbrain.RetailMode";
    public static final String RETAIL_DEMO_PACKAGE_NAME_PREFIX_FOR_NOBLE_ZERO2 = "kr.co.rightbrain.retailmode";
    public static final String RETAIL_MODE_B2PROVIDER_NAME_PREFIX = "kr.co.rightbrain.RetailModeB2Provider";
    public static final String FALSE = "false";
    /**
     * Maps carrier display names to the directory names returned by getCarrierDirectoryName. The
     * static block fills it once, and no shown code changes it afterwards.
     */
    private final static Map<String, String> carrierAbbreviations = new HashMap<String, String>();
    static {
        carrierAbbreviations.put("Common", "Common");
        carrierAbbreviations.put("T-Mobile", "TMO");
        carrierAbbreviations.put("Sprint", "SPR");
        carrierAbbreviations.put("AT&T", "ATT");
        carrierAbbreviations.put("Verizon", "VZW");
        carrierAbbreviations.put("US Cellular", "USC");
        carrierAbbreviations.put("MetroPCS", "MPCS");
        carrierAbbreviations.put("Frys", "FRYS");
        carrierAbbreviations.put("SECA_EN", "SECA_EN");
        carrierAbbreviations.put("SECA_FR", "SECA_FR");
    }


    /**
     * @param octx
     * @return List<ResolveInfo>
     */
    public static List<ResolveInfo> getAllHomeLauncherList(Context octx) {

		// Matches every activity that declares MAIN plus HOME, which means every installed home
		// screen. The list can be empty when all launchers are disabled, and
		// enableHomeScreenLaunchers relies on that case.
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		PackageManager pm = octx.getPackageManager();
		List<ResolveInfo> appsList = pm.queryIntentActivities(homeIntent, 0);
		for (ResolveInfo resolveInfo : appsList) {
			Log.v(StaUtils.class.getSimpleName()," Home launcher package and activity name = "+resolveInfo.activityInfo.packageName+"    "+resolveInfo.activityInfo.name);
		}
		return appsList;

    }

    /**
     * Walks the resolved home list in PackageManager order and returns the first of the two known
     * launcher class names it meets. If neither appears, including when the list is empty, it
     * falls back to the launcher2 class name.
     */
    public static String getLauncherActivity(Context octx) {
		List<ResolveInfo> appsList = getAllHomeLauncherList(octx);
		for (ResolveInfo resolveInfo : appsList) {
			Log.v(StaUtils.class.getSimpleName(),"This launcher activity package and activity name = "+resolveInfo.activityInfo.packageName+"    "+resolveInfo.activityInfo.name);
			if (resolveInfo.activityInfo.name.equals("com.android.launcher2.Launcher"))
				return ("com.android.launcher2.Launcher" );
			if (resolveInfo.activityInfo.name.equals("com.sec.android.app.launcher.activities.LauncherActivity"))
				return ("com.sec.android.app.launcher.activities.LauncherActivity");

		}

		return ("com.android.launcher2.Launcher");

    }
	public static void enableHomeScreenLaunchers(Context c) {
        PackageManager pm = c.getPackageManager();
        List<ResolveInfo> applist = StaUtils.getAllHomeLauncherList(c);
        // Acts only when no home activity resolves, so on a device with a working launcher the
        // call changes nothing. Both enable calls pass flags 0, which omits DONT_KILL_APP, so the
        // platform may kill the affected app when its state changes.
        if (applist.size() == 0) {
            try {
                enableLauncherActivity(pm);
                pm.setApplicationEnabledSetting("com.sec.android.app.easylauncher", PackageManager.COMPONENT_ENABLED_STATE_ENABLED,0);

            } catch (NullPointerException e) {
                Log.e(StaUtils.class.getSimpleName(), e.getMessage(), e);
            } catch (Exception e) {
                Log.e(StaUtils.class.getSimpleName(), e.getMessage(), e);
            }
        }

       
    }

	/**
	 * Tries the newer launcher activity class first. If enabling that component throws, for
	 * example because no such component exists, it enables the older launcher2 class in the same
	 * package instead. An exception from that second call reaches the catch blocks in
	 * enableHomeScreenLaunchers.
	 */
	private static void enableLauncherActivity(PackageManager pm) {
		try {
			pm.setComponentEnabledSetting(new ComponentName(
					"com.sec.android.app.launcher",
					"com.sec.android.app.launcher.activities.LauncherActivity"),
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
		} catch (Exception e) {

			pm.setComponentEnabledSetting(new ComponentName(
					"com.sec.android.app.launcher",
					"com.android.launcher2.Launcher"),
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);

		}
	}


    /**
     * Reports true when any file in public Downloads that ApkFileFilter accepts parses as an APK
     * of this same package with a different versionCode or versionName. For example, installed
     * 12/"1.2" against an archive with 13/"1.2" gives true, while an APK of another package is
     * ignored. If the directory cannot be listed or this package's own info is missing, the answer
     * is false.
     */
    public static boolean hasDifferntVersionApk(Context context) {
        File downloadDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File[] files = downloadDirectory.listFiles(new ApkFileFilter());
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo currentPackageInfo = null;
        PackageInfo updatePackageInfo;
        try {
            currentPackageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (NameNotFoundException e) {
            Log.e(StaUtils.class.getSimpleName(), e.getMessage(), e);
        }
        if (files != null && currentPackageInfo != null) {
            for (File updateApkFile : files) {
                // Directories that pass the filter are skipped, because getPackageArchiveInfo
                // needs a file path.
                if (!updateApkFile.isFile()) continue;
                updatePackageInfo = packageManager.getPackageArchiveInfo(updateApkFile.getAbsolutePath(), 0);
                if (updatePackageInfo != null
                        && packageName.equals(updatePackageInfo.packageName)
                        && (updatePackageInfo.versionCode != currentPackageInfo.versionCode || !updatePackageInfo.versionName.equals(currentPackageInfo.versionName))) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     *  check if RetailMedia.main/patch is present in downloads dir and sdcard
     */
    public static boolean hasLocalUpdateFile(Context context) {
        // When content is already installed and an APK of a different app version is waiting in
        // Downloads, local media files are reported as absent. Callers such as isContentsUpdated
        // therefore ignore them while that APK is pending.
        if (isContentsInstalled(context) && hasDifferntVersionApk(context)) {
            return false;
        }

        // primary storage
        File mainApkx = new File(StaPath.DOWNLOAD_FILE_PATH + "RetailMedia.main");
        File patchApkx = new File(StaPath.DOWNLOAD_FILE_PATH + "RetailMedia.patch");
        if (mainApkx.exists() || patchApkx.exists()) {
            return true;
        }

        // micro sdcard
        String external = FileUtils.getMicroSDCardDirectory();
        File secondaryMainApkx = new File(external + File.separator + "RetailMedia.main");
        File secondaryPatchApkx = new File(external + File.separator + "RetailMedia.patch");
        return secondaryMainApkx.exists() || secondaryPatchApkx.exists();

    }



    /**
     * Builds the storage path of the main expansion file for ApkxVersions.MAIN using the expansion
     * downloader's naming helpers.
     */
    public static String getMainFilename(Context context) {
        return Helpers.generateSaveFileName(context,
                Helpers.getExpansionAPKFileName(context, true, ApkxVersions.MAIN));
    }

    /**
     * Deletes the destination before anything else. On API levels above JELLY_BEAN it copies and
     * then deletes the source; older levels use renameTo. An IOException during the copy returns
     * before the source is deleted, so the source stays but the destination is already gone.
     */
    public static void moveFile(File from, File to) {
        to.delete();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            Log.d(StaUtils.class.getSimpleName(), "move:" + from + "->" + to);
            try {
                FileUtils.copyFile(from, to);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            from.delete();
        } else {
            from.renameTo(to);
        }
    }

    /**
     * @return String[]
     */
    public static String[] getLocalUpdateFiles() {
        // Returns primary-path files whenever any exist there, and otherwise only microSD files,
        // so the two locations are never mixed. When neither has a file it returns null rather
        // than an empty array. Paths come back main first, then patch. Example: the primary path
        // has only a patch and the card has a main, so the result is just the primary patch path.
        String[] fileArray = null;
		final List<String> files = new ArrayList<String>();
        File mainApkx = new File(StaPath.DOWNLOAD_FILE_PATH + "RetailMedia.main");
        File patchApkx = new File(StaPath.DOWNLOAD_FILE_PATH + "RetailMedia.patch");
        Log.d(StaUtils.class.getSimpleName(), "Mainfile" + mainApkx.getAbsolutePath());
        if (mainApkx.exists())
            files.add(mainApkx.getAbsolutePath());

        if (patchApkx.exists())
            files.add(patchApkx.getAbsolutePath());

        if (!files.isEmpty()) {
            fileArray = new String[files.size()];
            fileArray = files.toArray(fileArray);
            return fileArray;
        }

        String externalDir = FileUtils.getMicroSDCardDirectory();
        File externalMainApkx = new File(externalDir + File.separator + "RetailMedia.main");
        File externalPatchApkx = new File(externalDir + File.separator + "RetailMedia.patch");

        if (externalMainApkx.exists())
            files.add(externalMainApkx.getAbsolutePath());
        if (externalPatchApkx.exists())
            files.add(externalPatchApkx.getAbsolutePath());
        if (!files.isEmpty()) {
            fileArray = new String[files.size()];
            fileArray = files.toArray(fileArray);
        }
        return fileArray;
    }

    /**
     * Installed state is signalled only by install_info.xml inside the app-private "sta" path
     * returned by getFileStreamPath.
     */
    public static boolean isContentsInstalled(Context context) {
        File installInfo = new File(context.getFileStreamPath("sta"), "install_info.xml");
        return installInfo.exists();
    }

    /*
     * Check if contents are updated
     */
    public static boolean isContentsUpdated(Context context) {

    	// A local main or patch file counts as an update on its own. Otherwise the stored
    	// expansion versions are compared with the ApkxVersions constants. Missing keys read as 0,
    	// so content counts as updated until both versions have been saved, unless both constants
    	// are 0.
    	if (StaUtils.hasLocalUpdateFile(context)) {
    		return true;
    	}
        SharedPreferences prefs = context.getSharedPreferences("content_info", 0);
        return !(prefs.getInt("apkxVersion", 0) == ApkxVersions.MAIN
                && prefs.getInt("apkxPatchVersion", 0) == ApkxVersions.PATCH);
    }

    /*
     * Check if Only patch is updated
     */


    public static boolean isContentsUpdatedPatchOnly(Context context) {
		// True when no main file is waiting in the primary update path, the stored main version
		// already equals ApkxVersions.MAIN, and either a patch file is waiting or the stored patch
		// version differs. Example: the stored main matches, there is no RetailMedia.main, and the
		// stored patch is 0 while PATCH is, say, 2, so the result is true. A waiting main file
		// makes it false whatever the versions are.
		File mainfile = new File(StaPath.DOWNLOAD_FILE_PATH + "RetailMedia.main");
		SharedPreferences prefs = context.getSharedPreferences("content_info", 0);
		boolean mainInUpdatePath= mainfile.exists() ;
        boolean validApkVersionsDownloadedMain = prefs.getInt("apkxVersion", 0) == ApkxVersions.MAIN;
        boolean missingPatch = isPatchInUpdateFilePath(context) || prefs.getInt("apkxPatchVersion", 0) != ApkxVersions.PATCH;
		boolean patchUpdatedOnly = !mainInUpdatePath && validApkVersionsDownloadedMain && missingPatch;
        return patchUpdatedOnly;
    }

    /*
     * Check if Patch is in Update Path
     */
    public static boolean isPatchInUpdateFilePath(Context context) {
        // Looks only at the primary update path, not at the microSD card. isMainInUpdateFilePath
        // below applies the same rule to the main file.
        File patchfile = new File(StaPath.DOWNLOAD_FILE_PATH + "RetailMedia.patch");
        context.getSharedPreferences("content_info", 0);
        return patchfile.exists() ;
    }

    /*
     * Check if Main is in Update Path
     */
    public static boolean isMainInUpdateFilePath(Context context) {
        File mainfile = new File(StaPath.DOWNLOAD_FILE_PATH + "RetailMedia.main");
        boolean mainInUpdatePath= mainfile.exists() ;
        return mainInUpdatePath;
    }


    /**
     * This method checks whether any APK expansion file for the expected
     * main and patch versions exists.
     *
     * @param context
     * @return
     */
    public static boolean hasObbFile(Context context) {
        // Asks the expansion helper for every candidate path for the compiled main and patch
        // versions using the ANY filter, and succeeds on the first path that exists. A null array
        // yields false.
        int mainVersion = ApkxVersions.MAIN;
        int patchVersion = ApkxVersions.PATCH;

        String[] fileNames = Zip4jExpansionSupport.getAPKExpansionFilePaths(context,
                mainVersion, patchVersion, Zip4jExpansionSupport.ExpansionFileFilter.ANY);

        if (fileNames != null) {
            for (String fileName : fileNames) {
                File f = new File(fileName);

                if (f.exists())
                    return true;
            }
        }

        return false;
    }

    /**
     * @param context
     * @return String package name of RetailDemo
     */
    public static String getRetailDemoPackageName(Context context) {

        // Returns null until install_info.xml exists. On a system install every installed package
        // is considered. Otherwise only packages recorded from OBB installs and from user installs
        // are used, merged into one set so duplicates count once.
        String packageName = null;

        if (!isContentsInstalled(context)) {

            Log.i(StaUtils.class.getSimpleName(), "can not find install infomation");

		} else {

            int cntOfRetailPackage = 0;

            Set<String> packages = new HashSet<String>();

            if (StaUtils.isSystemApplication(context)) {
                List<PackageInfo> packageInfoLists = context.getPackageManager().getInstalledPackages(0);

                for (PackageInfo packageInfo : packageInfoLists) {

                    packages.add(packageInfo.packageName);
                }

            } else {
                packages.addAll(InstallInfoFromObb.getInstalledApks(context));
                packages.addAll(InstallInfoByUser.getInstalledApks(context));
            }

            // Keeps names that start with either demo prefix but not with the provider prefix. If
            // several names match, the one seen last while iterating the HashSet wins, so the
            // choice among them follows no fixed order.
            for (String pn : packages) {
                if (pn.startsWith(RETAIL_DEMO_PACKAGE_NAME_PREFIX) || pn.startsWith(RETAIL_DEMO_PACKAGE_NAME_PREFIX_FOR_NOBLE_ZERO2)) {

                    if (!pn.startsWith(RETAIL_MODE_B2PROVIDER_NAME_PREFIX)) {

                        packageName = pn;
                        cntOfRetailPackage++;

                    } else
                        continue;

                } else {
                    continue;
                }
            }
        }
        return packageName;
    }

    /**
     * Only builds the string for a ".Apk" folder at the external storage root; nothing is created
     * or checked.
     */
    public static String getApkPath(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory()).append(File.separator).append(".Apk");
        return sb.toString();
    }

    /**
     * Tests the FLAG_SYSTEM bit of the installed package. An unknown package logs the lookup error
     * and yields false.
     */
    public static boolean isSystemApplication(Context context, String packageName) {

        boolean bRet = false;

        PackageManager pm = context.getPackageManager();

        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            int flag = packageInfo.applicationInfo.flags;
            bRet = (flag & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (NameNotFoundException e) {
            Log.e(StaUtils.class.getSimpleName(), e.getMessage(), e);
        }

        return bRet;
    }

    public static boolean isSystemApplication(Context context) {
        return isSystemApplication(context, context.getPackageName());
    }

    /**
     * All of these must hold: this app is a system app, content counts as updated, the stored
     * build display or stored CSC version differs from the current one, and no OBB or local update
     * file exists. isContentsUpdated is true whenever a local file exists, but that case is
     * excluded at the end, so the update must come from stored expansion versions that differ from
     * the constants. Both stored strings start as "", so before setBuildNumber and setCSCVersion
     * run they differ from any non-empty current value.
     */
    public static boolean isFirmwareUpdated(Context context) {

		return StaUtils.isSystemApplication(context)
				&& StaUtils.isContentsUpdated(context)
				&& ((!Build.DISPLAY.equals(StaUtils
						.getInstalledBuildNumber(context)) || !StaUtils
						.getCurrentCSCVersion().equals(
								getCSCVersion(context))))
				&& !StaUtils.hasObbFile(context)
				&& !StaUtils.hasLocalUpdateFile(context);
    }

    /**
     * Returns the Build.DISPLAY value saved by setBuildNumber, or "" if it was never saved.
     */
    public static String getInstalledBuildNumber(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("content_info", 0);

        return prefs.getString("platformBuildNumber", "");

    }

    public static void setBuildNumber(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("content_info", 0);

        Editor editor = prefs.edit();
        // commit writes synchronously, so a following isFirmwareUpdated sees the new value.
        editor.putString("platformBuildNumber", Build.DISPLAY);
        editor.commit();
    }

    public static boolean hasPhone(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Reads the enterprise policy service and assumes it is present. If the receiver is not yet an
     * active admin, setActiveAdmin(ComponentName, boolean) is looked up by reflection and invoked
     * with false. Each reflection failure is only logged. setAdminRemovable(true) runs in every
     * case, including after a failed activation.
     */
    public static void forceActiveAdmin(Context context) {

        EnterpriseDeviceManager EDMManager = (EnterpriseDeviceManager) context
                .getSystemService("enterprise_policy");

        ComponentName deviceAdmin = new ComponentName(context.getApplicationContext(),
                EnterpriseDeviceAdminReceiver.class);

        if (!EDMManager.isAdminActive(deviceAdmin)) {

            try {

                Method setActiveAdmin = EnterpriseDeviceManager.class.getMethod("setActiveAdmin",
                        new Class[] {
                            ComponentName.class, boolean.class
                        });

                setActiveAdmin.invoke(EDMManager, deviceAdmin, false);

            } catch (NoSuchMethodException e) {
                Log.e(StaUtils.class.getSimpleName(), "can not find method (setActiveAdmin", e);

            } catch (IllegalArgumentException e) {
                Log.e(StaUtils.class.getSimpleName(),
                        "setActiveAdmin parameter is Invalid", e);

            } catch (IllegalAccessException e) {
                Log.e(StaUtils.class.getSimpleName(), "setActiveAdmin is Protected", e);

            } catch (InvocationTargetException e) {
                Log.e(StaUtils.class.getSimpleName(), "setActiveAdmin is not exist", e);
            }
        }

        EDMManager.setAdminRemovable(true);
    }

    /**
     * True for null or zero length; a whitespace-only string is not empty. isStringNullorEmpty
     * below follows the same rule.
     */
    public static boolean isEmptyString(String string) {

        if (string == null || string.isEmpty())
            return true;
        return false;

    }

    /**
     * Returns null for any name not in the map. Lookups are exact, so a name that differs only in
     * letter case also gives null.
     */
    public static String getCarrierDirectoryName(String carrierName) {
		if (carrierAbbreviations.containsKey(carrierName)) {
			return StaUtils.carrierAbbreviations.get(carrierName);
		}
		return null;
    }

    /**
     * @param storeCode
     */
    public static boolean isStoreCodeError(int storeCode) {
		// Scans Constants.STORE_CODE_ERROR linearly and stops at the first equal entry; an empty
		// array gives false.
		boolean bStoreCodeError = false;
        for (int index = 0; index < Constants.STORE_CODE_ERROR.length; index++) {
			if (Constants.STORE_CODE_ERROR[index] == storeCode) {
				Log.d(StaUtils.class.getSimpleName(), "isStoreCodeError");
				bStoreCodeError = true;

                break;
            }
        }
		return bStoreCodeError;
    }

	/**
	 * mkdir creates only the last path level, so if a parent of HIDDEN_RETAILMEDIAMAIN_DST_PATH is
	 * missing the result is false. Any existing path counts as success, even a plain file.
	 */
	public static  boolean  createHiddenFolderForRetailMedia()
	{
		File uploadFilePathDir = new File(StaPath.HIDDEN_RETAILMEDIAMAIN_DST_PATH);

		Log.d(StaUtils.class.getSimpleName(),"UPLOAD FILE PATH"+uploadFilePathDir.getAbsolutePath());
		boolean bSuccess = false;
		//if Folder exist return true;
		if (uploadFilePathDir.exists()) {
			Log.d(StaUtils.class.getSimpleName()," Folder EXIST");
			bSuccess = true;
		}
		else
		{
			Log.d(StaUtils.class.getSimpleName(),"Folder DONT EXIST Create hidden folder");
			if(uploadFilePathDir.mkdir()){  //directory is created;
				bSuccess = true;
			}else {
				Log.d(StaUtils.class.getSimpleName(),"Folder cannot be created");
				bSuccess = false;
			}
		}
		return bSuccess;
	}

	public static boolean isRetailMediaInHiddenFolder()
	{
		boolean bFileExist = false;

		// True when either the main or the patch file is present in the hidden included path.
		File hiddenFile = new File(StaPath.HIDDEN_RETAILMEDIAMAININCLUDED_DST_FILE_PATH +"RetailMedia.main");
		File hiddenFile2 = new File(StaPath.HIDDEN_RETAILMEDIAMAININCLUDED_DST_FILE_PATH +"RetailMedia.patch");



		//if either file exists return true;

		if (hiddenFile.exists()||hiddenFile2.exists()) {


			Log.d(StaUtils.class.getSimpleName(), "file EXIST");
			bFileExist = true;
		}
		else
		{
			Log.d(StaUtils.class.getSimpleName(),"Folder DONT EXIST");
		}

		return bFileExist;
	}

	public static void deleteRetailMediaInHiddenFolder() {
		Log.d(StaUtils.class.getSimpleName(), "Deleting Hidden folder and its contents");
		// Deletes each direct child of the folder but keeps the folder itself. A non-empty
		// subdirectory stays, because File.delete fails on it.
		File hiddenFolder = new File(StaPath.HIDDEN_RETAILMEDIAMAININCLUDED_DST_FILE_PATH);

		if (hiddenFolder.isDirectory()) {
			String[] children = hiddenFolder.list();
			for (int i = 0; i < children.length; i++) {
				Log.d(StaUtils.class.getSimpleName(), "Deleting " + children[i] + "In hidden folder");
				new File(hiddenFolder, children[i]).delete();
			}
		}

	}

	public static boolean createHiddenFolder()
	{
		// Follows the same rules as createHiddenFolderForRetailMedia, applied to
		// StaPath.HIDDEN_FOLDER.
		File uploadFilePathDir = new File(StaPath.HIDDEN_FOLDER);

		Log.d(StaUtils.class.getSimpleName(),"UPLOAD FILE PATH"+uploadFilePathDir.getAbsolutePath());
		boolean bSuccess = false;
		//if Folder exist return true;
		if (uploadFilePathDir.exists()) {
			Log.d(StaUtils.class.getSimpleName()," Folder EXIST");
			bSuccess = true;
		}
		else
		{
			Log.d(StaUtils.class.getSimpleName(),"Folder DONT EXIST Create hidden folder");
			if(uploadFilePathDir.mkdir()){  //directory is created;
				bSuccess = true;
			}else {
				Log.d(StaUtils.class.getSimpleName(),"Folder cannot be created");
				bSuccess = false;
			}
		}
		return bSuccess;
	}

	public static void deleteRetailMediaAPKInDownlaodsFolder()
	{
		Log.d(StaUtils.class.getSimpleName(),"Deleting Retailmedia in downloads folder");
		// Removes only RetailMedia.apk from public Downloads. A missing file just makes delete
		// return false, and that result is not used.
		File downloadedFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/RetailMedia.apk");

		Log.d(StaUtils.class.getSimpleName(),"Deleting "+downloadedFile.getAbsolutePath()+"In downloads folder");
		downloadedFile.delete();
	}

	public static long getTimeinMillis()
	{
		// Returns the current time with seconds set to 0 but milliseconds kept, so 10:42:37.250
		// becomes 10:42:00.250. getStartManifestTime and getStartReportingTime add their intervals
		// to this value.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.SECOND, 0);
		Log.d(StaUtils.class.getSimpleName(),"Get time in Millis:"+ calendar.getTimeInMillis());
		return calendar.getTimeInMillis();

	}


	public static long getStartManifestTime(Context cx)
	{
		// Example: a check frequency of "15" adds 900000 ms, so a call at 10:42:37.250 gives
		// 10:57:00.250.
		long manifestStartTime = getTimeinMillis()+ getManifestTimeInterval(cx);

		Log.d(StaUtils.class.getSimpleName(),"Starts Manifest time"+manifestStartTime);

		return manifestStartTime;
	}

	public static long getManifestTimeInterval(Context cx)
	{
		long timeFrequencyInterval = 0;

		CMHelper cmHelper = new CMHelper(cx);

		RegistrationResponse registerDetails = cmHelper.getRegisterDetails();

		// The frequency is used only when both store and subsidiary codes are set. It is read as
		// minutes and multiplied by 60 * 1000, so "15" becomes 900000. A non-numeric string makes
		// parseLong throw NumberFormatException to the caller. Without the codes the interval
		// stays 0, and the start time is just the current minute.
		if(registerDetails.getStoreCode()!=null && registerDetails.getSubsidiaryCode()!=null ) {

			timeFrequencyInterval = (Long.parseLong(registerDetails.getUpdate_check_frequency()) * 60 * 1000);
			Log.d(StaUtils.class.getSimpleName(), "Interval Manifest time" + timeFrequencyInterval);
		}

		return timeFrequencyInterval;
	}


	public static long getStartReportingTime(Context cx)
	{
		long reportingStartTime = getTimeinMillis()+ getReportingTimeInterval(cx);

		Log.d(StaUtils.class.getSimpleName(),"Starts Reporting time"+reportingStartTime);

		return reportingStartTime;
	}


	public static long getReportingTimeInterval(Context cx)
	{
		long timeFrequencyInterval = 0;

		CMHelper cmHelper = new CMHelper(cx);

		RegistrationResponse registerDetails = cmHelper.getRegisterDetails();



		// Unlike the manifest interval, only the reporting frequency itself is checked; it uses
		// the same minutes-to-milliseconds conversion, so "60" gives 3600000.
		if(registerDetails.getReporting_frequency()!=null ) {

			timeFrequencyInterval = (Long.parseLong(registerDetails.getReporting_frequency()) * 60 * 1000);
			Log.d(StaUtils.class.getSimpleName(), "Interval Reporting time" + timeFrequencyInterval);
		}

		return timeFrequencyInterval;
	}


	public static String getCurrentCSCVersion()
	{
		// Reads the first line of the system CSC version file and trims it. On an IOException,
		// such as a missing file, it logs and returns "". The readers are closed inside the try
		// and again in finally.
		String cscVersionFilePath = "/system/CSCVersion.txt";
		String version= "";
		FileReader file = null;
		BufferedReader br = null;
		try {
			file = new FileReader(cscVersionFilePath);
			br = new BufferedReader(file);
			version = br.readLine().trim();
			Log.d(StaUtils.class.getSimpleName(),"CSC VERSION:"+version);
			br.close();
			file.close();

		} catch (IOException e) {
			Log.d(StaUtils.class.getSimpleName(), e.getMessage(),e);
		} finally {
			try {
				if (br != null) {
					br.close();
				} else if (file != null) {
					file.close();
				}
			} catch (IOException e) {
				Log.d(StaUtils.class.getSimpleName(), e.getMessage(),e);
			}
		}


		return version;

	}

	public static String getCSCVersion(Context context) {

		// Returns the value saved by setCSCVersion, or "" when it was never saved.
		SharedPreferences prefs = context.getSharedPreferences("content_info", 0);

		return prefs.getString("cscVersion", "");

	}


	public static void setCSCVersion(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("content_info", 0);

		Editor editor = prefs.edit();
		// Stores whatever getCurrentCSCVersion returns, so "" is stored when the file could not be
		// read.
		editor.putString("cscVersion",  getCurrentCSCVersion());
		editor.commit();
	}

	public static boolean isStringNullorEmpty(String s)
	{
		if(s ==null|| "".equals(s))
			return true;
		return false;
	}

	/**
	 * Set and store in preference if retailmedia was downloaded in full
	 * @param isDownloaded
	 * @param context
	 */
	public static void setRetailMediaDownloaded(boolean isDownloaded, Context context)
	{
		Log.d(StaUtils.class.getSimpleName(),"SET RETAILMEDIA DOWNLOADED TO--> "+isDownloaded);
		// Uses its own preference file, which getRetailMediaDownloaded reads back.
		SharedPreferences sharedPreferences = context.getSharedPreferences("prefRetailMediaDownloaded",0);
		Editor prefEditor = sharedPreferences.edit();
		prefEditor.putBoolean("isRetailmediaDownloaded", isDownloaded);
		prefEditor.commit();

	}
	/**
	 * Read from preferences if retailmedia has been downloaded fully
	 * @param context
	 * @return
	 */
	public static boolean getRetailMediaDownloaded(Context context)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("prefRetailMediaDownloaded",0);
		// Defaults to true, so a device that never stored the flag is treated as fully downloaded.
		boolean isDownloaded = sharedPreferences.getBoolean("isRetailmediaDownloaded",true);
		Log.d(StaUtils.class.getSimpleName(), "GET RETAILMEDIA DOWNLOADED VALUE:--> " + isDownloaded);
		return isDownloaded;
	}

	/**
	 *
	 * @param contentList
	 * @return packagePresent
	 */
	public static boolean isContentsContainsPackage(ArrayList<Contents> contentList){
		// The list must not be null; an empty list gives false. The loop stops at the first item
		// whose type is exactly "package".
		boolean packagePresent = false;
		if(contentList.size() > 0)
			for(Contents contents:contentList)
				if("package".equals(contents.getType())){
					packagePresent = true;
					break;
				}

		return packagePresent;
	}

	/**
	*	make an app's cache/data not clearable in applicaiton setting of system ui
	*/
	public static boolean setApplicationForceStopDisable(Context context, boolean disable, String packageName)
	{
		boolean isDone = false;

		// A null package name returns false without touching the policy service.
		if (packageName != null) {

			List<String>  pkglist = new ArrayList<String>();
			pkglist.add(packageName);

			EnterpriseDeviceManager edm = (EnterpriseDeviceManager)context.getSystemService("enterprise_policy");
			EnterpriseSdkVersion version = edm.getEnterpriseSdkVer();

			// On enterprise SDK 2, 2.1 and 2.2 no policy is changed, yet true is returned, so
			// callers see the same result as a successful change.
			if(version == EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2 || version == EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_1 || version == EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_2){
				Log.w(StaUtils.class.getSimpleName(), "this platform does not supprot ForceStopBlackList - " + version);
				isDone = true;
			}
			else{
				ApplicationPolicy sApp = edm.getApplicationPolicy();
				try
				{
					// Disabling puts the package on the clear-cache, clear-data and force-stop
					// blacklists; enabling removes it in the reverse order. Only the last call's
					// boolean becomes the result. A SecurityException from any call gives false,
					// and calls already made are not undone.
					if(disable)
					{
						sApp.addPackagesToClearCacheBlackList(pkglist);
						sApp.addPackagesToClearDataBlackList(pkglist);
						isDone = sApp.addPackagesToForceStopBlackList(pkglist);
					}
					else
					{
						sApp.removePackagesFromForceStopBlackList(pkglist);
						sApp.removePackagesFromClearDataBlackList(pkglist);
						isDone = sApp.removePackagesFromClearCacheBlackList(pkglist);
					}
				}
				catch(SecurityException e)
				{
					Log.e(StaUtils.class.getSimpleName(), "SecurityException: \n" + e.getMessage(), e);
					isDone = false;
				}
			}
		}

		return isDone;
	}

	/**
		get the stored number of times registered
	 */
	public static int getNumofTimesRegistered(Context context)
	{
		// Returns 0 when nothing has been stored. setNumofTimesRegistered overwrites the value
		// rather than adding to it, so callers must pass the new total.
		SharedPreferences sharedPreferences = context.getSharedPreferences("registration_prefs",0);
		return sharedPreferences.getInt("num_of_times_registered", 0);
	}


	/**
		store the number of times registered
	 */
	public static void setNumofTimesRegistered(Context context, int regTimes) {

		SharedPreferences prefs = context.getSharedPreferences("registration_prefs", 0);
		Editor editor = prefs.edit();
		editor.putInt("num_of_times_registered", regTimes);
		editor.commit();
	}

	/**
		read from preferences whether RetailMedia is already decrypted
	 * @param context
	 * @return
	 */
	public static boolean getIsDecrypted(Context context) {
		// Defaults to false. The flag lives in "registration_prefs" next to the registration
		// count, and setIsDecrypted writes it synchronously with commit.
		SharedPreferences sharedPreferences = context.getSharedPreferences("registration_prefs",0);
		return sharedPreferences.getBoolean("is_already_decrypted",false);

	}

	/**
		store in preferences whether RetailMedia is already decrypted
	 * @param context
	 * @param isDecrpyted
	 */
	public static void setIsDecrypted(Context context, boolean isDecrpyted) {
		SharedPreferences prefs = context.getSharedPreferences("registration_prefs", 0);
		Editor editor = prefs.edit();
		editor.putBoolean("is_already_decrypted", isDecrpyted);
		editor.commit();
	}

}
