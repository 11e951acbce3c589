// Stand-in for the vendor enterprise API (a platform service of the device, no public artifact).
// It keeps the device's policy state in memory, so later queries answer from what earlier calls
// set. The host (a start or a test) registers an instance as the "enterprise_policy" service.
package android.app.enterprise;

import android.content.ComponentName;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class EnterpriseDeviceManager {
    public static final String ENTERPRISE_POLICY_SERVICE = "enterprise_policy";

    public enum EnterpriseSdkVersion {
        ENTERPRISE_SDK_VERSION_1, ENTERPRISE_SDK_VERSION_2, ENTERPRISE_SDK_VERSION_2_1,
        ENTERPRISE_SDK_VERSION_2_2, ENTERPRISE_SDK_VERSION_3, ENTERPRISE_SDK_VERSION_4,
        ENTERPRISE_SDK_VERSION_5
    }

    private static final Set<ComponentName> activeAdmins = new HashSet<ComponentName>();
    private static boolean adminRemovable = true;
    private static String lastRebootReason;

    private final Context context;

    public EnterpriseDeviceManager(Context context) {
        this.context = context;
    }

    public EnterpriseSdkVersion getEnterpriseSdkVer() {
        return EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_5;
    }

    public boolean isAdminActive(ComponentName admin) {
        return activeAdmins.contains(admin);
    }

    public void setActiveAdmin(ComponentName admin, boolean refreshing) {
        activeAdmins.add(admin);
    }

    public boolean getAdminRemovable() {
        return adminRemovable;
    }

    public boolean setAdminRemovable(boolean removable) {
        adminRemovable = removable;
        return true;
    }

    public void reboot(String reason) {
        lastRebootReason = reason;
    }

    /** The reason of the last reboot asked for, or null. */
    public static String getLastRebootReason() {
        return lastRebootReason;
    }

    public ApplicationPolicy getApplicationPolicy() {
        return ApplicationPolicy.DEVICE;
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return RestrictionPolicy.DEVICE;
    }

    public MiscPolicy getMiscPolicy() {
        return MiscPolicy.DEVICE;
    }

    public WifiPolicy getWifiPolicy() {
        return WifiPolicy.DEVICE;
    }

    public DateTimePolicy getDateTimePolicy() {
        return DateTimePolicy.DEVICE;
    }

    public DeviceInventory getDeviceInventory() {
        return new DeviceInventory(context);
    }
}
