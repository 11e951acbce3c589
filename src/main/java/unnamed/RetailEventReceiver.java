/*
 * Dispatches each broadcast by its action string to the StaService it was built with, reading and
 * setting that service's fields directly, alongside a CMHelper database opened per broadcast. The
 * content pipeline is a chain of broadcasts: a successful registration starts the check and report
 * schedules, a periodic-check request asks for the manifest, a finished manifest may start a
 * download, and a finished download posts a completion task. The 1 AM decryption re-enters that
 * chain by sending the download-done broadcast with the expansion flag. Decryption and shutdown
 * times are inserted only while both stored times are zero, and updated afterwards.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.widget.Toast;

import com.samsung.dct.analytics.report.AnalyticsHandler;
import com.samsung.dct.sta.StaPath;
import com.samsung.dct.sta.common.Constants;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.manager.contents.ContentsDownloadManager;
import com.samsung.dct.sta.manager.contents.ScheduleUtils;
import com.samsung.dct.sta.manager.message.MessageManager;
import com.samsung.dct.sta.manager.network.NetworkManager;
import com.samsung.dct.sta.model.RegistrationResponse;
import com.samsung.dct.sta.service.RetailMediaInstaller;
import com.samsung.dct.sta.service.StaService;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.StaUtils;

import java.io.File;

/**
 * The service's receiver of the content server events: registration, manifest checks, content
 * downloads, analytics reports, self update, the 1 AM decryption and boot/shutdown times.
 */
public class RetailEventReceiver extends BroadcastReceiver {
    /**
     * Shared with the service: this receiver sets wakeLock and hasStartedDownloadOnReboot on it
     * directly.
     */
    final StaService service;

