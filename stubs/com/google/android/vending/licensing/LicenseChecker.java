// Stand-in for the licensing library. Its licence server can't be had, so this stand-in server always refuses:
// every check records NOT_LICENSED in the policy and answers dontAllow(Policy.NOT_LICENSED), later, on the main
// thread. The public key is accepted as given and not used (there is no signed answer to verify).
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    private final Policy policy;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        this.policy = policy;
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                policy.processServerResponse(Policy.NOT_LICENSED);
                callback.dontAllow(Policy.NOT_LICENSED);
            }
        });
    }

    /** Drops the answers not yet delivered. */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
