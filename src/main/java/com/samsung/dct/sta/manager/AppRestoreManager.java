/*
 * Handles demo app state through the enterprise ApplicationPolicy. onBackup records the installed
 * non-system apps, other than this one and stub apps, plus scheduled packages, and blocks their
 * uninstall. onRestore builds a keep set from this app, the retail demo app, fixed platform
 * packages, OBB-installed apps, the recorded list and overlay-theme apps. It then clears downloads
 * not owned by kept packages, uninstalls other non-system, non-stub apps when USE_DELETE_APKS is
 * set, wipes browser and memo data, and broadcasts a homepage URL.
 */
package com.samsung.dct.sta.manager;

import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.samsung.dct.sta.config.Config;
import com.samsung.dct.sta.manager.contents.ScheduleUtils;
import com.samsung.dct.sta.model.InstallInfoByUser;
import com.samsung.dct.sta.model.InstallInfoFromObb;
import com.samsung.dct.utils.FileUtils;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.StaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.DownloadFileFilter;

public class AppRestoreManager implements RestoreManager {

    private Context context;
    /**
     * Left null when the lookup in the constructor throws.
     */
    private EnterpriseDeviceManager enterpriseDeviceManager;

	/**
	 * Throwable is caught so that a missing or incompatible enterprise service, which may surface
	 * as an Error rather than an exception, is only logged.
	 */
	public AppRestoreManager(Context context) {
        this.context = context;
        try {
            enterpriseDeviceManager = (EnterpriseDeviceManager)
                    context.getSystemService("enterprise_policy");
        } catch (Throwable e) {
            Log.e("AppRestoreManager", "get EDM Failure." + e.getMessage(), e);
        }
    }

    @Override
    public void initManager() {
    }

    @Override
    public void deinitManager() {
    }

