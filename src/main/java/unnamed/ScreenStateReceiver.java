/*
 * Switches the service's alarms with the screen state. Screen off stops running tasks, cancels the
 * demo monitor and arms the one-shot timerAlarm for reset_back_interval later. Screen on cancels
 * timerAlarm and starts the monitor repeating every 60000 ms, first after 60 s. timerAlarm
 * therefore fires only if the screen stays off for the whole interval.
 */
package unnamed;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.samsung.dct.sta.service.StaService;

public class ScreenStateReceiver extends BroadcastReceiver {
    final StaService service;
    
    public ScreenStateReceiver(final StaService staService) {
        this.service = staService;
    }

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The partial wake lock is acquired on every broadcast, even one that is ignored below
        // while installing.
        service.partialWakeLock.acquire();

        if (service.isInstalling) {
            // Screen changes are ignored while installing.
            return;
        }

        final String action = intent.getAction();
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            
            service.sendSCoverStatusToDemoApp(context);
            service.disableScreenSaver();
            service.stopRunningTasks();
            service.am.cancel(service.timerMonRetailDemo);
            service.am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + StaService.reset_back_interval, service.timerAlarm);
            // The demo counter restarts at 0 for the next screen-on period.
            service.retailDemoRunningCnt = 0;
        }
        else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            service.sendSCoverStatusToDemoApp(context);
            service.am.cancel(service.timerAlarm);
            service.am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 60000, 60000,
                    service.timerMonRetailDemo);
        }
    }
}
