// Stand-in for the vendor enterprise API's kiosk mode (platform service, no public artifact):
// counts the recent-task wipes it is asked for.
package android.app.enterprise.kioskmode;

import android.content.Context;

public class KioskMode {
    private static final KioskMode DEVICE = new KioskMode();
    private int recentTaskWipes;

    public static KioskMode getInstance(Context context) {
        return DEVICE;
    }

    public synchronized boolean wipeRecentTasks() {
        recentTaskWipes++;
        return true;
    }
}
