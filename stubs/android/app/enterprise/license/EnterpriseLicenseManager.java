// Stand-in for the vendor enterprise licence service (a licence server that can't be had): it
// always refuses; no key activates.
package android.app.enterprise.license;

import android.content.Context;

public class EnterpriseLicenseManager {
    private static final EnterpriseLicenseManager DEVICE = new EnterpriseLicenseManager();

    public static EnterpriseLicenseManager getInstance(Context context) {
        return DEVICE;
    }

    public void activateLicense(String licenseKey, String packageName) {
        // refused: the licence server stand-in activates nothing
    }
}
