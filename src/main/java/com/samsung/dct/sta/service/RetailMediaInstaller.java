/*
 * Installs retail demo content taken from expansion archives. install() may first stage
 * side-loaded main and patch files into the expansion save path. Unless only the patch changed, it
 * then removes earlier content and moves the archive trees into the destination folders through
 * copyFiles. Next it installs the APKs it finds through the enterprise ApplicationPolicy and
 * writes the installed packages, files and folders to install_info.xml, with versions in the
 * content_info preferences. uninstall() reverses this from the recorded lists. The list fields are
 * per-call state that install() recreates, so copyFiles and installApksInDirectory add to them
 * only during an install() call.
 */
package com.samsung.dct.sta.service;

import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;

import com.google.android.vending.expansion.downloader.Helpers;
import com.samsung.dct.sta.StaPath;
import com.samsung.dct.sta.expansion.ApkxVersions;
import com.samsung.dct.sta.model.AppBackupInfo;
import com.samsung.dct.sta.model.FileBackupInfo;
import com.samsung.dct.sta.model.InstallInfoFromObb;
import com.samsung.dct.sta.model.RetailInstalledInfo;
import com.samsung.dct.sta.service.installer.RetailMediaInstallerCallback;
import com.samsung.dct.utils.ApkFileFilter;
import com.samsung.dct.utils.FileUtils;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.StaUtils;
import com.samsung.dct.utils.Zip4jExpansionSupport.ExpansionFileFilter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class RetailMediaInstaller {
	/**
	 * When true, copyFiles renames each source file into place instead of copying it;
	 * DELETE_SOURCE makes copyFiles delete each source subdirectory after recursing into it.
	 */
	protected static final boolean USING_MOVE_FILE = true;
	protected static final boolean DELETE_SOURCE = true;

	protected String carrierName;
	protected Context ctxt;

	/**
	 * Used at the end of install() to register DEFAULT_STORAGE_PATH with the media provider.
	 */
	private RetailMediaScanner mediaScanner;

	/**
	 * Filled during install(): appList holds package names, fileList and folderList hold paths
	 * rebased onto DEFAULT_STORAGE_PATH, and all four are serialized into install_info.xml.
	 */
	protected List<String> appList;
	protected List<String> fileList;
	protected List<String> folderList;
	protected List<String> mp4List;

	public RetailMediaInstaller(Context ctxt) {
		this.ctxt = ctxt;
		mediaScanner = new RetailMediaScanner(ctxt);
	}

	public void install(String encryptKey, String PrivateKey, RetailMediaInstallerCallback callback) throws IOException {
		// Stored as isSideLoaded in content_info; it becomes true only when a local update file
		// was found.
		boolean sideLoad = false;
		appList = new ArrayList<String>();
		fileList = new ArrayList<String>();
		folderList = new ArrayList<String>();
		mp4List = new ArrayList<String>();
		// The callback is optional, so every notification is guarded by a null check.
		if (callback != null) {
			callback.onStartCopyObb();
		}

		// Removes copies of this app's own APK from the public Downloads folder before any staging
		// begins.
		deleteApkFile();

		// On a patch-only update, the previously recorded packages and contents seed the lists.
		// The new record then still covers the main archive's content, and the full uninstall
		// further down is skipped.
		boolean isContentsUpdatedPatchOnly = StaUtils.isContentsUpdatedPatchOnly(ctxt);
		if (isContentsUpdatedPatchOnly) {
			appList = InstallInfoFromObb.getInstalledApks(ctxt);
			fileList = InstallInfoFromObb.getInstalledContents(ctxt);
		}

		File mainf = new File("" + StaPath.DOWNLOAD_FILE_PATH + "RetailMedia.main");
		File patchf = new File("" + StaPath.DOWNLOAD_FILE_PATH + "RetailMedia.patch");
		boolean isMainInUpdateFilePath = StaUtils.isMainInUpdateFilePath(ctxt);
		boolean isPatchInUpdateFilePath = StaUtils.isPatchInUpdateFilePath(ctxt);
		// If either archive is flagged in the update path, the files under DOWNLOAD_FILE_PATH are
		// moved. Otherwise the sources switch to the microSD card and are copied, leaving the card
		// files in place. For example, with only the patch flagged, only RetailMedia.patch is
		// moved to getPatchFilePath().
		if (StaUtils.hasLocalUpdateFile(ctxt)) {
			sideLoad = true;
			String sdpath = FileUtils.getMicroSDCardDirectory();
			boolean isDownload = false;
			if (isMainInUpdateFilePath || isPatchInUpdateFilePath ) {

			}
			else {
				isDownload = true;
				mainf = new File("" + sdpath + File.separator + "RetailMedia.main");
				patchf = new File("" + sdpath + File.separator + "RetailMedia.patch");
			}
			// The expansion save directory must exist before either file is copied or moved into
			// it.
			new File(Helpers.getSaveFilePath(ctxt)).mkdirs();
			if (isMainInUpdateFilePath) {
				String nmf = getMainFilePath();
				File nf = new File(nmf);
				if (isDownload) {
					// Deleting the target first makes the copy write a fresh file instead of
					// reusing an old one.
					nf.delete();
					FileUtils.copyFile(mainf, nf);
				} else {
					moveFile(mainf, nf);
				}
			}

			if (isPatchInUpdateFilePath) {
				String npf = getPatchFilePath();
				File nf = new File(npf);
				if (isDownload) {
					nf.delete();
					FileUtils.copyFile(patchf, nf);
				}else{
					moveFile(patchf, nf);
				}
			}
		}

		// On a full reinstall, the earlier apps and files are removed before the new ones are laid
		// down.
		if (StaUtils.isContentsInstalled(ctxt) && !isContentsUpdatedPatchOnly) {
			uninstall();
		}

		String externalPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		String externalStoragePath = Environment.getExternalStorageDirectory().toString();
		// The storage root is cut off the downloads path and the remainder is appended to
		// MIRROR_PATH. For example, a downloads path of root plus "/Download" gives MIRROR_PATH +
		// "/Download".
		String resolveExternalPath = StaPath.MIRROR_PATH + externalPath.substring(externalStoragePath.length());

		// Extraction always runs for a non-system install; a system install runs it only when an
		// OBB file is present.
		if (!StaUtils.isSystemApplication(ctxt) || StaUtils.hasObbFile(ctxt)) {
			// recover system privilege storage/emulated paths when reinstalling system app.
			if (StaUtils.isSystemApplication(ctxt)) {
				File dstDir = new File(StaPath.DEFAULT_DST_PATH);
				File stDir = new File(StaPath.COPY_STORAGE_PATH);
				// The restore runs only when the destination tree is gone but the storage copy
				// still exists. It restores from COPY_STORAGE_PATH_SYSTEM, drops that copy, and
				// rebuilds COPY_STORAGE_PATH as a mirror of the restored tree.
				if (!dstDir.exists() && stDir.exists()) {
					FileUtils.makeDirectory(StaPath.DEFAULT_DST_PATH);
					FileUtils.restoreDirectory(StaPath.COPY_STORAGE_PATH_SYSTEM, StaPath.DEFAULT_DST_PATH);
					FileUtils.deleteDirectory(StaPath.COPY_STORAGE_PATH_SYSTEM);
					FileUtils.makeDirectory(StaPath.COPY_STORAGE_PATH);
					FileUtils.copyDirectory(StaPath.DEFAULT_DST_PATH, StaPath.COPY_STORAGE_PATH);
				}
			}

			// Ensures the destination exists even when neither archive is flagged for this run.
			File dstDir = new File(StaPath.DEFAULT_DST_PATH);
			if (!dstDir.exists()) {
				FileUtils.makeDirectory(dstDir.getAbsolutePath());
			}

			// A new main archive wipes the destination, its storage mirror and the patch
			// destination, so no patch tree is left beside new main content.
			if (isMainInUpdateFilePath) {
				File dstDir1 = new File(StaPath.DEFAULT_DST_PATH);
				File dstDir2 = new File(StaPath.COPY_STORAGE_PATH);
				if (dstDir1.exists()) {
					FileUtils.deleteDirectory(StaPath.DEFAULT_DST_PATH, true);
				}

				if (dstDir2.exists()) {
					FileUtils.deleteDirectory(StaPath.COPY_STORAGE_PATH, true);
				}

				File patchDstDir = new File(StaPath.PATCH_DST_PATH);
				if (patchDstDir.exists()) {
					FileUtils.deleteDirectory(StaPath.PATCH_DST_PATH, true);
				}
				dstDir1.mkdir();
				dstDir2.mkdir();
				copyFiles(StaPath.DEFAULT_DST_PATH, getMainFilePath(), encryptKey, PrivateKey, ExpansionFileFilter.MAIN_ONLY);
				// Mirrors the fresh destination into COPY_STORAGE_PATH, the same copy the restore
				// branch above reads from.
				FileUtils.copyDirectory(StaPath.DEFAULT_DST_PATH, StaPath.COPY_STORAGE_PATH);
			}

			if (isPatchInUpdateFilePath) {
				File patchDstDir = new File(StaPath.PATCH_DST_PATH);
				if (patchDstDir.exists()) {
					FileUtils.deleteDirectory(StaPath.PATCH_DST_PATH, true);
				}
				patchDstDir.mkdir();
				copyFiles(StaPath.PATCH_DST_PATH, getPatchFilePath(), encryptKey, PrivateKey, ExpansionFileFilter.PATCH_ONLY);
				// Patch content is copied into COPY_STORAGE_PATH on top of the main mirror, so the
				// mirror holds both.
				FileUtils.copyDirectory(StaPath.PATCH_DST_PATH, StaPath.COPY_STORAGE_PATH);
			}
			if (callback != null) {
				callback.onStartExtractObb();
				callback.onStartInstallApplication();
			}
			// Installs every accepted APK under the app's apk path in sorted order, then removes
			// that directory.
			installApksInDirectory(StaUtils.getApkPath(ctxt));
			FileUtils.deleteDirectory(StaUtils.getApkPath(ctxt));
		}

		// Passing through a HashSet drops duplicates, for example a package recorded by the
		// earlier install and added again now. The original order is lost.
		appList = new ArrayList<String>(new HashSet<String>(appList));
		fileList = new ArrayList<String>(new HashSet<String>(fileList));

		AppBackupInfo appBackupInfo = new AppBackupInfo();
		appBackupInfo.setAppications(appList);

		FileBackupInfo fileBackupInfo = new FileBackupInfo();
		fileBackupInfo.setFiles(fileList);
		fileBackupInfo.setDirs(folderList);
		fileBackupInfo.setMp4s(mp4List);

		RetailInstalledInfo installInfo = new RetailInstalledInfo();
		installInfo.setInstalledApk(appBackupInfo);
		installInfo.setInstalledFile(fileBackupInfo);

		// A write failure is only logged; the preferences update and the media scan still run.
		try {
			Serializer serializer = new Persister();
			File saveFile = new File(ctxt.getFileStreamPath("sta"), "install_info.xml");
			serializer.write(installInfo, saveFile);
		} catch (Exception e) {
			Log.e("RetailMediaInstaller", "install Info File Write Failed !!", e);
		}

		// save installed content versions and side-load flag
		SharedPreferences contentInfo = ctxt.getSharedPreferences("content_info", 0);
		SharedPreferences.Editor editor = contentInfo.edit();
		editor.putInt("apkxVersion", ApkxVersions.MAIN);
		editor.putInt("apkxPatchVersion", ApkxVersions.PATCH);
		editor.putBoolean("isSideLoaded", sideLoad);
		editor.commit();

		// register play contents to media provider.
		mediaScanner.scanPath(StaPath.DEFAULT_STORAGE_PATH);
	}

	/**
	 * Builds the expansion file name for the patch version (main flag false) and resolves it under
	 * the expansion save path; getMainFilePath does the same for the main version.
	 */
	private String getPatchFilePath() {
		String patchFile = Helpers.getExpansionAPKFileName(ctxt, false, ApkxVersions.PATCH);
		return Helpers.generateSaveFileName(ctxt, patchFile);
	}

	private String getMainFilePath() {
		String mainFile = Helpers.getExpansionAPKFileName(ctxt, true, ApkxVersions.MAIN);
		return Helpers.generateSaveFileName(ctxt, mainFile);
	}

	/**
	 * Runs only if content is recorded as installed. It uninstalls the recorded packages, deletes
	 * the recorded files, cleans the storage path and the appcontent folder, then clears
	 * content_info and deletes the install record and config. The preferences are cleared only
	 * after the deletions, because the installed flag they may back is what guards this method.
	 */
	public void uninstall() {
		if (StaUtils.isContentsInstalled(ctxt)) {
			SharedPreferences contentInfo = ctxt.getSharedPreferences("content_info", 0);

			// uninstall applications.
			for (String packageName : InstallInfoFromObb.getInstalledApks(ctxt)) {
				uninstallPackge(packageName);
			}

			// delete installed contents
			for (String path : InstallInfoFromObb.getInstalledContents(ctxt)) {
				File f = new File(path);
				f.delete();
			}
			FileUtils.cleanUpDirectory(StaPath.DEFAULT_STORAGE_PATH);
			FileUtils.deleteDirectory(ctxt.getFilesDir().getAbsolutePath() + File.separator + "appcontent");

			SharedPreferences.Editor editor = contentInfo.edit();
			editor.clear();
			editor.commit();

			File installInfo = new File(ctxt.getFileStreamPath("sta"), "install_info.xml");
			installInfo.delete();

			File targetConfig = new File(ctxt.getFilesDir(), "sta" + File.separator + "config");
			if (targetConfig.exists())
				targetConfig.delete();
		} else {
			Log.i("RetailMediaInstaller", "can not find install infomation");
		}
	}

	/**
	 * Walks src and moves each file into dst under the same name. A file whose target already
	 * exists is not moved, but it is still recorded, and the final sweep deletes it from the
	 * source. Each recorded path drops as many leading characters as DEFAULT_DST_PATH has, so dst
	 * is expected to begin with that path. For example, DEFAULT_DST_PATH + "/img/a.jpg" is
	 * recorded as DEFAULT_STORAGE_PATH + "/img/a.jpg".
	 */
	protected void copyFiles(String dst, String src, String encryptKey, String PrivateKey, ExpansionFileFilter filter) throws IOException {
		File srcDirectory = new File(src);
		File dstDirectory = new File(dst);
		// Creates the target tree, including missing parents, when dst is not an existing
		// directory.
		if (!dstDirectory.isDirectory() || !dstDirectory.exists()) {
			dstDirectory.mkdirs();
		}
		String defPath = StaPath.DEFAULT_DST_PATH;
		int defPathLength = defPath.length();
		for (File srcFile : srcDirectory.listFiles()) {
			if (srcFile.isFile()) {
				File dstFile = new File(dst, srcFile.getName());
				if (!dstFile.exists()) {
					if (USING_MOVE_FILE) {
						srcFile.renameTo(dstFile);
					} else {
						FileUtils.copyFile(srcFile, dstFile);
					}
				}
				// record the path under the public storage path instead of the destination path
				String fileSaveName = dstFile.getAbsolutePath().substring(defPathLength);
				fileSaveName = StaPath.DEFAULT_STORAGE_PATH + fileSaveName;
				fileList.add(fileSaveName);
			} else if (srcFile.isDirectory()) {
				File dstFile = new File(dst, srcFile.getName());
				// The subdirectory is filled first and its emptied source deleted afterwards, so
				// each folder is recorded after its contents.
				copyFiles(dstFile.getAbsolutePath(), srcFile.getPath(), encryptKey, PrivateKey, filter);
				if (DELETE_SOURCE) {
					srcFile.delete();
				}
				String folderName = dstFile.getAbsolutePath().substring(defPathLength);
				folderName = StaPath.DEFAULT_STORAGE_PATH + folderName;
				folderList.add(folderName);
			}
		}
		// The sweep removes whatever is left in the source, such as files skipped because their
		// target existed. A directory that is not empty stays, because File.delete fails on it.
		for (File file : srcDirectory.listFiles()) {
			file.delete();
		}
	}

    /**
     * Sorting by path fixes the install order between runs. Subdirectories are recursed into only
     * if ApkFileFilter lets them through.
     */
    private void installApksInDirectory(String directoryPath) {
        File directory = new File(directoryPath);
        File[] apkFiles = directory.listFiles(new ApkFileFilter());
        if (apkFiles != null && apkFiles.length != 0) {
            Arrays.sort(apkFiles);
            for (File srcFile : apkFiles) {
                String path = srcFile.getAbsolutePath();
                File dstFile;
                // An APK under the public storage path is mapped to its twin under the destination
                // path, so the later delete removes that twin. Any other APK maps to itself.
                if (path.startsWith(StaPath.DEFAULT_STORAGE_PATH))
                    dstFile = new File(path.replace(StaPath.DEFAULT_STORAGE_PATH, StaPath.DEFAULT_DST_PATH));
                else
                    dstFile = srcFile;
                if (srcFile.isFile()) {
                    PackageInfo packageInfo = ctxt.getPackageManager().getPackageArchiveInfo(srcFile.getAbsolutePath(), 0);
                    if (packageInfo == null) {
                        Log.e("RetailMediaInstaller", (new StringBuilder("get package info Failed: ")).append(srcFile.getAbsolutePath()).toString());
                        dstFile.delete();
                        continue;
                    }
                    // Skips an archive of this app itself, so it never installs over its own
                    // package.
                    if (packageInfo.packageName.equals(ctxt.getPackageName())) {
                        dstFile.delete();
                        continue;
                    }
                    // The package is recorded before installation, so it is listed even when the
                    // install reports failure.
                    appList.add(packageInfo.packageName);
                    installPackageFile(srcFile.getAbsolutePath());
                    dstFile.delete();

                    // After each install, uninstalling the package is disabled; a
                    // SecurityException here is logged and the loop goes on.
                    EnterpriseDeviceManager edm = (EnterpriseDeviceManager) ctxt.getSystemService("enterprise_policy");
                    ApplicationPolicy appPolicy = edm.getApplicationPolicy();
                    try {
                        appPolicy.setApplicationUninstallationDisabled(packageInfo.packageName);
                    }
                    catch (SecurityException e) {
                        Log.e("RetailMediaInstaller", (new StringBuilder("setApplicationUninstallationDisabled Failed: ")).append(e.getMessage()).toString(), e);
                    }
                }
                else if (srcFile.isDirectory()) {
                    installApksInDirectory(srcFile.getAbsolutePath());
                }
            }
        }
    }

	/**
	 * Returns null when the archive cannot be parsed.
	 */
	public static String getPackageName(String packagePath, Context context) {
		PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(packagePath, 0);
		return packageInfo != null ? packageInfo.packageName : null;
	}

	/**
	 * Static counterpart of installPackageFile for callers that hold only a Context. Packages with
	 * either demo prefix, except the B2Provider one, go through replaceDemoApp. Any other package
	 * is updated if it is already installed and freshly installed if not. Only a SecurityException
	 * is caught here.
	 */
	public static void installApplication(String packagePath, Context context) {
		try {
		    EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
		    ApplicationPolicy appPolicy = edm.getApplicationPolicy();

		    PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(packagePath, 0);
		    Log.d("RetailMediaInstaller", "Package name: "+packageInfo.packageName);
		    Log.d("RetailMediaInstaller", "Package path: "+packagePath);
		    boolean updateMode = isPackageInstalled(packageInfo.packageName, context);
		    if((packageInfo.packageName.startsWith("kr.co.rightbrain.RetailMode")
		    		|| packageInfo.packageName.startsWith("kr.co.rightbrain.retailmode"))
		    		&& !packageInfo.packageName.startsWith("kr.co.rightbrain.RetailModeB2Provider")) {
		    	boolean succeeded = replaceDemoApp(appPolicy, packagePath, context);
		    	if (succeeded) {
					Log.i("RetailMediaInstaller",
							String.format((updateMode ? "update" : "install") + " an application package(%s) is Success !!!",
									packagePath));
				} else {
					Log.w("RetailMediaInstaller",
							String.format((updateMode ? "update" : "install") + " an application package(%s) is Failure !!!",
									packagePath));
				}
		    } else {
		    	boolean succeeded;
		    	if (!updateMode) {
		    		succeeded = appPolicy.installApplication(packagePath, false);
		    	} else {
		    		succeeded = appPolicy.updateApplication(packagePath);
		    	}

		    	if(succeeded) {
		    		Log.i("RetailMediaInstaller", String.format((updateMode ? "update" : "install")+" an application package(%s) is Success !!!", packagePath));
		    	} else {
		    		Log.w("RetailMediaInstaller", String.format((updateMode ? "update" : "install")+" an application package(%s) is Failure !!!", packagePath));
		    	}
		    }
		} catch (SecurityException e) {
		    Log.e("RetailMediaInstaller", "SecurityException: " + e.getMessage(), e);
		}
	}

	/**
	 * Instance form used by installApksInDirectory; its routing matches installApplication.
	 */
	private void installPackageFile(String packagePath) {
		try {
			EnterpriseDeviceManager edm = (EnterpriseDeviceManager) ctxt.getSystemService("enterprise_policy");
			ApplicationPolicy appPolicy = edm.getApplicationPolicy();

			PackageInfo packageInfo = ctxt.getPackageManager().getPackageArchiveInfo(packagePath, 0);
			boolean updateMode = isPackageInstalled(packageInfo.packageName);
			if((packageInfo.packageName.startsWith("kr.co.rightbrain.RetailMode")
					|| packageInfo.packageName.startsWith("kr.co.rightbrain.retailmode"))
					&& !packageInfo.packageName.startsWith("kr.co.rightbrain.RetailModeB2Provider")) {
				boolean succeeded = replaceDemoApp(appPolicy, packagePath);
				if (succeeded) {
					Log.i("RetailMediaInstaller",
							String.format((updateMode ? "update" : "install") + " an application package(%s) is Success !!!",
									packagePath));
				} else {
					Log.w("RetailMediaInstaller",
							String.format((updateMode ? "update" : "install") + " an application package(%s) is Failure !!!",
									packagePath));
				}
            } else {
		    	boolean succeeded;
				if (!updateMode) {
					succeeded = appPolicy.installApplication(packagePath, false);
				} else {
					succeeded = appPolicy.updateApplication(packagePath);
				}

				if (succeeded) {
					Log.i("RetailMediaInstaller", String.format((updateMode ? "update" : "install") + " an application package(%s) is Success !!!", packagePath));
				} else {
					Log.w("RetailMediaInstaller", String.format((updateMode ? "update" : "install") + " an application package(%s) is Failure !!!", packagePath));
				}
			}
		} catch (SecurityException e) {
			Log.e("RetailMediaInstaller", "SecurityException: " + e.getMessage(), e);
		}
	}

	/**
	 * Lifts the uninstall block that installApksInDirectory set before asking the policy to
	 * uninstall; the result is only logged.
	 */
	protected void uninstallPackge(String packageName) {
		EnterpriseDeviceManager edm = (EnterpriseDeviceManager) ctxt.getSystemService("enterprise_policy");
		ApplicationPolicy appPolicy = edm.getApplicationPolicy();

		try {
			edm.getApplicationPolicy().setApplicationUninstallationEnabled(packageName);
			if (appPolicy.uninstallApplication(packageName, false)) {
				Log.i("RetailMediaInstaller", String.format("uninstall an application package(%s) is Success !!!", packageName));
			} else {
				Log.w("RetailMediaInstaller", String.format("uninstall an application package(%s) is Failure !!!", packageName));
			}
		} catch (SecurityException e) {
			Log.e("RetailMediaInstaller", "SecurityException: " + e.getMessage(), e);
		}
	}

	/**
	 * Static counterpart of uninstallPackge with the same two-step order.
	 */
	public static void uninstallApplication(String packageName, Context context) {
		EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
		ApplicationPolicy appPolicy = edm.getApplicationPolicy();

		try {
			edm.getApplicationPolicy().setApplicationUninstallationEnabled(packageName);
			if (appPolicy.uninstallApplication(packageName, false)) {
				Log.i("RetailMediaInstaller", String.format("uninstall an application package(%s) is Success !!!", packageName));
			} else {
				Log.w("RetailMediaInstaller", String.format("uninstall an application package(%s) is Failure !!!", packageName));
			}
		} catch (SecurityException e) {
			Log.e("RetailMediaInstaller", "SecurityException: " + e.getMessage(), e);
		}
	}

	public void deleteApkFile() {
		String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
			deleteOwnApkFiles(downloadPath);
	}

	/**
	 * Checks only the top-level entries the filter accepts. An APK is deleted only when its parsed
	 * package name equals this app's own; an archive that cannot be parsed is logged and kept.
	 */
	private void deleteOwnApkFiles(String srcPath) {
		if (srcPath != null) {
			File checkFolder = new File(srcPath);
			if (checkFolder.exists()) {
				File[] directory = checkFolder.listFiles(new ApkFileFilter());
				if (directory != null && directory.length != 0) {
					for (File srcFile : directory) {
						if (srcFile.isFile()) {
							PackageInfo packageInfo = ctxt.getPackageManager().getPackageArchiveInfo(srcFile.getAbsolutePath(), 0);
							if (packageInfo == null) {
								Log.e("RetailMediaInstaller",
										"[deleteApkFile]get package info Failed: " + srcFile.getAbsolutePath());

							} else if (packageInfo.packageName.equals(ctxt.getPackageName())) {
									srcFile.delete();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a missing package; that is caught, logged,
	 * and turned into false.
	 */
	private boolean isPackageInstalled(String packagename) {
		PackageManager pm = ctxt.getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packagename, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("RetailMediaInstaller", e.getMessage(), e);
		}
		return installed;
	}

	private static boolean isPackageInstalled(String packagename, Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packagename, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("RetailMediaInstaller", e.getMessage(), e);
		}
		return installed;
	}

	/**
	 * Deletes dst first. Above Jelly Bean it copies and then deletes the source, returning early
	 * on an IOException so the source survives. An IndexOutOfBoundsException is printed, and the
	 * source is still deleted. On older releases it is a plain rename.
	 */
	private void moveFile(File src, File dst) {
		dst.delete();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			Log.d("RetailMediaInstaller", "move:" + src + "->" + dst);
			try {
				FileUtils.copyFile(src, dst);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			src.delete();
		} else {
			src.renameTo(dst);
		}
	}

	/**
	 * Reads the archive's signatures and then scans installed packages with the demo prefixes. Any
	 * package that is a different one, or the same one with signatures that do not match, is
	 * uninstalled if it is a user app and disabled if it is a system app. Either case forces a
	 * fresh install. For example, if the same package is installed with matching signatures,
	 * nothing is removed and updateApplication runs. If the signature differs, it is uninstalled
	 * and installApplication runs. Any uninstall result is overwritten by the install result.
	 */
	private static boolean replaceDemoApp(ApplicationPolicy appPolicy, String packagePath, Context context) {
		boolean result = false;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo info = packageManager.getPackageArchiveInfo(packagePath, PackageManager.GET_SIGNATURES);
		boolean updateMode = isPackageInstalled(info.packageName, context);
		for (PackageInfo installedApk : packageManager.getInstalledPackages(PackageManager.GET_SIGNATURES)) {
			if ((installedApk.packageName.startsWith("kr.co.rightbrain.RetailMode") ||
					installedApk.packageName.startsWith("kr.co.rightbrain.retailmode")) &&
					!installedApk.packageName.startsWith("kr.co.rightbrain.RetailModeB2Provider") &&
					(!installedApk.packageName.equals(info.packageName) ||
					compareSignatures(installedApk.signatures, info.signatures) != PackageManager.SIGNATURE_MATCH))
			{
				updateMode = false;

				if ((installedApk.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					appPolicy.setApplicationUninstallationEnabled(installedApk.packageName);
					result = appPolicy.uninstallApplication(installedApk.packageName, false);
					Log.i("RetailMediaInstaller", String.format("uninstall a demo app(%s)!!!", installedApk.packageName));
				}
				else
				{
					packageManager.setApplicationEnabledSetting(installedApk.packageName,
									PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
					Log.i("RetailMediaInstaller", String.format("disable a demo app(%s)!!!", installedApk.packageName));
				}
			}
		}

		if(!updateMode) {
			result = appPolicy.installApplication(packagePath, false);
			Log.i("RetailMediaInstaller", String.format("install a demo app(%s)!!!", packagePath));
		} else {
			result = appPolicy.updateApplication(packagePath);
			Log.i("RetailMediaInstaller", String.format("update a demo app(%s)!!!", packagePath));
		}
		return result;
	}

	/**
	 * Instance twin of the static replaceDemoApp, with the same scan, removal and install steps.
	 */
	private boolean replaceDemoApp(ApplicationPolicy appPolicy, String packagePath) {
		boolean result = false;
		PackageManager packageManager = ctxt.getPackageManager();
		PackageInfo info = packageManager.getPackageArchiveInfo(packagePath, PackageManager.GET_SIGNATURES);
		boolean updateMode = isPackageInstalled(info.packageName);
		for (PackageInfo installedApk : packageManager.getInstalledPackages(PackageManager.GET_SIGNATURES)) {
			if ((installedApk.packageName.startsWith("kr.co.rightbrain.RetailMode") ||
					installedApk.packageName.startsWith("kr.co.rightbrain.retailmode")) &&
					!installedApk.packageName.startsWith("kr.co.rightbrain.RetailModeB2Provider") &&
					(!installedApk.packageName.equals(info.packageName) ||
					compareSignatures(installedApk.signatures, info.signatures) != PackageManager.SIGNATURE_MATCH))
			{
				updateMode = false;

				if ((installedApk.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					appPolicy.setApplicationUninstallationEnabled(installedApk.packageName);
					result = appPolicy.uninstallApplication(installedApk.packageName, false);
					Log.i("RetailMediaInstaller", String.format("uninstall a demo app(%s)!!!", installedApk.packageName));
				}
				else
				{
					packageManager.setApplicationEnabledSetting(installedApk.packageName,
									PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
					Log.i("RetailMediaInstaller", String.format("disable a demo app(%s)!!!", installedApk.packageName));
				}
			}
		}

		if(!updateMode) {
			result = appPolicy.installApplication(packagePath, false);
			Log.i("RetailMediaInstaller", String.format("install a demo app(%s)!!!", packagePath));
		} else {
			result = appPolicy.updateApplication(packagePath);
			Log.i("RetailMediaInstaller", String.format("update a demo app(%s)!!!", packagePath));
		}
		return result;
	}

	/**
	 * Compares two signature arrays as sets, ignoring order and repeats. For example, [A,B] and
	 * [B,A,A] give SIGNATURE_MATCH, and two empty arrays also match. A null array yields one of
	 * the not-signed codes instead.
	 */
	static int compareSignatures(Signature[] s1, Signature[] s2) {
		if (s1 == null) {
			return s2 == null
				? PackageManager.SIGNATURE_NEITHER_SIGNED
				: PackageManager.SIGNATURE_FIRST_NOT_SIGNED;
		}
		if (s2 == null) {
			return PackageManager.SIGNATURE_SECOND_NOT_SIGNED;
		}

		HashSet<Signature> set1 = new HashSet<Signature>();
		for (Signature sig : s1) {
			set1.add(sig);
		}
		HashSet<Signature> set2 = new HashSet<Signature>();
		for (Signature sig : s2) {
			set2.add(sig);
		}
		// Both arrays must hold the same set of signatures.
		if (set1.equals(set2)) {
			return PackageManager.SIGNATURE_MATCH;
		}
		return PackageManager.SIGNATURE_NO_MATCH;
	}
}
