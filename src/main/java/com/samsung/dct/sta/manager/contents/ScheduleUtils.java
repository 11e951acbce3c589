/*
 * Applies the start and end dates of the stored manifest's contents to the files on the device.
 * showContent hides content whose start date is still ahead: it moves the file into the dated
 * folder, drops its .Patch backup and uninstalls its APK. Content that has started is copied back
 * from backup into RetailMedia on a worker thread, or, for an APK, installed and protected from
 * removal. hideContent deletes files and uninstalls APKs whose end date has passed. The two
 * methods share the static installedPackages map, which showContent fills and hideContent drains,
 * and both finish by broadcasting a media scan.
 */
package com.samsung.dct.sta.manager.contents;

import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Context;
import android.util.Log;

import com.samsung.dct.sta.StaPath;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.model.ContentManifest;
import com.samsung.dct.sta.model.Contents;
import com.samsung.dct.sta.service.RetailMediaInstaller;
import com.samsung.dct.utils.FileUtils;
import com.samsung.dct.utils.StaUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import unnamed.FileCopyTask;

public class ScheduleUtils {
	private static final String logTag = ScheduleUtils.class.getSimpleName();

	/**
	 * Eager singleton; all state lives in static fields, so the instance only gives callers an
	 * object to call showContent and hideContent on.
	 */
	private static final ScheduleUtils instance = new ScheduleUtils();

	/**
	 * Maps a content filename to the package name of the APK that showContent installed for it. It
	 * is held in memory only, so after a process restart it starts empty and the uninstall
	 * branches find no package and do nothing.
	 */
	private static final Map<String, String> installedPackages = new HashMap<String, String>();

	/**
	 * Assigned by initEnterpriseDeviceManager on each showContent call; if the lookup throws, the
	 * field keeps its previous value.
	 */
	private static EnterpriseDeviceManager enterpriseDeviceManager;

	public static String getLogTag() {
		return logTag;
	}

	private ScheduleUtils() {
	}

	public static ScheduleUtils getInstance() {
		return instance;
	}

