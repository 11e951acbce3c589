/*
 * On a PREINSTALLER_FINISH broadcast, starts a new thread for BackupAfterFotaTask, which may block
 * while joining the FOTA thread, so onReceive itself returns at once. Other actions are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.dct.sta.service.StaService;

public class PreinstallerFinishReceiver extends BroadcastReceiver {
    final StaService service;

    public PreinstallerFinishReceiver(final StaService staService) {
        this.service = staService;
    }

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if ("android.intent.action.PREINSTALLER_FINISH".equals(intent
                .getAction())) {
            new Thread(new BackupAfterFotaTask(this))
                    .start();
        }
    }
}
