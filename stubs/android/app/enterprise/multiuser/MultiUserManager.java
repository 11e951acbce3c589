// Stand-in for the vendor enterprise API's multi-user policy (platform service, no public
// artifact): the switch is kept as the device's state.
package android.app.enterprise.multiuser;

import android.content.Context;

public class MultiUserManager {
    private static final MultiUserManager DEVICE = new MultiUserManager();
    private boolean multipleUsersAllowed = true;

    public static MultiUserManager getInstance(Context context) {
        return DEVICE;
    }

    public synchronized boolean allowMultipleUsers(boolean allow) {
        multipleUsersAllowed = allow;
        return true;
    }

    public static synchronized boolean isMultipleUsersAllowed() {
        return DEVICE.multipleUsersAllowed;
    }
}
