// Stand-in for the licensing library (its server can't be had): the answer of a LicenseChecker.checkAccess.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    /** @param reason a Policy constant */
    void allow(int reason);

    /** @param reason a Policy constant */
    void dontAllow(int reason);

    /** @param errorCode why the check could not be made */
    void applicationError(int errorCode);
}
