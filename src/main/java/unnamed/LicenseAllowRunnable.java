/*
 * Completes a granted licence check: shows the authorized-account toast, sets RESULT_OK on the
 * callback's activity and finishes it, which hands the result to whoever started it.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.samsung.dct.retailagent.global.library.R;

class LicenseAllowRunnable implements Runnable {
    final LicenseResultCallback callback;

    LicenseAllowRunnable(LicenseResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.activity.getApplicationContext(), R.string.authorized_account_, Toast.LENGTH_LONG).show();
        callback.activity.setResult(Activity.RESULT_OK);
        callback.activity.finish();
    }
}
