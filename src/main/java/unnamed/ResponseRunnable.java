/*
 * Handles a license response for one pending check. It acts only if the check's validator is still
 * contained in what LicenseChecker.b returns for the checker. In that case it cancels the pending
 * timeout, calls the validator's a with the LicenseChecker.c value, the response code, the signed
 * data and the signature, and then calls LicenseChecker.b with the checker and validator.
 * Otherwise the response is dropped.
 */
package unnamed;

import android.util.Log;

import com.google.android.vending.licensing.LicenseChecker;

class ResponseRunnable implements Runnable {
    final PendingCheck request;
    private final int responseCode;
    private final String signedData;
    private final String signature;

    ResponseRunnable(PendingCheck request, int responseCode, String signedData, String signature) {
        this.request = request;
        this.responseCode = responseCode;
        this.signedData = signedData;
        this.signature = signature;
    }

    public void run() {
        // if this check is still in the set of active checks, there hasn't been a
        // timeout
        Log.i("LicenseChecker", "Received response.");

        boolean contains = LicenseChecker.b(request.checker).contains(request.validator);
        if (contains) {
            request.cancelTimeout();
            request.validator.a(LicenseChecker.c(request.checker), responseCode,
                    signedData, signature);
            LicenseChecker.b(request.checker, request.validator);
        }
    }
}
