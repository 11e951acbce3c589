/*
 * Tracks one content or APK download: the source URL, the target path and the expected MD5, with a
 * DownloadTask that the download methods execute and an MD5 check that tells whether the saved
 * file matches. State comes either from constructor arguments or from the first database row in
 * the NOT_DOWNLOADED state, and retryNextDownload marks the current row SKIPPED and moves on to
 * the next one. The Context is held in a static field that every constructor overwrites, so all
 * instances and the static helpers share the one given most recently. Static methods also schedule
 * the daily 1 AM decrypt broadcast and the repeating manifest broadcast, and the static accessors
 * at the end expose the per-download fields to the task.
 */
package com.samsung.dct.sta.manager.contents;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.samsung.dct.sta.StaPath;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.model.Contents;
import com.samsung.dct.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import unnamed.ContentsDownloadTask;
import unnamed.DownloadTask;

public class ContentsDownloadManager {
    private static final String TAG = ContentsDownloadManager.class.getSimpleName();
    private DownloadTask downloadTask;
    private String downloadUrl;
    private String fileName;
    private String savePath;
    private String givenHash;
    private long timestamp;
    private long fileSize;
    private int progress;
    private boolean downloading;
    private boolean canceled;
    /**
     * Static, so constructing another manager or calling download(Context) replaces it for every
     * other instance and for the static helpers too.
     */
    private static Context appContext = null;
    private Contents content;
    private boolean forceDownload;
    private HttpURLConnection connection;
    private long downloadedSize;
    private String errorAction;

    /**
     * Empty until checkFileHash reads a file, and after that it keeps the last computed MD5 even
     * when the comparison fails.
     */
    private String generatedHash = "";

