// Stand-in for the vendor enterprise API's Wi-Fi policy (platform service, no public artifact):
// the SSID lists and the restriction switch are kept as the device's state.
package android.app.enterprise;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class WifiPolicy {
    static final WifiPolicy DEVICE = new WifiPolicy();

    private final Set<String> blackList = new LinkedHashSet<String>();
    private final Set<String> whiteList = new LinkedHashSet<String>();
    private boolean restrictionActive;

    public synchronized boolean addWifiSsidsToBlackList(List<String> ssids) {
        blackList.addAll(ssids);
        return true;
    }

    public synchronized boolean addWifiSsidsToWhiteList(List<String> ssids) {
        whiteList.addAll(ssids);
        return true;
    }

    public synchronized boolean clearWifiSsidsFromBlackList() {
        blackList.clear();
        return true;
    }

    public synchronized boolean clearWifiSsidsFromWhiteList() {
        whiteList.clear();
        return true;
    }

    /**
     * Only the switch is stored; unlike the device's policy service, no network is ever filtered
     * by these lists.
     */
    public synchronized boolean activateWifiSsidRestriction(boolean activate) {
        restrictionActive = activate;
        return true;
    }

    public static synchronized Set<String> getWhiteList() {
        return new LinkedHashSet<String>(DEVICE.whiteList);
    }

    public static synchronized boolean isRestrictionActive() {
        return DEVICE.restrictionActive;
    }
}