	public void showContent(Context context) {
		Log.d(logTag, "======SHOW CONTENTS=======");
		CMHelper databasehandler = new CMHelper(context);

		// Index of the last stored manifest, or -1 when none exists. In that case the per-content
		// pass is skipped, but the .Patch copy and the media scan below still run.
		int manifestId = databasehandler.getContentManifestInfoList().size() - 1;
		if (manifestId >= 0) {
			ContentManifest contentMn = databasehandler
					.getContentManifestInfoList().get(manifestId);
			String version_uuid = contentMn.getManifestUuid();
			Log.d(logTag, "Latest Manifest UUID"
					+ version_uuid);

			ArrayList<Contents> existingContentList = databasehandler.getContentManifestInfo()
					.getContents();
			// Must run before the loop, because the APK branch uses enterpriseDeviceManager.
			initEnterpriseDeviceManager(context);
			// Today at local midnight, so start dates are compared by day only.
			Date currentDate = getCurrentDate();
			for (Contents content : existingContentList) {
				Log.d(logTag, "Checking Content start date:"
						+ content.getFilename());
				Date parsed = convertToDate(content.getStartDate());
				String filename = content.getFilename();
				// Together the two tests mean "start date strictly after today". A start date of
				// tomorrow takes this branch and stays hidden. A start date of today equals
				// currentDate and falls through to deployment. A string that fails to parse gives
				// null and also deploys.
				if (parsed != null && !parsed.equals(currentDate) && !parsed.before(currentDate)) {
					/*
					 * The start date lies in the future: keep the content hidden until then
					 */
					/**
					 * APK uninstall
					 */
					if(Contents.TYPE.APK.getType().equals(content.getType())){
						// A package is known only if showContent installed it earlier in this
						// process.
						String packageName = installedPackages.get(content.getFilename());
						if(packageName != null) {
							Log.d(logTag,
									"Uninstalling packagename:" + packageName);
							RetailMediaInstaller.uninstallApplication(packageName, context);
						}
					}
					
					/**
					 * Move the files from RetailMedia folder to the dated folder
					 */
					if (FileUtils.isFileinRetailMediaFolder(content) || !DownloadState.DONE.toString().equals(content.getDownloadState()) ) {
						Log.d(logTag, "File is  in Retail Media Folder: "
								+ filename);
						/**
						 * Move
						 */
						String sourceFile = FileUtils.getRetailMediaFilePath(content);
						Log.d(logTag, "Start date is not yet started so place in HiddenRetailMedia"+sourceFile);
						String destinationFile=  FileUtils.getFilePathFromContent(content,StaPath.DATED_RETAILMEDIA_FOLDER);
						Log.d(logTag, "Moving file from"+sourceFile + " to "+destinationFile);
						File sFile = new File(sourceFile);
						if (sFile.exists()) {
							StaUtils.moveFile(sFile, new File(destinationFile));
						}
					}
					
					/**
					 * Remove the file from the backup folder
					 */
					
					if ( FileUtils.isFileinBackupFolder(content,StaPath.PATCH_DST_PATH) || !DownloadState.DONE.toString().equals(content.getDownloadState())) {
						Log.d(logTag, "File is  in .Patch Media Folder: "
								+ filename);
						String sourceFile = FileUtils.getBackupFilePath(content, StaPath.PATCH_DST_PATH);
						Log.d(logTag, "Deleting.. "+sourceFile);
						
						FileUtils.deleteFile(sourceFile);
					}
					// Skips deployment for content that is not yet due.
					continue;
				}
				Log.d(logTag,
						"Start Date is equal to Current Date||Start Date is before the Current Date||Start Date is not given");
				Log.d(logTag, "Start scheduled deployment for Content:"
						+ filename);
				
				/*
				 * Copy the backup file into the RetailMedia folder on a separate thread
				 */
				if(!Contents.TYPE.APK.getType().equals(content.getType()) && !Contents.TYPE.PACKAGE.getType().equals(content.getType())){

					String sourceFile = FileUtils.getBackupFilePath(content, StaPath.DATED_RETAILMEDIA_FOLDER);
					String sourceFile2 = FileUtils.getBackupFilePath(content, StaPath.PATCH_DST_PATH);
					String destinationFile = FileUtils.getRetailMediaFilePath(content);
					
					// Both backup locations are passed to the task. The copy runs on its own
					// thread, so it may still be in progress when this method sends the scan
					// intent.
					new Thread(new FileCopyTask(this, sourceFile,sourceFile2, destinationFile)).start();
				}					
				
				/*
				 * Install the apk and protect it from uninstall and force stop
				 */
				
				if(Contents.TYPE.APK.getType().equals(content.getType())){
					// Installation happens only when the APK is already present in the dated
					// folder.
					String apkFilePath = FileUtils.getFilePathFromContent(content,StaPath.DATED_RETAILMEDIA_FOLDER);
					if (new File(apkFilePath).exists()) {		
						RetailMediaInstaller.installApplication(apkFilePath, context);
						String packageName = RetailMediaInstaller.getPackageName(apkFilePath, context);
						Log.d(logTag,"Installed "+apkFilePath+" with packagename:"+packageName);
						// Recording the package lets a later hide or reschedule uninstall it by
						// filename.
						installedPackages.put(content.getFilename(),packageName);
						// Relies on enterpriseDeviceManager having been set by the call before the
						// loop.
						enterpriseDeviceManager.getApplicationPolicy()
								.setApplicationUninstallationDisabled(packageName);
						StaUtils.setApplicationForceStopDisable(context, true, packageName);
					}
				}
			}

		}
		Log.e(logTag, "showing undated backup files...");

		Log.e(logTag, "copying files from .Patch to RetailMedia folder");
		// Copies the entire .Patch folder, so undated backup files reach RetailMedia even when no
		// manifest is stored.
		FileUtils.copyDirectory(StaPath.PATCH_DST_PATH, StaPath.COPY_STORAGE_PATH);
		/*Media scanner added */
		ContentsUtils.sendMediaScanStartIntent(context);
	}

	private void initEnterpriseDeviceManager(Context context) {
		try {
			// Catching Throwable means a device without this system service only logs the failure.
			enterpriseDeviceManager = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
		} catch (Throwable localThrowable) {
			Log.e(logTag, "get EDM Failure.", localThrowable);
		}
	}
	

