// Stand-in for the vendor enterprise API's device inventory (platform service, no public
// artifact): answers from the platform's own build values.
package android.app.enterprise;

import android.content.Context;
import android.os.Build;

public class DeviceInventory {
    DeviceInventory(Context context) {
    }

    public String getSerialNumber() {
        return Build.SERIAL;
    }

    public String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }
}
