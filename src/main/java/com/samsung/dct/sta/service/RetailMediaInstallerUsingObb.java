/*
 * Installs retail content from the app's APK expansion zip. copyFiles opens the main and patch
 * expansion files, or only the patch one, then applies the password and the chosen optional
 * directory. It hands the archive to copyEntries, which walks the sorted entry names twice. The
 * first pass extracts each zip-named entry into the APK path after verifying its signature. The
 * second pass copies every other entry: named control files go under the app's files directory,
 * and media goes to destPath and is recorded in fileList or folderList. A delete.txt entry
 * triggers deletePreloadFile, which uninstalls listed non-system packages and deletes mirror
 * copies of matching media.
 */
package com.samsung.dct.sta.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.samsung.dct.sta.StaPath;
import com.samsung.dct.sta.expansion.ApkxVersions;
import com.samsung.dct.utils.FileUtils;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.SignedZipVerifier;
import com.samsung.dct.utils.StaUtils;
import com.samsung.dct.utils.Zip4jExpansionSupport;
import com.samsung.dct.utils.Zip4jExpansionSupport.ExpansionFileFilter;
import com.samsung.dct.utils.Zip4jResourceFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class RetailMediaInstallerUsingObb extends RetailMediaInstaller {
	private final static String TAG = "RetailMediaInstallerUsingObb";
	/**
	 * Used only by installApksInDirectory for the package manager; the other methods work through
	 * ctxt.
	 */
	private Context context;

	public RetailMediaInstallerUsingObb(final Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void copyFiles(final String destPath, final String zipPath,
			final String zipPassword, String optionalDir,
			final ExpansionFileFilter filter) throws IOException {
		// The destination is created before the archive is opened, so it exists even when no
		// expansion file is found.
		FileUtils.makeDirectory(destPath);

		try {
			// With PATCH_ONLY the main version argument is 0 rather than ApkxVersions.MAIN; the
			// filter is passed through as well.
			Zip4jResourceFile expansionFile = Zip4jExpansionSupport
					.getAPKExpansionZipFile(
							ctxt,
							filter.equals(Zip4jExpansionSupport.ExpansionFileFilter.PATCH_ONLY) ? 0
									: ApkxVersions.MAIN, ApkxVersions.PATCH,
							filter);
			// A missing archive becomes an IOException so the catch below logs it and rethrows it
			// to the caller.
			if (expansionFile == null) {
				throw new IOException("no expansion file");
			}

			expansionFile.setPassword(zipPassword);
			expansionFile.setOptionalDir(optionalDir);
			// An empty path means entry names are read from the archive root.
			copyEntries(expansionFile, destPath, "",
					new LinkedHashMap<String, String>());
		} catch (IOException e) {
			Log.e(TAG,
					"cannot find apk expansion files. \n" + e.getMessage(), e);
			throw e;
		}

	}

	private void copyEntries(final Zip4jResourceFile zipFile,
			final String destPath, final String path,
			Map<String, String> packageMap) {
		// Entries under optional/ are taken only from the chosen optional directory.
		List<String> fileNameList = zipFile.getAllEntriesWithOptional();
		// An empty archive copies nothing and raises no error.
		if (!fileNameList.isEmpty()) {
			// Sorting fixes the processing order, so a directory entry such as "a/" comes before
			// "a/b.jpg".
			Collections.sort(fileNameList);
			// First pass: verify and extract the signed zip packages.
			for (String fileName : fileNameList) {
				try {

					String destFilePath = destPath + File.separator + fileName;

					long start = 0;
					long verifyTick = 0;
					long extractTick = 0;
					// The test is case-insensitive and has no dot, so "Store.ZIP" matches.
					if (fileName.toLowerCase().endsWith("zip")) {
						// Only the last name segment is kept, so "apps/store.zip" is copied flat
						// to "<apkPath>/store.zip".
						String zipPackageName = destFilePath.substring(destFilePath
								.lastIndexOf(File.separator) + 1);
						FileUtils.makeDirectory(StaUtils.getApkPath(ctxt));

						String apkFilePath = StaUtils.getApkPath(ctxt)
								+ File.separator + zipPackageName;
						File apkFile = new File(apkFilePath);
						FileUtils.copyFileFromZip4j(zipFile, path
								+ fileName, apkFile);

						// verify apk
						start = SystemClock.elapsedRealtime();
						AssetManager assetMan = ctxt.getAssets();
						SignedZipVerifier verifier = new SignedZipVerifier();
						verifyTick = 0;
						// The copy is checked against the bundled retail.x509 certificate. A
						// SecurityException is not an IOException, so it escapes both this loop
						// and the catch in copyFiles and stops the whole copy.
						if (!verifier.verifyZip(apkFile.getAbsolutePath(),
								assetMan.open("retail.x509"))) {
							throw new SecurityException("apk was changed!");
						}
						verifyTick = (SystemClock.elapsedRealtime() - start);

						extractTick = SystemClock.elapsedRealtime();
						// An extraction failure is only logged; the temporary copy is still
						// deleted below.
						try {
							ZipFile apkZip = new ZipFile(apkFile);
							apkZip.extractAll(StaUtils.getApkPath(ctxt));
						} catch (ZipException e) {
							Log.e(TAG, "extract zip file failure - " + fileName
									+ " : " + e.getMessage(), e);
						}
						extractTick = SystemClock.elapsedRealtime()
								- extractTick;

						// Only the verified zip copy is removed; its extracted contents stay in
						// the APK path.
						apkFile.delete();
					}

				} catch (IOException e) {
					// An I/O error affects only this entry; the loop moves on to the next name.
					Log.e(TAG, e.getMessage(), e);
				}
			}

			// Second pass: copy the media and settings files.
			for (String fileName : fileNameList) {
				try {

					String destFilePath = new StringBuilder(destPath).append(File.separator).append(fileName).toString();

					// Canonical paths reject names that climb out of destPath, for example
					// "../x.jpg".
					if (!isWithinDirectory(destPath, destFilePath)) {
						Log.e(TAG, "skipping entry outside destination - " + fileName);
						continue;
					}

					// A trailing separator marks a directory entry, which is only recorded here
					// and not created.
					if (fileName.endsWith(File.separator)) {
						folderList.add(destFilePath);

					} else {
						// Appcontent entries are written under the files directory instead, so no
						// folder is made for them under destPath.
						String folderPath = destFilePath.substring(0, destFilePath.lastIndexOf(File.separator));

						if (!new File(folderPath).exists() && !fileName.toLowerCase().contains("appcontent")) {
							FileUtils.makeDirectory(folderPath);
						}

						// The full name must match, ignoring case, so only a root-level "ssid" is
						// taken; it goes to files/sta/ssid and is not added to fileList. The
						// "shortcuts" and "config" branches below work the same way.
						if (fileName.equalsIgnoreCase("ssid")) {
							String sdcardSSIDFile = new StringBuilder(ctxt.getFilesDir().getAbsolutePath()).append(File.separator)
									.append("sta").append(File.separator)
									.append("ssid").toString();

							FileUtils.copyFileFromZip4j(zipFile, path + fileName, new File(sdcardSSIDFile));

							continue;
						}

						if (fileName.equalsIgnoreCase("shortcuts")) {
							String sdcardSSIDFile = new StringBuilder(ctxt.getFilesDir().getAbsolutePath()).append(File.separator)
									.append("sta").append(File.separator).append("shortcuts").toString();

							FileUtils.copyFileFromZip4j(zipFile, path + fileName, new File(sdcardSSIDFile));

							continue;
						}

						if (fileName.equalsIgnoreCase("config")) {
							String sdcardSSIDFile = new StringBuilder(ctxt.getFilesDir().getAbsolutePath()).append(File.separator)
									.append("sta").append(File.separator).append("config").toString();

							FileUtils.copyFileFromZip4j(zipFile, path + fileName, new File(sdcardSSIDFile));

							continue;
						}

						// Any name ending in delete.txt, such as "x/delete.txt", is copied to the
						// fixed files/sta/delete.txt. It is processed and then removed, so several
						// such entries run one after another in sorted order.
						if (fileName.equalsIgnoreCase("delete.txt")
								|| fileName.toLowerCase().endsWith("delete.txt")) {
							
							String sdcardDeltxtcFile = new StringBuilder(ctxt.getFilesDir().getAbsolutePath())
									.append(File.separator).append("sta").append(File.separator)
									.append("delete.txt").toString();

							File sdcardDeltxtFile = new File(sdcardDeltxtcFile);

							FileUtils.copyFileFromZip4j(zipFile, path + fileName, sdcardDeltxtFile);

							deletePreloadFile(sdcardDeltxtcFile);

							sdcardDeltxtFile.delete();
							continue;
						}

						// The relative path is kept under the files directory, e.g.
						// "x/appcontent/a.xml" goes to files/x/appcontent/a.xml.
						if (fileName.toLowerCase().contains("appcontent")) {
							String targetAppcontentXMLFile = new StringBuilder(ctxt.getFilesDir().getAbsolutePath())
									.append(File.separator).append(fileName).toString();

							// The same containment check as above, this time against the files
							// directory.
							if (!isWithinDirectory(ctxt.getFilesDir().getAbsolutePath(), targetAppcontentXMLFile)) {
								Log.e(TAG, "skipping entry outside destination - " + fileName);
								continue;
							}

							String targetAppcontentFolderPath = targetAppcontentXMLFile.substring(0,
									targetAppcontentXMLFile.lastIndexOf(File.separator));

							if (!new File(targetAppcontentFolderPath).exists()) {
								FileUtils.makeDirectory(targetAppcontentFolderPath);
							}

							FileUtils.copyFileFromZip4j(zipFile, path + fileName, new File(targetAppcontentXMLFile));

							continue;
						}

						// Zip entries were handled in the first pass and apk entries are skipped;
						// everything else lands in destPath and is listed in fileList.
						if (!fileName.toLowerCase().endsWith(".zip") && !fileName.toLowerCase().endsWith(".apk")) {
							FileUtils.copyFileFromZip4j(zipFile, path + fileName, new File(destFilePath));
							fileList.add(destFilePath);
						}

					}
				} catch (Exception e) {
					// This broad catch covers every failure in the second pass, including a failed
					// path check, so one bad entry never stops the rest.
					Log.e(TAG, "cannot find media files.", e);
				}
			}
		}
	}
	
	/**
	 * Reads one entry per line from the given file. A line naming an installed non-system package
	 * is uninstalled; every other line becomes a lowercase path suffix used to delete media.
	 */
	public void deletePreloadFile(final String sdcardDeltxtcFile) {
		File sdcardDeltxtFile = new File(sdcardDeltxtcFile);
		HashSet<String> deltxtElementList = new HashSet<String>();
		BufferedReader br = null;

		try {
			br = new BufferedReader(new FileReader(sdcardDeltxtFile));
			String line;
			while ((line = br.readLine()) != null) {
				// The trimmed line keeps its case for the first package test; the lowercased copy
				// serves the second test and suffix matching.
				String rawLine = line.trim();
				line = rawLine.toLowerCase();
				if (line.length() > 0) {
					// Each test scans all installed packages, so one line can cost two full scans.
					if(installApksInDirectory(rawLine)) {
						uninstallPackge(rawLine);
					} else if(installApksInDirectory(line)) {
						uninstallPackge(line);
					} else
						deltxtElementList.add(line);
				}
			}
		} catch (FileNotFoundException e) {
			Log.e(TAG, "delete list is not found", e);
		} catch (IOException e) {
			Log.e(TAG, "delete list IO Exception", e);
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}

		// Only image, video and audio rows in the media store are matched against the suffixes.
		if (!deltxtElementList.isEmpty()) {
			Uri[] mediaContentUris = new Uri[] { MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI };
			String externalDirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			
			ContentResolver contentResolver = ctxt.getContentResolver();
			for (Uri uri : mediaContentUris) {
				Cursor cursor = contentResolver.query(uri, null, null, null, null);
				try {
					// This prefix length is stripped from each matched media path to rebuild the
					// path under the mirror root.
					int cursorSubDestPathLength = externalDirPath.length();
					int cursorColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					while (cursor.moveToNext()) {
						String filePath = cursor.getString(cursorColumnIndex);
						if (filePath.startsWith(externalDirPath)) {
							String lowerFilePath = filePath.trim().toLowerCase();
							for (String deltxtElement : deltxtElementList) {
								// For example, with external root "/storage/emulated/0", the row
								// "/storage/emulated/0/DCIM/A.jpg" and the entry "a.jpg", the file
								// deleted is MIRROR_PATH + "/DCIM/A.jpg".
								if (lowerFilePath.endsWith(deltxtElement)) {
									File mirrorfile = new File(filePath);
									File sdcardfile = new File(StaPath.MIRROR_PATH + filePath.substring(cursorSubDestPathLength));
									Log.d(TAG, "delete.txt : delete - " + filePath);
									sdcardfile.delete();
								}
							}
						}
					}
				} finally {
					cursor.close();
				}
			}
		}
	}	
	
	
	/**
	 * Appending a separator makes the prefix test stop at a directory boundary, so base
	 * "/data/media" does not accept "/data/media2/x". getCanonicalPath may throw IOException,
	 * which the caller's catch handles.
	 */
	private static boolean isWithinDirectory(String baseDir, String filePath) throws IOException {
		String base = new File(baseDir + File.separator).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		String target = new File(filePath).getCanonicalPath();
		return target.startsWith(base);
	}

	// Returns true if the package is installed and is not a system app.
	private boolean installApksInDirectory(String packageNameString) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> pkgList = pm.getInstalledPackages(0);

		for(PackageInfo pkgInfo : pkgList) {
			ApplicationInfo appInfo;
	        try {
	        	appInfo = pm.getApplicationInfo(pkgInfo.packageName, 0);
	        	// The match is exact; deletePreloadFile tries the name as written, then lowercased. A lookup
	        	// failure is logged and skips only that package.
	        	if(!pkgInfo.packageName.equals(packageNameString))
	        		continue;
	        	
	        	 // A system package with the exact name is passed over, so the scan keeps going.
	        	 if((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
	        		 continue;
	        	 } else {
		        	 return true;
	        	 }
	        } catch (PackageManager.NameNotFoundException e) {
	            Log.e(TAG, e.getMessage(), e);
	        }
	    }
		
		// Reached when no installed non-system package has exactly this name.
		return false;
	}
	
}
