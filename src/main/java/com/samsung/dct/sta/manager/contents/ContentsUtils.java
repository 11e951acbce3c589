package com.samsung.dct.sta.manager.contents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.samsung.dct.sta.StaPath;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.model.ContentManifest;
import com.samsung.dct.sta.model.Contents;
import com.samsung.dct.sta.service.RetailMediaInstaller;
import com.samsung.dct.utils.FileUtils;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.StaUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.StorageCopier;

/**
 * Content sync helpers. Files are placed by start date: an empty start date means the live
 * contents folder, any other value means the dated folder.
 */
public class ContentsUtils {
	
	public static String TAG = ContentsUtils.class.getSimpleName();
	
	private static final String classTag = ContentsUtils.class
			.getSimpleName();

	/**
	 * Screensaver name
	 */
	public static String BASE_SCREENSAVER_NAME = "intro";
	public static String SCREENSAVER_MOVIE_FILE_EXT =".mp4";
	public static String SCREENSAVER_IMAGE_FILE_EXT = ".jpg";
	public static String NUMBER_SUFFIX_STRING_FORMAT = "_%02d";
	public static String SCREENSAVER_FOLDER_LOCATION = StaPath.GRMS_CONTENTS_ROOT_FOLDER +File.separator+"Livedemo_screensaver";
	public static String SCREENSAVER_FOLDER_LOCATION_BACKUP =StaPath.PATCH_DST_PATH +File.separator+"Livedemo_screensaver";
	public static String SCREENSAVER_FOLDER_LOCATION_DATED = StaPath.DATED_RETAILMEDIA_FOLDER +File.separator+"Livedemo_screensaver";
	
	/*
	 * Returns the first content in the database with the given download state
	 */
	
	public static Contents getContentFromDatabase(Context context,
			DownloadState info) {
		CMHelper databasehandler = new CMHelper(context);
		return databasehandler.getFirstContentWithDownloadState(info);
	}


	/*
	 * Reset skipped files so that they are downloaded again
	 */
	public static void resetStatesofSkippedFiles(Context context) {
		/* Switch database download state of skipped files to not_downloaded */
		CMHelper databasehandler = new CMHelper(context);
		databasehandler.switchDownloadState(DownloadState.SKIPPED, DownloadState.NOT_DOWNLOADED);
	}
	/**
	 * Chose the correct directory for downloading files
	 */
	public static String generateSavePath(Context context, Contents Obj) {
		 
		String use = Obj.getUse();
		String contentType = Obj.getType();
		// Stays empty for package, unknown types and unknown uses, so callers get "" rather than
		// null.
		String savePath = new String();
		String fileName = Obj.getFilename();

		// Reject any manifest file name with a directory part. The empty string returned here is
		// the same "no path" result as an unknown use or type. A null file name passes this check.
		if (fileName != null && !isPlainFileName(fileName)) {
			Log.e(TAG, "Invalid File Name in Manifest: " + fileName);
			return savePath;
		}

		String rootFolder = StaPath.GRMS_CONTENTS_ROOT_FOLDER;
		
		/** Dated Retail media Main/Patch */
		String startDate = Obj.getStartDate();
 		if( startDate == null || startDate.isEmpty()) {
 			rootFolder = StaPath.GRMS_CONTENTS_ROOT_FOLDER;

 		}else {
 			rootFolder = StaPath.DATED_RETAILMEDIA_FOLDER;		
		}

 		/**Experience*/
		if (use.equals("experience")) {
			/** Set the decrypted flag */
			StaUtils.setIsDecrypted(context, true);
			/* Video */
			if (contentType.equals("video")) {
				savePath = rootFolder + File.separator + "Video" + File.separator
						+ fileName;
			}
			/* Image */
			else if (contentType.equals("image")) {
				savePath = rootFolder + File.separator + "Image" + File.separator
						+ fileName;
			}
			/* Music */
			else if (contentType.equals("audio")) {
				savePath = rootFolder + File.separator + "Music" + File.separator
						+ fileName;
			}
			/* APK */
			else if (contentType.equals("apk")) {
				savePath = StaUtils.getApkPath(context) + File.separator + fileName;
			}
			/* Expansion File */
			else if (contentType.equals("package")) {
				Log.e(TAG,
						"ERROR: SAVEPATH WILL REMAIN NULL: Expansion file is being installed using 1.1 implementation.");

			} else {
				Log.e(TAG,
						"Invalid Experience Content Type in Manifest: "
								+ contentType);
			}
		}
		/** Screensaver */
		else if (use.equals("screensaver")) {
			/** Set the decrypted flag */
			StaUtils.setIsDecrypted(context, true);
			String screensaverFolderPath; 
			 
			if( startDate == null || startDate.isEmpty()) {
				screensaverFolderPath =SCREENSAVER_FOLDER_LOCATION + File.separator + BASE_SCREENSAVER_NAME;
 			}else {
				screensaverFolderPath = SCREENSAVER_FOLDER_LOCATION_DATED+File.separator+ BASE_SCREENSAVER_NAME;
			}
			
			savePath=getScreenSaverPath(Obj,screensaverFolderPath);

		}
		/** Retail Main/Patch */
		else if (use.equals("") && (fileName.endsWith(".main") || fileName.endsWith(".patch")) ) {
            // Workaround code for Multiple Register Issue - If Register initiated more than once
        	// Files would start appearing in hidden folder again from second Register Count
            Log.d(TAG, "Register Count " +StaUtils.getNumofTimesRegistered(context) + "Already decrypted 1" + StaUtils.getIsDecrypted(context) );                        
            // Only the first registration, and only before any content has set the decrypted flag,
            // saves into DOWNLOAD_FILE_PATH. The flag is set right away, so every later main or
            // patch file goes to the hidden path. Experience and screensaver contents set the same
            // flag, so one of them handled first also sends main and patch files to the hidden
            // path.
            if(StaUtils.getNumofTimesRegistered(context) == 1 && !StaUtils.getIsDecrypted(context)) {
                   savePath = StaPath.DOWNLOAD_FILE_PATH + fileName;
                   StaUtils.setIsDecrypted(context, true);
            } else {
                   savePath = StaPath.HIDDEN_RETAILMEDIAMAININCLUDED_DST_FILE_PATH + fileName;
            }
        } else {
			Log.e(TAG, "Invalid Use Value in Manifest: " + use);
		}
		return savePath;
	}

