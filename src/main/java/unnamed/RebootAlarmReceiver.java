/*
 * Re-registers the reboot alarm through the service on every broadcast it receives, without
 * looking at the intent's action.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.dct.sta.service.StaService;

public class RebootAlarmReceiver extends BroadcastReceiver {
    final StaService service;

    public RebootAlarmReceiver(final StaService staService) {
        this.service = staService;
    }

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        service.registerRebootAlarm();
    }
}