	public void hideContent(Context context) {
		Log.d(logTag, "======HIDE CONTENTS=======");
		CMHelper databasehandler = new CMHelper(context);
		int manifestId = databasehandler.getContentManifestInfoList().size() - 1;
		if (manifestId >= 0) {
			ContentManifest contentMn = databasehandler
					.getContentManifestInfoList().get(manifestId);
			String version_uuid = contentMn.getManifestUuid();
			Log.d(logTag, "Manifest UUID" + version_uuid);
			ArrayList<Contents> existingContentList = databasehandler.getContentManifestInfo()
					.getContents();

			for (Contents content : existingContentList) {
				Log.d(logTag, "Checking Content(if needs to be hidden):"
						+ content.getFilename());
				Date parsed = convertToDate(content.getEndDate());
				String filename = content.getFilename();
				// Recomputed for each content here, unlike showContent, which computes it once.
				Date currentDate = getCurrentDate();
				/*
				 * Hide the content if its end date has passed
				 */
				if (parsed != null && parsed.before(currentDate)) {
					Log.d(logTag, "Hiding Content:"
							+ filename);
					/**
					 * APK uninstall
					 */

					if (Contents.TYPE.APK.getType().equals(content.getType())) {
						// The entry is removed before the uninstall, so a later pass will not try
						// to uninstall the same package again.
						String packageName = installedPackages.get(content.getFilename());
						/**
						 * Remove the apk from installedPackages list
						 */
						installedPackages.remove(content.getFilename());
						if(packageName != null) {
							Log.d(logTag,
									"Uninstalling packagename:" + packageName);
							RetailMediaInstaller.uninstallApplication(packageName, context);
						}
					}

					if (FileUtils.isFileinRetailMediaFolder(content)) {
						Log.d(logTag,
								"File is  in Retail Media Folder: " + filename);
						/**
						 * Delete
						 */
						String sourceFile = FileUtils
								.getRetailMediaFilePath(content);
						Log.d(logTag, "Deleting.. " + sourceFile);
						FileUtils.deleteFile(sourceFile);

					}
					// Presence is checked in the .Patch backup folder, but the path deleted is the
					// one from getDotPatchFile, and only if that file exists.
					if (FileUtils.isFileinBackupFolder(content,StaPath.PATCH_DST_PATH)) {
						Log.d(logTag,
								"File is  in .RetailMedia Folder: " + filename);
						/**
						 * Delete only if the patch file exists 
						 */
						String sourceFile = FileUtils
								.getDotPatchFile(content);
						File destFile = new File(sourceFile);
						if(destFile.exists())
						FileUtils.deleteFile(sourceFile);

					}
				}
			}
		}
		ContentsUtils.sendMediaScanStartIntent(context);
	}

	/**
	 * @param dateString
	 * @return
	 */
	public static Date convertToDate(String dateString) {
		// Parses a day-only date at local midnight. This makes the result directly comparable with
		// getCurrentDate. On ParseException it logs and returns null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date parsed = null;

		try {
			parsed = sdf.parse(dateString);
			String formatted = sdf.format(parsed);
			Log.d(logTag, "Database Date:" + formatted);
		} catch (ParseException e) {
			Log.e(logTag, "Error Parsing date" + e.getLocalizedMessage());
		}
		return parsed;
	}
	
	public Date getCurrentDate(){
		// Formatting and then re-parsing today strips the time of day. Two calls on the same day
		// therefore return equal Dates. If the parse fails, the result is null.
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		Date parsed = null;
		Date currentDate = null;
		try {
			parsed = sdf.parse(sdf.format(date));
			currentDate = sdf.parse(sdf.format(date));
			String formatted = sdf.format(parsed);
			Log.d(logTag, "Current Date:" +formatted);
		} catch (ParseException e) {
			Log.e(logTag, "Error Parsing date" + e.getLocalizedMessage());
		}
		return currentDate;
	}

	public static Map<String, String> getInstalledpackages() {
		// Returns a copy, so callers cannot change the shared map.
		return new HashMap<String, String>(installedPackages);
	}

}
