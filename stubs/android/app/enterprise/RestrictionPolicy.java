// Stand-in for the vendor enterprise API's restriction policy (platform service, no public
// artifact): the restrictions are kept as the device's state.
package android.app.enterprise;

public class RestrictionPolicy {
    static final RestrictionPolicy DEVICE = new RestrictionPolicy();

    private boolean powerOffAllowed = true;
    private boolean factoryResetAllowed = true;
    private boolean homeKeyEnabled = true;

    public synchronized boolean allowPowerOff(boolean allow) {
        powerOffAllowed = allow;
        return true;
    }

    public synchronized boolean isPowerOffAllowed() {
        return powerOffAllowed;
    }

    public synchronized boolean allowFactoryReset(boolean allow) {
        factoryResetAllowed = allow;
        return true;
    }

    public synchronized boolean isFactoryResetAllowed() {
        return factoryResetAllowed;
    }

    public synchronized boolean setHomeKeyState(boolean enable) {
        homeKeyEnabled = enable;
        return true;
    }
}