	/**
	 * True only for a bare name. For example, "a/b.mp4" gives getName "b.mp4", which is not equal,
	 * so it is rejected. "." and ".." are tested on their own because getName returns them
	 * unchanged.
	 */
	private static boolean isPlainFileName(String name) {
		return !".".equals(name) && !"..".equals(name)
				&& name.equals(new File(name).getName());
	}

	/**
	 * Builds folder + "_NN" + extension, and drops the original base name. For example, folder
	 * ".../intro", sequence "3" and file "clip.final.mp4" give ".../intro_03.mp4". "%02d" pads
	 * only to two digits, so 123 gives "_123".
	 */
	public static String getScreenSaverPath(Contents Obj, String folderName){
		String savepath = null;
		/**Add os sequence for screen saver*/
		Integer sequence = (Obj.getSequence() == null || Obj.getSequence().isEmpty()) ? null : Integer.valueOf(Obj.getSequence());
		if(sequence == null) {
			sequence = -1;
		}
		String numberSuffix = String.format(NUMBER_SUFFIX_STRING_FORMAT, sequence);
		String[] parts = Obj.getFilename().split("\\.");
		// The extension is the text after the last dot. A name without a dot becomes the whole
		// extension: "clip" gives ".../intro_03.clip".
		String extension = "."+parts[parts.length - 1]; 
		numberSuffix = (numberSuffix == "1")? "" : numberSuffix;
		savepath = folderName + numberSuffix + extension;

		return savepath;
	}
	
	/*
	 * Synchronizes the stored contents with the given remote manifest
	 */
	public static void updateMediaContents(Context context, ContentManifest remoteManifest) {
		CMHelper databasehandler1 = new CMHelper(context);
		ContentManifest contentManifest = databasehandler1.getContentManifestInfo();
		ArrayList<Contents> existingContentList = contentManifest.getContents();
		ArrayList<Contents> newContentList = remoteManifest.getContents();
		syncContents(context, existingContentList, newContentList);
		deleteRemovedFiles(context, existingContentList, newContentList);
		sendMediaScanStartIntent(context);
	}
	
	/**
	 * Sending a file Scan start intent
	 * 
	 * @param context
	 */

