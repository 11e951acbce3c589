/*
 * Runs a backup through the service once the service's FOTA update thread, if there is one, has
 * finished.
 */
package unnamed;

import com.samsung.dct.sta.service.StaService;
import com.samsung.dct.utils.Log;

class BackupAfterFotaTask implements Runnable {
    final PreinstallerFinishReceiver receiver;

    BackupAfterFotaTask(final PreinstallerFinishReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        if (receiver.service.fotaUpdateThread != null
                && receiver.service.fotaUpdateThread.isAlive()) {
            try {
                // Wait for the FOTA update thread before taking a backup.
                receiver.service.fotaUpdateThread.join();
            } catch (final InterruptedException e) {
                // An interrupt ends the wait early, and the backup below still runs.
                Log.e(StaService.LOG_TAG, e.getMessage(), e);
            }
        }

        receiver.service.onBackup();
    }
}
