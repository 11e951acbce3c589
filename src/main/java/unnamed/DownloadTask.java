/*
 * Downloads one file in the background into a cache file, resuming with an HTTP Range request when
 * a partial cache file exists, then on the main thread moves the result into place and advances a
 * queue of database records. The per-download state (URL, connection, sizes, progress, flags,
 * cache name) is read and written through static accessors of the shared ContentsDownloadManager,
 * not kept in this task. onPreExecute marks the record DOWNLOADING, doInBackground returns true or
 * false, and onPostExecute hands that to handleResult. On success handleResult routes by
 * destination path, and on failure it marks the record SKIPPED and starts the next NOT_DOWNLOADED
 * one.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import com.samsung.dct.analytics.report.AnalyticsHandler;
import com.samsung.dct.sta.StaPath;
import com.samsung.dct.sta.connection.CertificatePinningTrustManager;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.manager.contents.ContentsDownloadManager;
import com.samsung.dct.sta.manager.contents.ContentsUtils;
import com.samsung.dct.sta.manager.contents.DownloadState;
import com.samsung.dct.utils.FileUtils;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.StaUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class DownloadTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * The manager passed here must already hold the URL, destination path and, for content
     * downloads, the content record, because every phase reads them from it.
     */
    public DownloadTask(ContentsDownloadManager manager) {
        this.downloadManager = manager;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Destination paths that name the APK, main or patch files skip the database update, so
        // only ordinary content records move to DOWNLOADING before the background work starts.
        if (!ContentsDownloadManager.getDestinationPath(downloadManager).contains(StaPath.DOWNLOAD_FILE_PATH) &&
                !ContentsDownloadManager.getDestinationPath(downloadManager).contains(StaPath.GRMS_CONTENTS_ROOT_FOLDER)) {
        }

        if (!ContentsDownloadManager.getDestinationPath(downloadManager).contains("RetailMedia.apk") &&
                !ContentsDownloadManager.getDestinationPath(downloadManager).contains("RetailMedia.main") &&
                !ContentsDownloadManager.getDestinationPath(downloadManager).contains("RetailMedia.patch")) {
            Log.d(ContentsDownloadManager.getTag(), ContentsDownloadManager.getDestinationPath(downloadManager) + "Update contents to download state to downloading ");
            CMHelper helper = new CMHelper(ContentsDownloadManager.getContext());
            helper.updateDownloadState(ContentsDownloadManager.getContent(downloadManager).getId(), DownloadState.DOWNLOADING);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    /**
     * Runs off the main thread. It returns false when the server answers neither 200 nor 206, or
     * when an I/O error interrupts the transfer. It returns true when the read loop ends because
     * the stream is exhausted or the downloading flag was cleared.
     */
    protected Boolean doInBackground(Void... params) {
        Log.d(ContentsDownloadManager.getTag(), "Starting download for: " + ContentsDownloadManager.getDownloadUrl(downloadManager));

        final Intent analyticsIntent = new Intent("com.samsung.grms.retail.analytics.report");

        Log.d(ContentsDownloadManager.getTag(), "Start sending analytics request to server for content status update to: downloading");
        analyticsIntent.putExtra("contentStatus", "downloading");
        // The status broadcast is sent before any connection attempt, so receivers see
        // "downloading" even for downloads that fail immediately.
        ContentsDownloadManager.getContext().sendBroadcast(analyticsIntent);

        TrustManager trustManagersArray[] = { new CertificatePinningTrustManager(ContentsDownloadManager.getContext()) };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // If the TLS context cannot be built, the exception is only printed and the download
            // goes on with whatever default socket factory was already installed.
            sslContext.init(null, trustManagersArray, null);
            // Use the pinning trust manager for all HTTPS connections
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        int count;
        ContentsDownloadManager.getDownloadedSize(downloadManager);
        // The downloading flag is the loop's run condition further down, and every exit path below
        // clears it again.
        ContentsDownloadManager.setDownloading(downloadManager, true);
        BufferedInputStream inputStream = null;
        RandomAccessFile outputFile = null;
        try {
            URL url = new URL(ContentsDownloadManager.getDownloadUrl(downloadManager));
            ContentsDownloadManager.setConnection(downloadManager, (HttpURLConnection) url.openConnection());

            ContentsDownloadManager.getConnection(downloadManager).setChunkedStreamingMode(1024);

            if (ContentsDownloadManager.getConnection(downloadManager) instanceof HttpsURLConnection) {
                ContentsDownloadManager.setConnection(downloadManager, (HttpsURLConnection) url.openConnection());
            }

            // Reads may stall for up to 60 s between chunks, but the initial connect gives up
            // after 5 s, and either timeout surfaces as an IOException in the catch below.
            ContentsDownloadManager.getConnection(downloadManager).setReadTimeout(60000);
            ContentsDownloadManager.getConnection(downloadManager).setConnectTimeout(5000);

            File downloadCacheDirFile = new File(StaPath.DOWNLOAD_CACHE_DIR);
            if (!downloadCacheDirFile.exists()) {
                Log.d("", "hiddendownload folder does not exists. Create hiddendownload folder");
                FileUtils.makeDirectory(StaPath.DOWNLOAD_CACHE_DIR);
            }

            File downloadDirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!downloadDirFile.exists()) {
                Log.d("", "download folder does not exists. Create download folder");
                FileUtils.makeDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
            }

            String dirPath;
            String fileName;

            // Content downloads go to the hidden cache directory under the content's own file
            // name. The other branch writes to the public Downloads folder under a fixed APK name.
            if (ContentsDownloadManager.getContent(downloadManager) != null || !ContentsDownloadManager.getDestinationPath(downloadManager).contains("RetailMedia.apk")) {
                fileName = ContentsDownloadManager.getContent(downloadManager).getFilename();
                dirPath = StaPath.DOWNLOAD_CACHE_DIR;
            } else {
                fileName = "RetailMedia.apk";
                dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
            }

            ContentsDownloadManager.setCacheFileName(downloadManager, ContentsUtils.getFilenameWithoutExt(fileName));

            // The cache name is the file name without its extension plus ".cache", reduced to its
            // last path segment; for example a name of a/b/clip becomes a/b/clip.cache and then
            // clip.cache.
            if (!ContentsDownloadManager.getCacheFileName(downloadManager).equals("") && ContentsDownloadManager.getCacheFileName(downloadManager) != null) {
                ContentsDownloadManager.setCacheFileName(downloadManager, ContentsDownloadManager.getCacheFileName(downloadManager) + ".cache");
                if (ContentsDownloadManager.getCacheFileName(downloadManager).contains("/")) {
                    ContentsDownloadManager.setCacheFileName(downloadManager, ContentsDownloadManager.getCacheFileName(downloadManager).split("\\/")[ContentsDownloadManager.getCacheFileName(downloadManager).split("\\/").length - 1]);
                }
            }

            Log.d(ContentsDownloadManager.getTag(), "download path: " + dirPath + ContentsDownloadManager.getCacheFileName(downloadManager));
            File downloadCacheFile = new File(dirPath + ContentsDownloadManager.getCacheFileName(downloadManager));
            // Resuming is requested only when a content record is present. For example, a
            // 4096-byte cache file sets the downloaded size to 4096 and sends "Range:
            // bytes=4096-".
            if (downloadCacheFile.exists()) {
                Log.d(ContentsDownloadManager.getTag(), "downloadCacheFile exists!");
                if (ContentsDownloadManager.getContent(downloadManager) != null) {
                    ContentsDownloadManager.setDownloadedSize(downloadManager, downloadCacheFile.length());
                    Log.d(ContentsDownloadManager.getTag(), ContentsDownloadManager.getCacheFileName(downloadManager) + " current size in downloads folder before continuing download: " + ContentsDownloadManager.getDownloadedSize(downloadManager));
                    ContentsDownloadManager.getConnection(downloadManager).setAllowUserInteraction(true);
                    ContentsDownloadManager.getConnection(downloadManager).setRequestProperty("Range", "bytes=" + ContentsDownloadManager.getDownloadedSize(downloadManager) + "-");
                }
            } else {
                Log.d(ContentsDownloadManager.getTag(), "downloadCacheFile does not exist!!");
                ContentsDownloadManager.setDownloadedSize(downloadManager, 0L);
            }

            ContentsDownloadManager.getConnection(downloadManager).connect();

            // A server that ignores the Range header answers 200 with the whole file: write it from the start.
            if (HttpURLConnection.HTTP_OK == ContentsDownloadManager.getConnection(downloadManager).getResponseCode()) {
                ContentsDownloadManager.setDownloadedSize(downloadManager, 0L);
            }

            // Any status other than 200 or 206 records the forbidden-request error action and
            // returns false, which makes handleResult mark this record SKIPPED.
            if (HttpURLConnection.HTTP_OK != ContentsDownloadManager.getConnection(downloadManager).getResponseCode() && HttpURLConnection.HTTP_PARTIAL != ContentsDownloadManager.getConnection(downloadManager).getResponseCode()) {
                ContentsDownloadManager.setErrorAction(downloadManager, "com.samsung.grms.retail.error.forbidden.request");
                ContentsDownloadManager.setDownloading(downloadManager, false);
                return false;
            } else if (ContentsDownloadManager.getConnection(downloadManager).getHeaderField("Content-Length") != null) {
                // For a 206 answer, Content-Length covers only the remaining range, so the full
                // size is what is already on disk plus that length; for example 4096 + 6000 gives
                // 10096.
                ContentsDownloadManager.setFileSize(downloadManager, ContentsDownloadManager.getDownloadedSize(downloadManager) + Long.parseLong(ContentsDownloadManager.getConnection(downloadManager).getHeaderField("Content-Length")));
                Log.d(ContentsDownloadManager.getTag(), ContentsDownloadManager.getCacheFileName(downloadManager) + " current size  " + ContentsDownloadManager.getDownloadedSize(downloadManager));
            } else {
                // Without a length the total size is recorded as 0, and any partial cache file is
                // recreated empty so that writing restarts at offset 0.
                ContentsDownloadManager.setFileSize(downloadManager, 0L);
                Log.d(ContentsDownloadManager.getTag(), "Starting download. Insuffcient File Size Data");
                if (ContentsDownloadManager.getDownloadedSize(downloadManager) > 0) {
                    downloadCacheFile.delete();
                    downloadCacheFile.createNewFile();
                    ContentsDownloadManager.setDownloadedSize(downloadManager, 0L);
                }
            }
            Log.d(ContentsDownloadManager.getTag(), ContentsDownloadManager.getCacheFileName(downloadManager) + " current size: " + ContentsDownloadManager.getDownloadedSize(downloadManager));
            Log.d(ContentsDownloadManager.getTag(), "Download has filesize of " + ContentsDownloadManager.getFileSize(downloadManager));
            Log.d(ContentsDownloadManager.getTag(), "Downloading to " + StaPath.DOWNLOAD_CACHE_DIR + ContentsDownloadManager.getCacheFileName(downloadManager));
            byte data[] = new byte[1024];
            long total = ContentsDownloadManager.getDownloadedSize(downloadManager);
            inputStream = new BufferedInputStream(ContentsDownloadManager.getConnection(downloadManager).getInputStream());
            // Mode "rw" keeps existing bytes, and seeking to the downloaded size appends after
            // them; after a 200 answer that size is 0, so the file is overwritten from its start.
            outputFile = new RandomAccessFile(downloadCacheFile, "rw");
            outputFile.seek(ContentsDownloadManager.getDownloadedSize(downloadManager));
            int percent10 = -1;
            count = inputStream.read(data);
            Log.d(ContentsDownloadManager.getTag(), "Starting download at: " + (((int) ((double) (100L * total) / ContentsDownloadManager.getFileSize(downloadManager))) / 10) * 10);
            while (count != -1 && ContentsDownloadManager.isDownloading(downloadManager)) {
                // Cancellation only clears the downloading flag, so the chunk already read is
                // still written before the loop condition stops the loop.
                if (this.downloadManager.isCanceled()) {
                    ContentsDownloadManager.setDownloading(downloadManager, false);
                }
                total += count;
                // Update the progress only when the file size is known.
                if (ContentsDownloadManager.getFileSize(downloadManager) > 0) {
                    // Progress is a whole percentage of the known size; for example total 5048 of
                    // 10096 gives 50.
                    ContentsDownloadManager.setProgress(downloadManager, (int) ((double) (100L * total) / ContentsDownloadManager.getFileSize(downloadManager)));
                }
                // Logs at most about once per ten percent: at progress 23 percent10 becomes 20,
                // and the next log comes only when progress exceeds 30.
                if (ContentsDownloadManager.getProgress(downloadManager) > percent10 + 10) {
                    percent10 = (ContentsDownloadManager.getProgress(downloadManager) / 10) * 10;
                    Log.d(ContentsDownloadManager.getTag(), "Download at " + percent10 + "% totalDataCollected: " + total);
                }
                outputFile.write(data, 0, count);
                count = inputStream.read(data);
            }
            Log.d(ContentsDownloadManager.getTag(), "Download at 100%. Finished Download");
        } catch (MalformedURLException e) {
            Log.e(ContentsDownloadManager.getTag(), e.getMessage(), e);

        } catch (IOException e) {
            // Unless suppressed on the manager, receivers are told the download was interrupted,
            // together with whether an APK download is still required.
            if (!ContentsDownloadManager.isErrorBroadcastSuppressed(downloadManager)) {
                Intent errorIntent = new Intent("com.samsung.grms.retail.error.interrupted.download");
                errorIntent.putExtra("mustDownloadApk", ContentsDownloadManager.isMustDownloadApk(downloadManager));
                ContentsDownloadManager.getContext().sendBroadcast(errorIntent);
            }
            Log.e(ContentsDownloadManager.getTag(), e.getMessage(), e);
            // The cache file is kept: the next try resumes it with a Range request.
            ContentsDownloadManager.setDownloading(downloadManager, false);
            return false;
        } finally {
            // Runs on every exit, including the early false return, closing the file and stream
            // and disconnecting the connection stored on the manager.
            try {
                if (outputFile != null)
                    outputFile.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                Log.e(getClass().getName(), e.getMessage());
                e.printStackTrace();
            }
            if (ContentsDownloadManager.getConnection(downloadManager) != null)
                ContentsDownloadManager.getConnection(downloadManager).disconnect();
        }
        ContentsDownloadManager.setDownloading(downloadManager, false);
        return true;
    }

    /**
     * Runs on the main thread with the background result and may call itself once with false when
     * a finished download fails its completeness check.
     */
    protected void handleResult(Boolean downloadSuccess) {
        if (downloadSuccess) {
            Log.d(ContentsDownloadManager.getTag(), "Download Done at " + ContentsDownloadManager.getDestinationPath(downloadManager));
            // The moved file is always taken from the hidden cache directory, using the cache name
            // computed in doInBackground.
            File f = new File(StaPath.DOWNLOAD_CACHE_DIR + ContentsDownloadManager.getCacheFileName(downloadManager));

            // For an APK destination, a fixed .cache file in the public Downloads folder is
            // renamed to the destination, and a self-update broadcast carries the APK download
            // path.
            if (ContentsDownloadManager.getDestinationPath(downloadManager).contains("RetailMedia.apk")) {
                final String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsoluteFile() + "/RetailMedia.cache";
                final File downloadFile = new File(downloadPath);
                final File destFile = new File(ContentsDownloadManager.getDestinationPath(downloadManager));
                downloadFile.renameTo(destFile);
                final Intent intentApk = new Intent("com.samsung.grms.retails.self.update");
                intentApk.putExtra("path", StaPath.APK_DOWNLOAD_PATH);
                ContentsDownloadManager.getContext().sendBroadcast(intentApk);
            }

            // A false answer here with a content record present is reported as an invalid hash in
            // the else branch below.
            if (ContentsDownloadManager.isDownloadComplete(downloadManager)) {
                CMHelper helper = new CMHelper(ContentsDownloadManager.getContext());
                helper.updateDownloadState(ContentsDownloadManager.getContent(downloadManager).getId(), DownloadState.DONE);

                FileUtils.makeDirectory(ContentsDownloadManager.getDestinationPath(downloadManager));
                File fdestination = new File(ContentsDownloadManager.getDestinationPath(downloadManager));

                // If the cache file still exists after the move, the move is treated as failed and
                // the cache file is deleted so the next attempt starts fresh.
                StaUtils.moveFile(f, fdestination);

                if (f.exists()) {
                    Log.e(ContentsDownloadManager.getTag(), fdestination + " is not properly downloaded. Deleting Cache File");
                    f.delete();
                }

                // The destination path decides what follows: the download file path broadcasts
                // completion, the hidden main path schedules alarms, and content folders continue
                // the queue.
                if (ContentsDownloadManager.getDestinationPath(downloadManager).contains(StaPath.DOWNLOAD_FILE_PATH)) {
                    Log.d(ContentsDownloadManager.getTag(), "Putting Retailmedia.main in downloads done... broadcasting");
                    final Intent intentDownload = new Intent("com.samsung.grms.retails.download.contents.done");
                    intentDownload.putExtra("isinRegisterActivity", ContentsDownloadManager.getCallerComponent(downloadManager).getClassName().contains("CarrierCertActivity"));
                    ContentsDownloadManager.getContext().sendBroadcast(intentDownload);
                } else if (ContentsDownloadManager.getDestinationPath(downloadManager).contains(StaPath.HIDDEN_RETAILMEDIAMAIN_DST_PATH)) {
                    Log.d(ContentsDownloadManager.getTag(), "Putting Retailmedia.main in hidden folder done...Wait for alarm");

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.SECOND, 0);
                    Long calendarInMillis = calendar.getTimeInMillis();
                    CMHelper helper0 = new CMHelper(ContentsDownloadManager.getContext());
                    long verCheckInterval;
                    // The stored update-check frequency is in minutes; for example "30" gives 30 *
                    // 60 * 1000 = 1,800,000 ms, and the first check is that long after the current
                    // minute with seconds zeroed.
                    verCheckInterval = (Long.parseLong(helper0.getRegisterDetails().getUpdate_check_frequency()) * 60L * 1000L);
                    long updateTime = calendarInMillis + verCheckInterval;

                    ContentsDownloadManager.startDecryptingAlarm(ContentsDownloadManager.getContext());
                    ContentsDownloadManager.startVerChecking(ContentsDownloadManager.getContext(), updateTime, verCheckInterval);
                    AnalyticsHandler.startAnalyticsReport(ContentsDownloadManager.getContext(), StaUtils.getStartReportingTime(ContentsDownloadManager.getContext()), StaUtils.getReportingTimeInterval(ContentsDownloadManager.getContext()), "old");
                } else if (ContentsDownloadManager.getDestinationPath(downloadManager).contains(StaPath.DATED_RETAILMEDIA_FOLDER) ||
                        ContentsDownloadManager.getDestinationPath(downloadManager).contains(StaPath.GRMS_CONTENTS_ROOT_FOLDER) ||
                        ContentsDownloadManager.getDestinationPath(downloadManager).contains(StaUtils.getApkPath(ContentsDownloadManager.getContext()))) {
                    Log.d(ContentsDownloadManager.getTag(), "Finished downloading file in" + ContentsDownloadManager.getDestinationPath(downloadManager));

                    // Each lookup loads a matching record into the manager when one exists.
                    // SKIPPED records are consulted only when no NOT_DOWNLOADED record remains.
                    boolean nextDownload = downloadManager.loadContentWithFromDatabase(DownloadState.NOT_DOWNLOADED);
                    boolean continueAfterError = !nextDownload && downloadManager.loadContentWithFromDatabase(DownloadState.SKIPPED);

                    if (nextDownload) {
                        Log.d(ContentsDownloadManager.getTag(), "Prepared next download for" + ContentsDownloadManager.getDestinationPath(downloadManager));
                        downloadManager.download();
                    } else if (continueAfterError) {
                        // Skipped records are only reset to NOT_DOWNLOADED here and no new
                        // download is started in this branch.
                        helper.changeDownloadStateFromSkippedToNotDownloaded();
                    } else {
                        final Intent intentDownload = new Intent("com.samsung.grms.retails.download.contents.done");
                        String className = ContentsDownloadManager.getCallerComponent(downloadManager).getClassName();
                        // needsDecryption is true only when getContent returns null at this point.
                        intentDownload.putExtra("needsDecryption", ContentsDownloadManager.getContent(downloadManager) != null ? false : true);
                        intentDownload.putExtra("isinRegisterActivity", className.contains("RegistrationActivity"));
                        ContentsDownloadManager.getContext().sendBroadcast(intentDownload);

                        ContentsDownloadManager.startDecryptingAlarm(ContentsDownloadManager.getContext());
                    }
                }
            } else if (ContentsDownloadManager.getContent(downloadManager) != null) {
                Intent intentInvalidHash = new Intent("com.samsung.grms.retail.display.error");
                intentInvalidHash.putExtra("ERROR_RESPONSE", "Invalid Hash");
                ContentsDownloadManager.getContext().sendBroadcast(intentInvalidHash);
                f.delete();
                // The recursive call with false marks this record SKIPPED and moves the queue on,
                // and afterwards execution still reaches the APK check below.
                handleResult(false);
            }
            // Runs after every successful result, whichever destination branch was taken.
            if (ContentsDownloadManager.isMustDownloadApk(downloadManager)) {
                Log.d(ContentsDownloadManager.getTag(), "---------START DOWNLOAD APK FILE----");
                ContentsDownloadManager.downloadAPKFile(ContentsDownloadManager.getContext());
            }
        } else if (ContentsDownloadManager.getContent(downloadManager) != null) {
            /**
             * Failed download: skip this file and continue downloading the next one,
             * or start decryption when none is left
             */
            Log.d(ContentsDownloadManager.getTag(), "Error Forbidden Intent Skipping this file");
            CMHelper helper = new CMHelper(ContentsDownloadManager.getContext());
            // Marking the failed record SKIPPED before the lookup keeps it out of the
            // NOT_DOWNLOADED query, so the same file is not picked again right away.
            helper.updateDownloadState(ContentsDownloadManager.getContent(downloadManager).getId(), DownloadState.SKIPPED);

            boolean nextDownload = downloadManager.loadContentWithFromDatabase(DownloadState.NOT_DOWNLOADED);

            if (nextDownload) {
                Log.d(ContentsDownloadManager.getTag(), "Prepared next download for" + ContentsDownloadManager.getDestinationPath(downloadManager));
                downloadManager.download();
            } else if (downloadManager.loadContentWithFromDatabase(DownloadState.SKIPPED)) {
                helper.changeDownloadStateFromSkippedToNotDownloaded();
            } else {

                final Intent intentDownload = new Intent("com.samsung.grms.retails.download.contents.done");

                String className = ContentsDownloadManager.getCallerComponent(downloadManager).getClassName();

                intentDownload.putExtra("needsDecryption", ContentsDownloadManager.getContent(downloadManager) != null ? false : true);
                intentDownload.putExtra("isinRegisterActivity", className.contains("RegistrationActivity"));
                ContentsDownloadManager.getContext().sendBroadcast(intentDownload);
                ContentsDownloadManager.startDecryptingAlarm(ContentsDownloadManager.getContext());

            }
        }
    }

    /**
     * The shared manager is the only state this task holds; all sizes, flags and the connection
     * live on it, so one manager should drive one download at a time.
     */
    final ContentsDownloadManager downloadManager;
}
