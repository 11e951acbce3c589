/*
 * Compares each broadcast's action against three configuration profile actions and logs a matching
 * message: default profile set (reported as None), profile uninstalled, or profile changed.
 * Nothing in the service is touched, and an action that matches none of the three produces no
 * output.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.dct.sta.service.StaService;
import com.samsung.dct.utils.Log;

public class ProfileChangeReceiver extends BroadcastReceiver {
    final StaService service;
    
    public ProfileChangeReceiver(final StaService staService) {
        this.service = staService;
    }

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (action.equals("com.samsung.action.set.default.configuration.profile")) {
            Log.i(StaService.LOG_TAG, "profile changed to None!!");
        }
        else if (action.equals("com.samsung.action.set.uninstall.configuration.profile")) {
            Log.i(StaService.LOG_TAG, "profile unsintalled!!");
        }
        else if (action.equals("com.samsung.action.set.change.configuration.profile")) {
            Log.i(StaService.LOG_TAG, "profile changed!!");
        }
    }
}
