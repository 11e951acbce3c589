/*
 * Runs when a pending license check times out: it logs the timeout, then calls LicenseChecker.a
 * and then LicenseChecker.b, in that order, with the check's checker and validator.
 */
package unnamed;

import android.util.Log;

import com.google.android.vending.licensing.LicenseChecker;

class CheckTimeoutTask implements Runnable {
    final PendingCheck request;

    CheckTimeoutTask(PendingCheck request) {
        this.request = request;
    }

    public void run() {
        Log.i("LicenseChecker", "Check timed out.");
        LicenseChecker.a(request.checker, request.validator);
        LicenseChecker.b(request.checker, request.validator);
    }
}
