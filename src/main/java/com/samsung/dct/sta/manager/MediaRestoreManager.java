/*
 * Resets shared media storage to a baseline on restore and reconciles the retail media copy on
 * backup. onRestore broadcasts a scan and deletes media-store files outside RetailMedia,
 * BlueEngine and the preserve list. Unless folder sizes already match, it refills copy storage
 * from the default, custom and patch folders and the configured paths, and it always deletes the
 * memo folders at the end. onBackup saves those memo folders into app storage, copies files found
 * only in copy storage into the custom folder and deletes deployed files whose names copy storage
 * lacks. The other three hooks throw UnsupportedOperationException.
 */
package com.samsung.dct.sta.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.samsung.dct.sta.StaPath;
import com.samsung.dct.sta.config.Config;
import com.samsung.dct.sta.manager.contents.ContentsUtils;
import com.samsung.dct.sta.model.ResourcePathListModel;
import com.samsung.dct.utils.FileUtils;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.StaUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaRestoreManager implements RestoreManager {

    public static final String ACCOUNT_TYPE = "account_type";
    public static final String ACCOUNT_NAME = "account_name";
    /**
     * The media store tables that collectMediaPaths queries, on external storage, for images,
     * video and audio.
     */
    private static final Uri[] mediaUris = new Uri[] {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
    };
    Context context;
    /**
     * Memo folders on external storage: onBackup copies the first two into app storage, and
     * onRestore deletes all three.
     */
    private static final String snoteDataPath = Environment.getExternalStorageDirectory() + File.separator + "SnoteData";
    private static final String smemoPath = Environment.getExternalStorageDirectory() + File.separator + "SMemo";
    private static final String tmemoPath = Environment.getExternalStorageDirectory() + File.separator + "TMemo";
    /**
     * App-private copies of SnoteData and SMemo, filled by onBackup; TMemo has no such copy.
     */
    private final String snoteDataDir;
    private final String smemoDir;
    private static final String TAG = "MediaRestoreManager";

    public MediaRestoreManager(Context context) {
        this.context = context;
        this.snoteDataDir = context.getFilesDir() + File.separator + "SnoteData";
        this.smemoDir = context.getFilesDir() + File.separator + "SMemo";
    }


    @Override
    public void initManager() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onRestore() throws IOException {
        Log.d(TAG, "===========" + "MEDIA RESTORE START" + "===========================");

        Log.d(TAG, "broadcasting media scan start intent");
        sendMediaScanStartIntent();

        // Runs before any copying, so the files restored below are never deletion candidates in
        // this pass.
        initializeContentResolver();

        // The size check measures COPY_STORAGE_PATH, so it is created first if missing.
        ensureCopyStorageExists();

        // check the foldersize of from and to, if not match continue restore
        if (FileUtils.getFolderSize(new File(StaPath.DEFAULT_DST_PATH)) + FileUtils.getFolderSize(new File(StaPath.CUSTOM_DST_PATH)) + FileUtils.getFolderSize(new File(StaPath.PATCH_DST_PATH)) != FileUtils.getFolderSize(new File(StaPath.COPY_STORAGE_PATH))) {
            // Reached when the three source totals from getFolderSize differ from the copy storage
            // total. Example: 100 + 20 + 5 against 125 takes the else branch, while against 130
            // this restore runs.
            Log.d(TAG, "Restoring RetailMedia Folder");

            // restore retailmedia folder
            FileUtils.restoreDirectory(StaPath.DEFAULT_DST_PATH, StaPath.COPY_STORAGE_PATH);
            // Custom and patch contents are copied into copy storage after the default folder has
            // been restored there.
            FileUtils.copyDirectory(StaPath.CUSTOM_DST_PATH, StaPath.COPY_STORAGE_PATH);
            FileUtils.copyDirectory(StaPath.PATCH_DST_PATH, StaPath.COPY_STORAGE_PATH);
            FileUtils.cleanUpDirectory(StaPath.COPY_STORAGE_PATH, "RetailMedia");

            // restore other paths
            for (ResourcePathListModel resource : Config.instance(context).RESTORE_PATHS) {
                // Configured paths are relative to external storage, so both ends are joined to
                // its root; for example, a source of /Foo becomes the storage root plus /Foo.
                FileUtils.restoreDirectory(Environment.getExternalStorageDirectory() + resource.getSourcePath(), Environment.getExternalStorageDirectory() + resource.getDestPath());
            }

            // restore absolute paths
            for (ResourcePathListModel resource : Config.instance(context).ABSOLUTE_RESOURCE_PATHS) {

                // Only a leading /sdcard is swapped for the real external storage root, so
                // /sdcard/Demo becomes the root plus /Demo, and other absolute paths pass
                // unchanged. The setters change the shared Config objects in place.
                if (resource.getSourcePath().startsWith("/sdcard")) {
                    String sourcePathWithoutSdcard = resource.getSourcePath().replaceFirst("/sdcard", "");
                    resource.setSourcePath(Environment.getExternalStorageDirectory() + sourcePathWithoutSdcard);
                }
                if (resource.getDestPath().startsWith("/sdcard")) {
                    String destPathWithoutSdcard = resource.getDestPath().replaceFirst("/sdcard", "");
                    resource.setDestPath(Environment.getExternalStorageDirectory() + destPathWithoutSdcard);
                }
                FileUtils.restoreDirectory(resource.getSourcePath(), resource.getDestPath());
            }
        } else {
            Log.d(TAG, "Folder size the same, skipping restoration of files");
        }

        // delete the memo folders on external storage
        FileUtils.deleteDirectory(snoteDataPath);
        FileUtils.deleteDirectory(smemoPath);
        FileUtils.deleteDirectory(tmemoPath);

        // Runs on both branches after the memo folders are gone. This final broadcast goes through
        // ContentsUtils, not the local method used at the start.
        ContentsUtils.sendMediaScanStartIntent(context);
    }

    private void ensureCopyStorageExists() {
        File copyStoragePath = new File(StaPath.COPY_STORAGE_PATH);
        if (!copyStoragePath.exists()) {
            FileUtils.makeDirectory(StaPath.COPY_STORAGE_PATH);
        }
    }

    /**
     * Only deletes files on disk; it does not modify the media store itself.
     */
    public void initializeContentResolver() {
        ContentResolver contentResolver = context.getContentResolver();

        // 1. Get list of paths contentProivder currently has
        List<String> paths = new ArrayList<>();
        collectMediaPaths(contentResolver, paths);

        // 2. Filter out original files that should be preserved
        Iterator<String> iter = paths.iterator();
        while (iter.hasNext()) {
            String path = iter.next();

            // Separators on both sides match only paths inside a RetailMedia or BlueEngine folder,
            // such as /x/RetailMedia/a.jpg, and not /x/RetailMedia.jpg. The continue skips the
            // preserve check for a path already removed.
            if (path.contains(File.separator + "RetailMedia" + File.separator)
                    || path.contains(File.separator + "BlueEngine"
                    + File.separator)) {
                iter.remove();
                continue;
            }

            if (isPreserved(path)) {
                iter.remove();
            }
        }

        // 3. Delete remaining paths in iterator
        for (String path : paths) {
            // Paths that no longer exist are skipped, and a failed delete is ignored.
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Substring match against each PRESERVE_FILES entry, read from Config on every call. For
     * example, an entry demo.mp4 keeps /sdcard/Movies/demo.mp4 and also /sdcard/x/demo.mp4.bak.
     */
    private boolean isPreserved(String path) {
        boolean preserved = false;
        String[] preserveFiles = Config.instance(context).PRESERVE_FILES;
        for (String file : preserveFiles) {
            if (path.contains(file)) {
                preserved = true;
                break;
            }
        }
        return preserved;
    }

    private void collectMediaPaths(ContentResolver contentResolver, List<String> paths) {
        for (Uri uri : mediaUris) {
            // All columns are requested, but only DATA, the file path, is read.
            Cursor c = contentResolver.query(uri, null, null, null, null);
            try {
                // A null cursor or a missing DATA column (index -1) throws here or in getString.
                // The exception is logged, paths already added stay, and the loop goes on to the
                // next URI.
                int columnIndex = c.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                while (c.moveToNext()) {
                    paths.add(c.getString(columnIndex));
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            } finally {
                try {
                    if (c != null) {
                        c.close();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public void onBackup() {
        sendMediaScanStartIntent();

        // The work is skipped only for a system app whose default folder is absent while copy
        // storage exists; any other combination runs the full reconciliation.
        if (StaUtils.isSystemApplication(context) && !new File(StaPath.DEFAULT_DST_PATH).exists() && new File(StaPath.COPY_STORAGE_PATH).exists()) {
            // skip copying RetailMedia folder
        } else {
            // Copies the external memo folders into app-private storage; onRestore later deletes
            // the external ones.
            FileUtils.copyDirectory(snoteDataPath, snoteDataDir);
            FileUtils.copyDirectory(smemoPath, smemoDir);

            File copyStorageDir = new File(StaPath.COPY_STORAGE_PATH);
            List<String> dstFileNames = FileUtils.getFileNamesFromDirectory(copyStorageDir);

            File defaultDstPathDir = new File(StaPath.DEFAULT_DST_PATH);
            List<String> filesDefault = FileUtils.getFileNamesFromDirectory(defaultDstPathDir);

            File patchDstPathDir = new File(StaPath.PATCH_DST_PATH);
            List<String> filesPatch = FileUtils.getFileNamesFromDirectory(patchDstPathDir);

            // Default and patch files form the deployed set, and custom files join it only after
            // copyMatchingFiles has added the new copies.
            List<String> filesCurrentlyDeployed = new ArrayList<>();
            filesCurrentlyDeployed.addAll(filesDefault);
            filesCurrentlyDeployed.addAll(filesPatch);

            File customDstPathDir = new File(StaPath.CUSTOM_DST_PATH);
            List<String> filesCustom = FileUtils.getFileNamesFromDirectory(customDstPathDir);

            File fotaUpdateRestoreDir = new File(StaPath.FOTA_UPDATE_RESTORE_PATH);

            // simple names of files in the copy storage
            List<String> dstSimplifiedNames = FileUtils.getSimpleNames(dstFileNames);

            // list of filenames of files that are currently deployed
            List<String> deployedSimplifiedNames = FileUtils.getSimpleNames(filesCurrentlyDeployed);

            // Must run before copyMatchingFiles, which appends to this list and needs it non-null
            // and mutable.
            filesCustom = ensureCustomDir(filesCustom);

            // Example: copy storage holds a.jpg and b.jpg, default holds a.jpg and c.jpg, and
            // patch is empty. b.jpg is copied to custom, and the deployed set becomes default
            // a.jpg, default c.jpg and custom b.jpg. removeStaleFiles then deletes c.jpg, because
            // copy storage has no file of that name.
            copyMatchingFiles(dstFileNames, filesCustom, deployedSimplifiedNames);

            filesCurrentlyDeployed.addAll(filesCustom);

            removeStaleFiles(filesCurrentlyDeployed, dstSimplifiedNames, StaPath.DEFAULT_DST_PATH);
        }
    }

    private void copyMatchingFiles(List<String> dstFileNames, List<String> filesCustom,
            List<String> deployedSimplifiedNames) {
        for (String path : dstFileNames) {
            File f = new File(path);

            // Compared by file name only, so a same-named file in any deployed folder counts as
            // deployed, whatever its content.
            if (!deployedSimplifiedNames.contains(f.getName())) {
                copyToCustomDirectory(filesCustom, f);
            }
        }
    }

    /**
     * A null or empty listing triggers makeDirectory and a fresh list; a non-empty listing is
     * returned as is.
     */
    private List<String> ensureCustomDir(List<String> filesCustom) {
        if (filesCustom == null || filesCustom.isEmpty()) {
            FileUtils.makeDirectory(StaPath.CUSTOM_DST_PATH);
            filesCustom = new ArrayList<>();
        }
        return filesCustom;
    }

    private void removeStaleFiles(List<String> filesPathsCurrentlyDeployed,
            List<String> dstSimplifiedNames, String defaultDstPath) {
        // A null list does nothing, the cleanup steps included.
        if (filesPathsCurrentlyDeployed != null) {
            List<String> filePathsToRemove = new ArrayList<>();
            List<String> fileRelativePathsToRemove = new ArrayList<>();

            Iterator<String> iterator = filesPathsCurrentlyDeployed.iterator();
            while (iterator.hasNext()) {
                String path = iterator.next();
                File f = new File(path);
                String fileName = f.getName();

                if (!dstSimplifiedNames.contains(fileName)) {
                    // iterator.remove works on the passed list, so stale entries also leave the
                    // caller's list.
                    iterator.remove();

                    filePathsToRemove.add(path);
                    // Only a PATCH_DST_PATH prefix is stripped: the patch folder plus /promo/a.jpg
                    // gives promo/a.jpg, which is then deleted under DATED_RETAILMEDIA_FOLDER.
                    String relativePath = path.replace(StaPath.PATCH_DST_PATH
                            + File.separator, "");
                    fileRelativePathsToRemove.add(relativePath);
                }
            }

            for (String relativePath : fileRelativePathsToRemove) {
                File f = new File(StaPath.DATED_RETAILMEDIA_FOLDER + File.separator
                        + relativePath);
                if (f.exists()) {
                    f.delete();
                }
            }

            // Deletion results are not checked.
            for (String path : filePathsToRemove) {
                File file = new File(path);
                file.delete();
            }

            //remove empty directory inside DATED_RETAILMEDIA_FOLDER
            FileUtils.cleanUpDirectory(StaPath.DATED_RETAILMEDIA_FOLDER, new File(
                    StaPath.DATED_RETAILMEDIA_FOLDER).getName());

            //remove empty directory in DST_PATH
            FileUtils.cleanUpDirectory(defaultDstPath, new File(defaultDstPath).getName());
        }

    }

    private void copyToCustomDirectory(List<String> filesCustom, File f) {
        // Copies by bare name from the copy storage root into the custom folder.
        FileUtils.copyFileToDirectory(f.getName(), StaPath.COPY_STORAGE_PATH, StaPath.CUSTOM_DST_PATH);

        File customDir = new File(StaPath.CUSTOM_DST_PATH);
        // Looked up case-insensitively and added only if found, so a copy that did not land adds
        // nothing to filesCustom.
        File file = FileUtils.findFileIgnoreCase(customDir, f.getName());
        if (file != null) {
            filesCustom.add(file.getAbsolutePath());
        }
    }

    @Override
    public void onInstall() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deinitManager() {
        throw new UnsupportedOperationException();
    }


    public void sendMediaScanStartIntent() {
        String storagePath = "file://" + Environment.getExternalStorageDirectory();
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(storagePath));
        context.sendBroadcast(i);
    }

}
