/*
 * Ends a refused licence check by finishing the callback's activity with RESULT_CANCELED, with no
 * message shown.
 */
package unnamed;

import android.app.Activity;

class LicenseDontAllowRunnable implements Runnable {
    final LicenseResultCallback callback;

    LicenseDontAllowRunnable(LicenseResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.setResult(Activity.RESULT_CANCELED);
        callback.activity.finish();
    }
}
