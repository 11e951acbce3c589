/*
 * Closes a CarrierCertActivity on any broadcast it receives, without checking the action, by
 * handing a FinishActivityTask to the activity's UI thread.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.dct.sta.CarrierCertActivity;

public class FinishActivityReceiver extends BroadcastReceiver {

    final CarrierCertActivity activity;

    public FinishActivityReceiver(CarrierCertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.runOnUiThread(new FinishActivityTask(this));
    }
}