    public RetailEventReceiver(final StaService service) {
        this.service = service;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // A new database helper per broadcast; several branches read the stored registration
        // through it.
        final CMHelper helper = new CMHelper(context);
        Log.d(StaService.LOG_TAG, "RetailEventReceiver: " + action);

        if (action.equals(Constants.ACTION_REGISTER_DEVICE)) {
            service.requestRegister(context, intent.getStringExtra("storeId"), intent.getStringExtra("subsidiaryId"));

        } else if (action.equals(Constants.ACTION_REGISTRATION_DONE)) {
            // Only a successful registration counts, activates the licence and starts the
            // schedules; a failed one does nothing here.
            if (intent.getBooleanExtra(Constants.IS_REGISTRATION_SUCCESSFUL, false)) {
                // Posted, so the notification update runs after this callback returns.
                new Handler().post(new NotificationUpdateTask(this));
                StaUtils.setNumofTimesRegistered(context, StaUtils.getNumofTimesRegistered(context) + 1);
                // The licence is activated only when the registration returned a key.
                if (helper.getRegisterDetails().getLicenseKey() != null) {
                    service.activateLicense(context);
                }
                startPeriodicChecking(context);
            }

        } else if (action.equals(Constants.ACTION_PERIODIC_CHECKING_REQUEST)) {
            service.requestContentManifest(helper.getRegisterDetails().getManifest_url());

        } else if (action.equals(Constants.ACTION_CONTENTS_MANIFEST_DOWNLOAD_DONE)) {
            if (intent.getBooleanExtra(Constants.NEEDS_DOWNLOAD_RETAILMEDIA, false)) {
                final ContentsDownloadManager manager = new ContentsDownloadManager(context, false);
                // A download starts only for a manifest content with a non-empty id; otherwise,
                // though a download was asked for, no broadcast is sent.
                if (manager.getContent() != null && !"".equals(manager.getContent().getId())) {
                    // The wake lock is taken before the download begins so the device does not
                    // sleep mid-transfer.
                    acquireWakeLock();
                    context.sendBroadcast(new Intent(Constants.ACTION_START_DOWNLOADING_PROGRESS_DIALOG));
                    manager.download();
                }
            } else {
                context.sendBroadcast(new Intent(Constants.ACTION_RETAILMEDIA_COLLECTION_NULL));
            }

        } else if (action.equals(Constants.ACTION_CONTENTS_DOWNLOAD_DONE)) {
            // Acquired again even if already held; see acquireWakeLock for why one release still
            // ends the hold.
            acquireWakeLock();
            // The expansion flag picks the completion task that also decrypts; the 1 AM branch
            // below sets it.
            if (intent.getBooleanExtra(Constants.IS_EXPANSION_FILE, false)) {
                new Handler().post(new DownloadDoneWithDecryptionTask(this));
            } else {
                new Handler().post(new DownloadDoneTask(this));
            }
            ScheduleUtils.getInstance().showContent(context);
            ScheduleUtils.getInstance().hideContent(context);
            context.sendBroadcast(new Intent(Constants.ACTION_END_DOWNLOADING_PROGRESS_DIALOG));

        } else if (action.equals(Constants.ACTION_DONE_DECRYPTION_RETAILMEDIA)) {
            new Thread(new MediaRestoreTask(this)).start();

        } else if (action.equals(Constants.ACTION_ANALYTICS_CHECKING)) {
            final String reportingUrl = helper.getRegisterDetails().getReporting_url();
            // No report is built or sent until the registration carries a reporting URL.
            if (reportingUrl != null) {
                final String report = new MessageManager().analyticsJsonBuilder(context, intent.getStringExtra("contentStatus"));
                NetworkManager.putData(context, reportingUrl, report, Constants.ANALYTICS_REQ_TYPE);
            }

        } else if (action.equals(Constants.ACTION_START_PERIODIC_CHECKING)) {
            startPeriodicChecking(context);

        } else if (action.equals(Constants.ACTION_SELF_UPDATE)) {
            // An APK of a different version is installed from the path extra; otherwise the
            // downloaded APK is deleted.
            if (StaUtils.hasDifferntVersionApk(context)) {
                RetailMediaInstaller.installApplication(intent.getStringExtra("path"), context);
            } else {
                StaUtils.deleteRetailMediaAPKInDownlaodsFolder();
            }

        } else if (action.equals(Constants.ACTION_DECRYPT_CONTENTS_1AM)) {
            // Nothing happens unless retail media is waiting in the hidden folder.
            if (StaUtils.isRetailMediaInHiddenFolder()) {
                for (final File file : new File(StaPath.HIDDEN_RETAILMEDIAMAIN_DST_PATH).listFiles()) {
                    // The destination is the download path prefix joined directly with the file
                    // name.
                    StaUtils.moveFile(file, new File(StaPath.DOWNLOAD_FILE_PATH + file.getName()));
                }
                StaService.last_decrypt = System.currentTimeMillis();
                // Both stored times at zero is treated as no timing row yet, so one is inserted;
                // any other state updates it.
                if (helper.getLastDecrypt() == 0 && helper.getShutDownDecrypt() == 0) {
                    helper.insertDecryptionTime(StaService.last_decrypt);
                } else {
                    helper.updateLastDecryptionTime(StaService.last_decrypt);
                }
                // Re-enters the download-done branch above with the expansion flag, so the moved
                // files go through the decrypting completion task.
                final Intent done = new Intent(Constants.ACTION_CONTENTS_DOWNLOAD_DONE);
                done.putExtra(Constants.IS_EXPANSION_FILE, true);
                context.sendBroadcast(done);
            }

        } else if (action.equals(Constants.ACTION_INTERRUPTED_DOWNLOAD_ERROR)
                || action.equals(Constants.ACTION_FORBBIDEN_REQUEST_ERROR)) {
            // DownloadTask has already marked the file SKIPPED and gone on with the next one; the
            // skipped files are retried (with Range from their cache) at the next manifest check.
            Log.e(StaService.LOG_TAG, "Download failed: " + action);

        } else if (action.equals(Constants.ACTION_ERROR_MESSAGE_DISPLAY)) {
            Toast.makeText(context, intent.getStringExtra("errorMsg"), Toast.LENGTH_LONG).show();

        } else if (action.equals(Constants.ACTION_BOOT_COMPLETED)) {
            // The service flag limits resuming the last download to the first boot broadcast this
            // service instance sees.
            if (!service.hasStartedDownloadOnReboot) {
                service.hasStartedDownloadOnReboot = true;
                ContentsDownloadManager.resumeLastDownload(context);
            }

        } else if (action.equals(Constants.ACTION_SHUTDOWN)) {
            // Same insert-or-update rule as the decryption time.
            if (helper.getLastDecrypt() == 0 && helper.getShutDownDecrypt() == 0) {
                helper.insertShutdownTime(System.currentTimeMillis());
            } else {
                helper.updateLastShutdownTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Restarts the manifest check and analytics report alarms from the registration's frequencies.
     */
    private void startPeriodicChecking(final Context context) {
        final RegistrationResponse registration = new CMHelper(context).getRegisterDetails();
        // No alarm is armed until the stored registration has a store code.
        if (registration.getStoreCode() == null) {
            return;
        }
        ContentsDownloadManager.startVerChecking(context, StaUtils.getStartManifestTime(context),
                StaUtils.getManifestTimeInterval(context));
        // The report schedule starts with the content status upToDate.
        AnalyticsHandler.startAnalyticsReport(context, StaUtils.getStartReportingTime(context),
                StaUtils.getReportingTimeInterval(context), "upToDate");
    }

    /**
     * The download pipeline holds the service's wake lock until DownloadDoneTask or
     * DownloadDoneWithDecryptionTask releases it.
     */
    private void acquireWakeLock() {
        // Created once and kept on the service, so later calls reuse the same lock.
        if (service.wakeLock == null) {
            final PowerManager pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
            service.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, StaService.LOG_TAG);
            // Not reference counted: any number of acquire calls are undone by a single release,
            // so the manifest and download steps can each acquire it and one release ends the
            // hold.
            service.wakeLock.setReferenceCounted(false);
        }
        // A partial wake lock keeps the CPU running while the screen may turn off.
        service.wakeLock.acquire();
    }
}
