/*
 * On a licence check error, finishes the callback's activity with RESULT_CANCELED, the same result
 * as a refusal.
 */
package unnamed;

import android.app.Activity;

class LicenseErrorRunnable implements Runnable {
    final LicenseResultCallback callback;

    LicenseErrorRunnable(LicenseResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.setResult(Activity.RESULT_CANCELED);
        callback.activity.finish();
    }
}
