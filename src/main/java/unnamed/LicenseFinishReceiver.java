/*
 * Broadcast receiver that closes the license check activity when it is triggered.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.dct.sta.LicenseCheckActivity;

public class LicenseFinishReceiver extends BroadcastReceiver {
    final LicenseCheckActivity activity;

    public LicenseFinishReceiver(LicenseCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context arg0, Intent arg1) {
        // Finishing is posted to the UI thread, so the activity is finished on its own thread
        // whatever the intent says.
        activity.runOnUiThread(new FinishActivityRunnable(this));
    }

}