    @Override
    public void onRestore() {
        /*
         * 현장 설치 APK 목록
         */
        final List<String> fileList = InstallInfoByUser.getInstalledApks( context );
        // Packages that are never uninstalled; clearDownloadHistory also keeps downloads whose
        // notification package is in this set.
        final Set<String> ignoreSet = new HashSet<String>();
        // Browser and memo packages whose data is wiped at the end.
        final List<String> appList = new ArrayList<String>();

        ApplicationPolicy mAppPolicy = enterpriseDeviceManager.getApplicationPolicy();
        PackageManager packageManager = context.getPackageManager();

        String dctPkgName = context.getPackageName();
        // May be null when no retail demo package is installed; clearDownloadHistory drops the
        // null before building its query.
        String rdPkgName = StaUtils.getRetailDemoPackageName( context );
        ignoreSet.add(dctPkgName);
        ignoreSet.add(rdPkgName);
        ignoreSet.add("android");
        ignoreSet.add("com.android.nfc");
        ignoreSet.add("android.provider.Settings");
        ignoreSet.add("com.sec.android.inputmethod");
        ignoreSet.add("com.sec.android.fotaclient");
        ignoreSet.add("com.wssyncmldm");
        ignoreSet.add("com.sec.blueengine");
        ignoreSet.add("com.samsung.android.wms");
        ignoreSet.add("com.samsung.android.gearfitinstaller");
        ignoreSet.add("com.sec.android.weatherprovider");

        appList.add("com.sec.android.app.sbrowser");
        appList.add("com.android.browser");

        appList.add("com.sec.android.app.memo");
        appList.add("com.samsung.android.app.memo");

        List<String> files = InstallInfoFromObb.getInstalledApks( context );
        for( String f : files ) {
        	ignoreSet.add( f );
        }
        /*
         * 이전에 설치된 APK목록
         */
        ignoreSet.addAll(
        	fileList
        );

        // download 이력 삭제
        clearDownloadHistory( ignoreSet );
        // Downloads were cleared before this loop, so overlay apps added here are kept from
        // uninstall but not from download clearing. GET_PERMISSIONS fills requestedPermissions for
        // the check below.
        for (PackageInfo pi : packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {

            if( pi != null && pi.requestedPermissions != null ) {
	            for( String perm : Arrays.asList( pi.requestedPermissions ) ) {
	            	// A package requesting either overlay theme permission joins the keep set, so
	            	// theme packages survive the restore.
	            	if( perm.contains( "com.samsung.android.permission.SAMSUNG_OVERLAY_THEME" ) ||
	                    perm.contains( "com.samsung.android.permission.SAMSUNG_OVERLAY_COMPONENT" )) {
	                    ignoreSet.add( pi.packageName );
	                }
	            }
            }

            //System Appliation uninstall 방지
            if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                continue;

            //현장 설치 APK 삭제 방지
        	if( fileList.contains( pi.packageName ) ) {
                if( ignoreSet.contains( pi.packageName ) ) {
                    continue; //package 존재
                }

            } else {

		        //불필요 APK 삭제
                final boolean ALLOW_DELETE_APKS = Config.instance( context ).USE_DELETE_APKS;
		        if( ALLOW_DELETE_APKS &&
		        	    (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 &&
		        	        !ignoreSet.contains( pi.packageName ) &&
		        		        !isStubApp( pi.packageName ) ) {
		        	//uninstall
        	      uninstallApp( pi.packageName );
		        }
        	}
        }

        /*
         * App Data Wipe ( browser, memo )
         */
        for( String pkg : appList ) {
            mAppPolicy.wipeApplicationData(pkg);
        }

        /*
         * Homepage  변경
         */
        setHomepage();

    }

    /*
     * Homepage  변경
     */
    private void setHomepage() {
    	/*
    	 * 대상 URL 가져오기 ( 생성 )
    	 */
    	String url = "http://www.demo-home.example";

    	if( url != null) {
    		/*
    		 * Intent 생성
    		 */
    		Intent  intent = new Intent("android.intent.action.CSC_BROWSER_SET_HOMEPAGE");
    		intent.putExtra("homepage", url );
    		context.sendBroadcast( intent );

    		intent = new Intent("android.intent.action.OMADM_BROWSER_SET_HOMEPAGE");
    		intent.putExtra("homepage", url );
    		context.sendBroadcast( intent );
    	}

    }

    /**
     * Records non-system apps other than this one, leaving out stub apps, and blocks uninstalling
     * all of them, stubs included. Scheduled packages are also recorded and blocked.
     */
    @Override
    public void onBackup() {
        List<String>                 appList   = new ArrayList<String>();
        // Looks up its own device manager rather than using the field.
        EnterpriseDeviceManager     edm         = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        ApplicationPolicy           mAppPolicy  = edm.getApplicationPolicy();
        for(PackageInfo pi: context.getPackageManager().getInstalledPackages(0)){
            if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !pi.packageName.equals(context.getPackageName())) {
            	
            	// Stub Apps는 따로 저장하지 않는다.
            	if( !isStubApp( pi.packageName ) ) {
            		appList.add(pi.packageName);
            	}
            	
                mAppPolicy.setApplicationUninstallationDisabled( pi.packageName );
            }
        }

        // Scheduled package names from ScheduleUtils are blocked from uninstall and added to the
        // record; one that is also a non-system app appears twice in the list.
        for( String  packageName : ScheduleUtils.getInstalledpackages().values() ) {
        	Log.d("AppRestoreManager", "PackageName:"+packageName);
        	mAppPolicy.setApplicationUninstallationDisabled(packageName);
        }
        appList.addAll( ScheduleUtils.getInstalledpackages().values() );
        // Stored with InstallInfoByUser.setInstalledApks; onRestore reads getInstalledApks as the
        // list of apps to keep.
        InstallInfoByUser.setInstalledApks( context, appList );
    }
    @Override
    public void onInstall() {
    }

    /**
     * Asks ApplicationPolicy to uninstall the package, with false as the second argument. A false
     * result is only logged, while a SecurityException is logged and rethrown to the caller.
     */
    private void uninstallApp(String packageName) {
        final EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        final ApplicationPolicy applicationPolicy = edm.getApplicationPolicy();
        try {
            boolean result = applicationPolicy.uninstallApplication(packageName,false);
            if(result)
                Log.i("AppRestoreManager", String.format(" uninstall an application package(%s) is Success !!!", packageName));
            else
                Log.w("AppRestoreManager", String.format(" uninstall an application package(%s) is Failure !!!", packageName));
        } catch (SecurityException e) {
            Log.e("AppRestoreManager", "SecurityException: " + e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Changes the caller's set: com.android.vending is added, so it is also kept from uninstall,
     * and null is removed. Any exception is logged and ends the method.
     */
    private void clearDownloadHistory( Set<String> ignoreSet ) {
    	/*
    	 * Download History 삭제
    	 */
    	try {
			ContentResolver cr = context.getContentResolver();
			String keepPkg = "com.android.vending";
			ignoreSet.add( keepPkg );
			ignoreSet.remove(null); // no retail demo package installed
			String[] keepPkgs = ignoreSet.toArray(new String[0]);
			// One placeholder per kept package, bound to keepPkgs; with three packages the clause
			// reads notificationpackage NOT IN (?,?,?).
			String where = "notificationpackage NOT IN (" + TextUtils.join(",", Collections.nCopies(keepPkgs.length, "?")) + ")";
			cr.delete( Uri.parse("content://downloads/all_downloads")
					, where
					, keepPkgs
			);
			cr.delete( Uri.parse("content://sisodownloads/sisodownloads")
					, where
					, keepPkgs
			);

			/*
			 * Download 폴더 파일 삭제
			 */
			File[] downloadFiles = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS
				).listFiles(new DownloadFileFilter(this));

			// DownloadFileFilter decides which entries of the public Download folder are removed;
			// listFiles gives null when the folder is missing or unreadable.
			if( downloadFiles == null ) {
				Log.e("AppRestoreManager", "can not found Download directory" );
				return;
			}

			// Folders are removed with their contents through FileUtils.deleteDirectory; the
			// result of a plain file delete is not checked.
			for( File f : downloadFiles ) {
				if( f.isDirectory() ) {
					FileUtils.deleteDirectory( f.getAbsolutePath() );

				} else {
					f.delete();

				}
			}

        } catch ( Exception e) {
        	Log.e("AppRestoreManager", "clearDownloadHistory is fail!"+e.getMessage(), e );

        }
    }

    /**
     * Matches the name against Config.STUB_APPS one entry at a time; stub apps are neither
     * recorded by onBackup nor uninstalled by onRestore.
     */
    private boolean isStubApp( String packageName ) {

        boolean res = false;
        String[] stubApps = Config.instance(context).STUB_APPS;

        for( String s : stubApps ) {
        	if( s.equals( packageName ) ) {
        		res = true;
        		break;
        	}
        }

        return res;
    }
}
