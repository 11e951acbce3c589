/*
 * Records the emergency-state broadcast's reason in the isUltraPowerSaveMode preference and, when
 * the mode is cancelled, brings the retail demo app back. The editor is created for every
 * broadcast but committed only for the two handled reasons.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;

import com.samsung.dct.sta.service.StaService;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.StaUtils;

public class UltraPowerSaveReceiver extends BroadcastReceiver {
    final StaService service;

    public UltraPowerSaveReceiver(final StaService service) {
        this.service = service;
    }

    /**
     * These are the reason codes compared against the broadcast's reason extra. Any other value,
     * including the default 0 when the extra is missing, changes nothing.
     */
    int enabledReason  = 2;
    int cancelledReason  = 4;
    @Override
    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();
        final SharedPreferences sp =  service.getSharedPreferences("retailAgent", Context.MODE_PRIVATE);
        final Editor editor = sp.edit();

        Log.i(StaService.LOG_TAG, "ultrapowersaveReceiver onReceive");
        // For other actions, only the generic receive line above is logged.
        if (action.equals("android.intent.action.EMERGENCY_STATE_CHANGED") ) {
            int reason = intent.getIntExtra("reason", 0);
            // The log shows the stored flag as it was before this broadcast updates it.
            Log.i(StaService.LOG_TAG, "Received intent: android.intent.action.EMERGENCY_STATE_CHANGED = " + reason + " : "+
                sp.getBoolean("isUltraPowerSaveMode", false));
            // The flag is cleared. Unless retail mode is disabled or no demo package is found, the demo app is enabled,
            // protected from force stop and started again. Wake locks are released in both cases.
            if (reason ==cancelledReason) {
                Log.i(StaService.LOG_TAG, "Ultra Power Saving Mode Cancelled");
                editor.putBoolean("isUltraPowerSaveMode", false);
                editor.commit();
                if (!service.retailModeDisabled) {
                    // service.demoPackageName is a shared field, so a name looked up here is
                    // reused by other code that reads it, such as RetailAlarmReceiver.
                    if (service.demoPackageName == null) {
                        service.demoPackageName = StaUtils
                                .getRetailDemoPackageName(service);
                    }
                    // enabling demo package
                    if (service.demoPackageName != null) {
                    // The trailing 0 is the flags argument of setApplicationEnabledSetting.
                    service.getPackageManager().setApplicationEnabledSetting(service.demoPackageName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                    service.setApplicationForceStopDisable(true, service.demoPackageName);
                    service.startApplication(service.demoPackageName);
                    Log.i(StaService.LOG_TAG, "enabling Demoloop!"+service.demoPackageName);
                    }
                    }
                    service.releaseWakeLocks();
             } else if (reason == enabledReason) {
                Log.i(StaService.LOG_TAG, "Ultra Power Saving Mode Enabled");
                // Enabling only records the flag; apps and wake locks are left as they are.
                editor.putBoolean("isUltraPowerSaveMode", true);
                editor.commit();
             }
         }
     }
}