    public static String getTag() {
        return TAG;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(final boolean downloading) {
        this.downloading = downloading;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(final int progress) {
        this.progress = progress;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(final long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public String getGeneratedHash() {
        return generatedHash;
    }

    public String getGivenHash() {
        return givenHash;
    }

    public boolean isForceDownload() {
        return forceDownload;
    }

    public ContentsDownloadManager(final Context context, final String downloadUrl, final String savePath) {
        appContext = context;
        this.downloadUrl = downloadUrl;
        this.savePath = savePath;
        this.canceled = false;
        this.downloading = false;
        this.downloadTask = new DownloadTask(this);
        this.progress = 0;
        this.timestamp = 0L;
        this.forceDownload = false;
    }

    /**
     * Unlike download(), this runs only when URL, path and given hash are all set, and it first
     * replaces the shared static Context.
     */
    public void download(final Context context) {
        // A call made while the downloading flag is set is ignored; the flag is changed through
        // setDownloading, not in this method.
        if (this.downloading) {
            return;
        }
        Log.d("", "downloadUrl : " + this.downloadUrl);
        Log.d("", "apkPath : " + this.savePath);
        if (this.downloadUrl != null
                && this.savePath != null
                && this.givenHash != null) {
            appContext = context;
            this.downloadTask.execute();
        }
    }

    public void download() {
        if (this.downloading) {
            return;
        }
        Log.d("", "downloadUrl : " + this.downloadUrl);
        Log.d("", "apkPath : " + this.savePath);
        if (this.downloadUrl != null
                && this.savePath != null
                && this.givenHash != null) {
            this.downloadTask.execute();
        } else if (this.givenHash == null && this.savePath != null && this.savePath.contains("RetailMedia.apk")) {
            this.downloadTask.execute();
        }
    }

    public ContentsDownloadManager(final Context context, final String downloadUrl, final String savePath,
                                   final boolean forced) {
        appContext = context;
        this.downloadUrl = downloadUrl;
        this.savePath = savePath;
        this.canceled = false;
        this.downloading = false;
        this.downloadTask = new DownloadTask(this);
        this.progress = 0;
        this.timestamp = 0L;
        this.forceDownload = forced;
    }

    public ContentsDownloadManager(final Context context, final String downloadUrl, final String savePath,
                                   final String hash, final boolean forced) {
        appContext = context;
        this.downloadUrl = downloadUrl;
        this.savePath = savePath;
        this.givenHash = hash;
        this.canceled = false;
        this.downloading = false;
        this.downloadTask = new DownloadTask(this);
        this.progress = 0;
        this.timestamp = 0L;
        this.forceDownload = forced;
    }

    /**
     * URL, path, hash and task are filled only when a NOT_DOWNLOADED row is found through
     * applyContent; otherwise they stay null.
     */
    public ContentsDownloadManager(final Context context, final boolean forced) {
        appContext = context;
        this.canceled = false;
        this.downloading = false;

        this.progress = 0;
        this.timestamp = 0L;
        this.forceDownload = forced;
        loadContentWithFromDatabase(DownloadState.NOT_DOWNLOADED);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public Contents getContent() {
        return content;
    }

    public static boolean hasDownloadCache() {
        final File downloadcache_dir = new File(StaPath.DOWNLOAD_CACHE_DIR);
        return downloadcache_dir.exists();
    }

    /**
     * The content field is overwritten even when the lookup returns null, and a row with an empty
     * id counts as not found, so it is not applied and false is returned.
     */
    public boolean loadContentWithFromDatabase(final DownloadState state) {
        final CMHelper helper = new CMHelper(appContext);
        this.content = helper.getFirstContentWithDownloadState(state);
        if (this.content != null && !"".equals(this.content.getId())) {
            applyContent(this.content);
            return true;
        } else {
            return false;
        }
    }

    public static void resumeLastDownload(final Context appContext) {
        new ContentsDownloadTask(appContext).execute(appContext);
    }

    public static void startDecryptingAlarm(final Context context) {
        Log.d(TAG, "========START DECRYPTING ALARM FOR 1 am========");
        final Intent intent = new Intent("com.samsung.grms.retails.decrypt.contents.1AM");
        final PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first removes any earlier alarm for the same intent, so repeated calls leave
        // a single schedule.
        mAlarmManager.cancel(pendingIntent);

        final Calendar calendar = new GregorianCalendar();
        final Date now = new Date();
        calendar.setTime(now);
        calendar.set(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // For example, at 14:30 this gives 01:00 today, which is already past, so one day is added
        // and the alarm fires at 01:00 tomorrow; at 00:30 it stays at 01:00 today.
        long nextAlarm = calendar.getTime().getTime();
        // 86400000 ms = one day
        if (nextAlarm - now.getTime() < 0) {
            nextAlarm += 86400000L;
        }
        Log.d(TAG, "1am decryption starts at:" + nextAlarm);
        mAlarmManager.setRepeating(AlarmManager.RTC, nextAlarm, 86400000L, pendingIntent);
    }

    public static void startVerChecking(final Context context, final long start, final long inteval_millis) {
        final Intent verintent = new Intent("com.samsung.grms.retail.content.manifest");
        verintent.putExtra("com.samsung.grms.retail.content.manifest", inteval_millis);
        final PendingIntent verPendingIntent =
                PendingIntent.getBroadcast(context, 0, verintent, PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager verAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // PendingIntent matching ignores extras, so this cancel clears the earlier alarm whatever
        // interval it carried; an interval of zero or less only cancels and schedules nothing.
        verAlarmManager.cancel(verPendingIntent);
        if (inteval_millis > 0) {
            // A start of zero or less means the first broadcast is due immediately.
            final long startPoint = start > 0 ? start : System.currentTimeMillis();

            Log.d(TAG, "Start Trigger time:" + startPoint + "With interval" + inteval_millis);

            verAlarmManager.setRepeating(AlarmManager.RTC, startPoint, inteval_millis, verPendingIntent);
        }
    }

    private void applyContent(final Contents content1) {
        this.downloadUrl = content1.getUrl();
        // The save path is derived from the row by ContentsUtils, not read from the database as
        // is.
        this.savePath = ContentsUtils.generateSavePath(appContext, content1);
        this.givenHash = content1.getHash();
        this.downloadTask = new DownloadTask(this);
    }

    public boolean isHashValid() {

        return checkFileHash();
    }

    // Compares the MD5 of the downloaded file with the given hash; a missing given hash counts as invalid.
    private boolean checkFileHash() {
        FileInputStream fis = null;
        MessageDigest md5 = null;
        try {
            Log.d(TAG, "Hashing - Inititializing");
            File file = null;
            // savePath must be non-null here, since a NullPointerException from contains is not
            // caught; a path naming RetailMedia.apk always hashes the fixed APK path, whatever the
            // rest of savePath says.
            if (this.savePath.contains("RetailMedia.apk")) {
                file = new File(StaPath.APK_DOWNLOAD_PATH);
                Log.d("", " hash retailMedia.apk path: " + StaPath.APK_DOWNLOAD_PATH);
            } else {
                Log.d("", "hash isDownloadHashValid: " + StaPath.APK_DOWNLOAD_PATH);
                // The cache directory and fileName are joined with no separator added, and
                // fileName comes from setFileName or setCacheFileName.
                file = new File(StaPath.DOWNLOAD_CACHE_DIR + this.fileName);
            }
            fis = new FileInputStream(file);
        } catch (final FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (final IOException e1) {
                e1.printStackTrace();
            }
            return false;
        }

        try {
            final FileChannel ch = fis.getChannel();
            final ByteBuffer buf = ByteBuffer.allocate(2048);
            md5 = MessageDigest.getInstance("MD5");
            Log.d(TAG, "Hashing  - Creating Byte Buffer");
            // flip limits the buffer to the bytes just read so update consumes only those, and
            // clear makes room for the next read; the loop ends when read returns -1 at end of
            // file.
            while (ch.read(buf) != -1) {
                buf.flip();
                md5.update(buf);
                buf.clear();
            }
            Log.d(TAG, "Hashing  - Digesting FIle");
            // toString(16) drops leading zeros, so a digest whose first byte is 0x0a gives 31
            // characters and the loop pads it back to 32.
            this.generatedHash = new BigInteger(1, md5.digest()).toString(16);
            while (this.generatedHash.length() < 32) {
                this.generatedHash = "0" + this.generatedHash;
            }
            Log.d(TAG, "Given Hash: " + this.givenHash);
            Log.d(TAG, "Generated Hash: " + this.generatedHash);
            // The hash is still computed and stored before a missing given hash makes the check
            // fail.
            if (this.givenHash == null) {
                return false;
            }
            // The comparison is case-sensitive and the generated hash is lowercase hex, so the
            // given hash must be lowercase to match.
            if (!this.givenHash.equals(this.generatedHash)) {
                Log.e(TAG, "Error - Invalid File from Hashing");
                return false;

            }
        } catch (final IOException e) {
            Log.e(TAG, e.getMessage());
            return false;
        } catch (final NoSuchAlgorithmException e) {
            Log.e(TAG, e.getMessage());
            return false;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    public void setConnection(final HttpURLConnection mConnection) {
        this.connection = mConnection;
    }

    public HttpURLConnection getConnection() {
        return this.connection;
    }

    /**
     * The broadcast carries the HTTP status of the current connection; getResponseCode can throw
     * IOException, which propagates to the caller.
     */
    public void sendErrorIntent(final String ErrorActionName) throws IOException {
        if (this.connection == null) {
            Log.e(TAG, "Can't Send Error Intent without Initializing the HttpsConnection");
        } else if (ErrorActionName == null) {
            Log.e(TAG, "Can't Send Error Intent without Initializing the action name");
        } else {
            // This action is replaced by setAction below, so the broadcast is sent under
            // ErrorActionName.
            final Intent intent = new Intent("com.samsung.grms.retail.error.forbidden.request");
            intent.putExtra("ERROR_RESPONSE", this.connection.getResponseCode());
            appContext.sendBroadcast(intent.setAction(ErrorActionName));
        }
    }

    public ComponentName getTopComponent() {
        return findTopActivity();
    }

    private ComponentName findTopActivity() {
        final ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName component = null;
        try {
            // Only one task is requested; an empty list makes get(0) throw, which is caught, and
            // null is returned.
            final List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
            component = runningTaskInfo.get(0).topActivity;
        } catch (final IndexOutOfBoundsException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return component;
    }

    public static void downloadAPKFile(final Context appContext) {
        Log.e("", "Starting Download apk....");
        final CMHelper helper = new CMHelper(appContext);
        // The URL comes from the last manifest entry; an empty list makes get(-1) throw
        // IndexOutOfBoundsException, which is not caught here.
        final String apkUrl =
                helper.getContentManifestInfoList().get(helper.getContentManifestInfoList().size() - 1)
                        .getClientDLUrl();
        if (!apkUrl.equals("")) {
            final ContentsDownloadManager manager =
                    new ContentsDownloadManager(appContext, apkUrl, StaPath.APK_DOWNLOAD_PATH, false);
            manager.download();
        }
    }

    /**
     * Returns false when no content is loaded or no further NOT_DOWNLOADED row exists, and true
     * after starting the next download.
     */
    public boolean retryNextDownload() {
        if (this.content != null) {
            final CMHelper helper = new CMHelper(appContext);
            // The current row is marked SKIPPED so it no longer has the NOT_DOWNLOADED state the
            // next lookup asks for.
            helper.updateDownloadState(this.content.getId(), DownloadState.SKIPPED);
            if (!this.loadContentWithFromDatabase(DownloadState.NOT_DOWNLOADED)) {
                return false;
            } else {
                // A fresh task is built for the newly loaded row and executed straight away.
                this.downloadTask = new DownloadTask(this);
                this.downloadTask.execute();
                return true;
            }
        }
        return false;
    }

    // Accessors in the form DownloadTask calls them.
    public static Context getContext() { return appContext; }
    public static String getDestinationPath(final ContentsDownloadManager m) { return m.savePath; }
    public static String getCacheFileName(final ContentsDownloadManager m) { return m.fileName; }
    /**
     * Sets the name that checkFileHash appends to the cache directory.
     */
    public static void setCacheFileName(final ContentsDownloadManager m, final String name) { m.fileName = name; }
    /**
     * Completion means the MD5 check passes, so every call reads and hashes the file again.
     */
    public static boolean isDownloadComplete(final ContentsDownloadManager m) { return m.isHashValid(); }
    public static Contents getContent(final ContentsDownloadManager m) { return m.content; }
    public static String getDownloadUrl(final ContentsDownloadManager m) { return m.downloadUrl; }
    public static boolean isDownloading(final ContentsDownloadManager m) { return m.downloading; }
    public static void setDownloading(final ContentsDownloadManager m, final boolean downloading) { m.downloading = downloading; }
    public static HttpURLConnection getConnection(final ContentsDownloadManager m) { return m.connection; }
    public static void setConnection(final ContentsDownloadManager m, final HttpURLConnection c) { m.connection = c; }
    public static long getFileSize(final ContentsDownloadManager m) { return m.fileSize; }
    public static void setFileSize(final ContentsDownloadManager m, final long size) { m.fileSize = size; }
    public static int getProgress(final ContentsDownloadManager m) { return m.progress; }
    public static void setProgress(final ContentsDownloadManager m, final int progress) { m.progress = progress; }
    public static long getDownloadedSize(final ContentsDownloadManager m) { return m.downloadedSize; }
    public static void setDownloadedSize(final ContentsDownloadManager m, final long size) { m.downloadedSize = size; }
    public static void setErrorAction(final ContentsDownloadManager m, final String action) { m.errorAction = action; }
    public static boolean isMustDownloadApk(final ContentsDownloadManager m) { return m.forceDownload; }
    public static boolean isErrorBroadcastSuppressed(final ContentsDownloadManager m) { return m.canceled; }

    /**
     * The top activity of this app's tasks; a blank name when it has none on top (a download
     * started by the service alone).
     */
    public static ComponentName getCallerComponent(final ContentsDownloadManager m) {
        final ComponentName top = m.getTopComponent();
        return top != null ? top : new ComponentName("", "");
    }
}