	public static void sendMediaScanStartIntent(Context context) {
		// Broadcasting media-mounted for the external storage root makes the media scanner rescan
		// it, so added and removed files show up in media apps.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
				.parse("file://" + Environment.getExternalStorageDirectory())));
	}

	/**
	 * Writes the new and changed contents of the new manifest to the database,
	 * copying already downloaded files where possible.
	 */
	private static void syncContents(Context context,
			List<Contents> existingContentList,
			List<Contents> newContentList) {
		CMHelper databasehandler = new CMHelper(context);
		int newLen = newContentList.size();
		int existingLen = existingContentList.size();
		boolean isUpdateNeeded = false;

		// Match codes against stored entries with the same hash: 0 none, 1 renamed or moved to
		// another use, 2 identical, 3 same name and use with other details changed, 4 screensaver
		// with a new sequence. Codes 2 and 4 stop the search. A later 3 replaces a 1, but a 1
		// never replaces a 3.
		for (int i = 0; i < newLen; i++) {
			int contentMatchType = 0;
			Contents newContent = newContentList.get(i);
			Contents existingContent = null;

			// The new hash must be non-null. existingContent ends as the last entry with the same
			// hash, which is not always the entry that set the code.
			String newhash = newContent.getHash();
			for (int j = 0; j < existingLen; j++) {
				if (newhash.equals(existingContentList.get(j).getHash())) {
					existingContent = existingContentList.get(j);
					if (newContent.equals(existingContent)) {
						contentMatchType = 2;
						break;
					} else if (newContent.getUse().equals(existingContent.getUse()) 
							&& "screensaver"
									.equalsIgnoreCase(existingContent.getUse())
							&& newContent.getFilename().equals(
									existingContent.getFilename()) 
							&& ( !existingContent.getSequence().equals(newContent.getSequence())
								)) 
										 {
						// Screen saver sequence got changed/file rename
						contentMatchType = 4;  // Delete the old and update the new sequence
						break;
					} 
						contentMatchType = (newContent.getFilename().equals(existingContent.getFilename())
								&& newContent.getUse().equals(existingContent.getUse())) ? 3 : (contentMatchType == 0) ? 1 : contentMatchType;
				} 
			}
			switch (contentMatchType) {
			case 0:
				/**
				 * CASE: When new content updates enter the database
				 */
				newContent.setDownloadState(DownloadState.NOT_DOWNLOADED
						.toString());
				databasehandler.insertContentDetails(newContent);
				break;
			case 1:
				/**
				 * CASE : When the content is renamed. Copy the already downloaded
				 * file to the new path
				 */
				if(DownloadState.DONE.toString().equals(existingContent.getDownloadState()) && isCorrectType(existingContent))
				{
 					String oldPath = generateSavePath(context, existingContent);
					String newPath = generateSavePath(context, newContent);
					try {
						FileUtils.copyFile(new File(oldPath), new File(newPath));
						newContent.setDownloadState(DownloadState.DONE
								.toString());
					} catch (IndexOutOfBoundsException e) {
						Log.e(classTag, e.getMessage(), e);
					} catch (IOException e) {
						Log.e(classTag, e.getMessage(), e);
					}
				}
				databasehandler.insertContentDetails(newContent);
				// The insert stores the new row as not downloaded: keep the copy's DONE.
				if (DownloadState.DONE.toString().equals(newContent.getDownloadState()))
					databasehandler.updateContents(newContent);
				isUpdateNeeded = true;
				break;
			case 2:
				/**
				 * CASE : When the contents are unchanged
				 */
				break;
			case 3:
				/**
				 * CASE : When the same file has changed details: update the
				 * database entry and keep its download state
				 */
				newContent.setDownloadState(existingContent.getDownloadState());
				databasehandler.updateContents(newContent);
				isUpdateNeeded = true;
				break;

			case 4:
				/**
				 * CASE : When the content Sequence for screensaver is renamed. Delete the
				 * old files and database entry and insert the new one
				 */
					FileUtils.deleteFile(FileUtils.getDotPatchFile(existingContent));
					FileUtils.deleteFile(FileUtils.getRetailMediaFilePath(existingContent));
					databasehandler.deleteContentByID(existingContent.getId());
					databasehandler.insertContentDetails(newContent);
					isUpdateNeeded = true;
				break;

			default:
				break;
			}
		}

		// Re-run scheduling: show first, then hide, so content whose end date has passed is
		// removed again after show restored it.
		if (isUpdateNeeded) {
			ScheduleUtils.getInstance().showContent(context);
			ScheduleUtils.getInstance().hideContent(context);
 		}

	}

	/**
	 * Deletes the files of contents that are no longer in the new manifest
	 */

	private static void deleteRemovedFiles(Context context,
			List<Contents> existingContentList,
			List<Contents> newContentList) {
		// Rows for removed contents are already deleted while the paths are collected, before any
		// file is removed.
		List<String> toDeleteFilelist = collectRemovedFilePaths(context, existingContentList, newContentList);
		/*
		 * Delete the files
		 */
		for (int i = 0; i < toDeleteFilelist.size(); i++) {
			File file = new File(toDeleteFilelist.get(i));
			Log.d(classTag, "deleting file: " + file.getAbsolutePath().toString());

			/*
			 * If file is an APK.
			 */
			String url = file.getName();
			// The package name is read from the APK file itself, so it has to be read before
			// file.delete removes the file.
			if (url != null && url.endsWith(".apk")) {
				/*
				 * Get the package name of the application and uninstall it. 
				 */
				String packageName = RetailMediaInstaller.getPackageName(file.getAbsolutePath(), context);
				Log.d(classTag, "Uninstalling packagename:"+packageName);
				if (packageName != null) {
					RetailMediaInstaller.uninstallApplication(packageName, context);
				}
			}
			// The result is ignored. A path that does not exist costs nothing.
			file.delete();
		}
		if(toDeleteFilelist.size() != 0) {
			ScheduleUtils.getInstance().showContent(context);
			ScheduleUtils.getInstance().hideContent(context);
		}
		
		sendMediaScanStartIntent(context);
	}

	private static List<String> collectRemovedFilePaths(Context context, List<Contents> existingContentList, 
			List<Contents> newContentList) {
		CMHelper databasehandler = new CMHelper(context);
		List<String> toDeleteFilelist = new ArrayList<String>();
		int oldLen = existingContentList.size();
		int newLen = newContentList.size();

		/*
		 * If new content Manifest is blank then delete all old contents
		 */
		if (newLen == 0) {
			// Every stored content counts as removed. Each content adds three paths: patch, retail
			// media and dated backup.
			for (int i = 0; i < oldLen; i++) {
				Contents content = existingContentList.get(i);
				toDeleteFilelist.add(FileUtils.getDotPatchFile(content));
				toDeleteFilelist.add(FileUtils.getRetailMediaFilePath(content));
				toDeleteFilelist.add(FileUtils.getBackupFilePath(content, StaPath.DATED_RETAILMEDIA_FOLDER));
				databasehandler.deleteContentByID(content.getId());
			}
		} else {
			/*
			 * Create a list of files to be deleted
			 */
			for (int i = 0; i < oldLen; i++) {
				Contents oldContent = existingContentList.get(i);
				boolean hasFound = false;
				for (int j = 0; j < newLen; j++) {
					Contents newContent = newContentList.get(j);
					// Kept if any new entry has the same file name and use. The hash plays no part
					// here, unlike in syncContents.
					if (oldContent.getFilename().equals(
							newContent.getFilename()) && newContent.getUse().equals(oldContent.getUse())) {
						hasFound = true;
						break;
					}
				}
				if (!hasFound) {
					toDeleteFilelist.add(FileUtils.getDotPatchFile(existingContentList.get(i)));
 					toDeleteFilelist.add(FileUtils.getRetailMediaFilePath(existingContentList.get(i)));
					toDeleteFilelist.add(FileUtils.getBackupFilePath(existingContentList.get(i), StaPath.DATED_RETAILMEDIA_FOLDER));
 					databasehandler.deleteContentByID(existingContentList.get(i)
							.getId());
				}
			}
		}
		return toDeleteFilelist;
	}

	/**
	 * Starts a background thread that installs the original contents.
	 */
	public static void emulateOriginalContentsInstall(Context context) {
		// Returns at once. The copy runs on its own thread.
		new Thread(new StorageCopier(context)).start();
	}
	

	public static void emulateOnRestore(Context context)	{

		 
		// Restore comes first, then the custom and patch copies, then the cleanup. An IOException
		// skips every remaining step, including the cleanup.
		try {
			/*Copied path values*/
			FileUtils.restoreDirectory(StaPath.DEFAULT_DST_PATH,
					StaPath.COPY_STORAGE_PATH);
			FileUtils.copyDirectory(StaPath.CUSTOM_DST_PATH,
					StaPath.COPY_STORAGE_PATH);
			FileUtils.copyDirectory(StaPath.PATCH_DST_PATH,
							StaPath.COPY_STORAGE_PATH);
			FileUtils.cleanUpDirectory(StaPath.COPY_STORAGE_PATH, "RetailMedia"); 
		} catch (IOException e) {
			Log.e(TAG, "Force Restore from ContentUtils Failed");
			e.printStackTrace();
		}
	}

	/**
	 * Return filename without extension
	 * @param file
	 * @return
	 */
	public static String getFilenameWithoutExt(String file) {
		// Returns "" for null, empty, no dot, or a dot only at the start. For example,
		// "clip.v2.mp4" gives "clip.v2", and ".mp4" gives "".
		String fileName = "";

		if( file!= null && !file.equals("") ) {
			int dotPos = file.lastIndexOf(".");
			if( dotPos > 0) {
				fileName = file.substring(0, dotPos);
			}
		}
		return fileName;
	}
	
	public static boolean isEmptyString(String str) {
		return ((str == null) || str.isEmpty());
	}
	
	/**
	 * Only experience and screensaver contents are placed at generateSavePath locations that a
	 * rename copy can read.
	 */
	public static boolean isCorrectType (Contents content) {
		if( content.getUse().equals(Contents.USE.EXPERIENCE.getUse()) || content.getUse().equals(Contents.USE.SCREENSAVER.getUse()))
			return true;
		else
			return false;	
	}
}
