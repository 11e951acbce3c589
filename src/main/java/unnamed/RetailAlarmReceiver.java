/*
 * Handles three alarm actions of the service. ACTION_STA_ALARM cancels timerAlarm, starts a
 * restore and shows the home screen. ACTION_STA_MON_RETAIL_DEMO resumes the last download once and
 * counts how long the demo app stays on top. ACTION_STA_RESET_ALARM reboots the device when it
 * fires near 03:00. Wake locks are released first; for the last two actions, only while
 * retailModeDisabled is false.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.samsung.dct.sta.CarrierCertActivity;
import com.samsung.dct.sta.manager.contents.ContentsDownloadManager;
import com.samsung.dct.sta.service.StaService;
import com.samsung.dct.utils.StaUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class RetailAlarmReceiver extends BroadcastReceiver {
    final StaService service;

    public RetailAlarmReceiver(final StaService staService) {
        this.service = staService;
    }

    /**
     * The full wake lock acquired here is not released in this class.
     */
    public void launchHomeScreen() {
        service.fullWakeLock.acquire();
        StaUtils.enableHomeScreenLaunchers(service.getBaseContext());
        final Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.addFlags(273155072);
        service.startActivity(i);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (action.equals(service.ACTION_STA_ALARM)) {
            service.releaseWakeLocks();
            service.am.cancel(service.timerAlarm);
            service.startRestore(true);
            launchHomeScreen();
        } else if (action.equals(service.ACTION_STA_MON_RETAIL_DEMO)) {
            if (!service.retailModeDisabled) {
                service.releaseWakeLocks();
            }
            final ComponentName topActivity = service
                    .getTopComponentName();
            final String topPackageName = topActivity
                    .getPackageName();
            final String topClassName = topActivity.getClassName();

            // hasStartedDownloadOnReboot makes this a one-time step, deferred to a later alarm
            // while CarrierCertActivity is on top.
            if (!service.hasStartedDownloadOnReboot
                    && !service.getTopComponentName().getClassName().equals(CarrierCertActivity.class.getCanonicalName())) {
                service.hasStartedDownloadOnReboot = true;
                ContentsDownloadManager.resumeLastDownload(context);
            }

            if (service.demoPackageName == null) {
                service.demoPackageName = StaUtils.getRetailDemoPackageName(service);
            }

            // Counts consecutive alarms with the demo app on top. startRestore(false) runs once,
            // when the count reaches mon_retail_demo_timeout_cnt; with a limit of 3, that is the
            // third alarm. Later alarms keep the count there, and any other top package, or no
            // known demo package, resets it to 0.
            if (service.demoPackageName != null && service.demoPackageName.equals(topPackageName)) {
                if (service.retailDemoRunningCnt < StaService.mon_retail_demo_timeout_cnt) {
                    service.retailDemoRunningCnt++;
                    if (service.retailDemoRunningCnt == StaService.mon_retail_demo_timeout_cnt) {
                        service.startRestore(false);
                    }
                }
            } else {
                service.retailDemoRunningCnt = 0;
            }

        } else if (action.equals(service.ACTION_STA_RESET_ALARM)) {
            if (!service.retailModeDisabled) {
                service.releaseWakeLocks();
            }
            final Calendar cal = new GregorianCalendar();
            final Date now = new Date();
            cal.setTime(now);
            cal.set(Calendar.HOUR_OF_DAY, 3);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            final Date de = cal.getTime();
            final long de_time = de.getTime();
            // Accepts only a fire time within 5000 ms of today's 03:00:00.000 local time. At
            // 03:00:02 the gap is 2000 and the device reboots; at 02:59:50 it is 10000 and nothing
            // happens.
            if (Math.abs(now.getTime() - de_time) < 5000) {
                service.edm.getRestrictionPolicy().allowPowerOff(true);
                // Power off is allowed first, and the reboot runs on its own thread because
                // RebootTask may block on lockInstallContents.
                new Thread(new RebootTask(this), "reboot thread").start();
            }
        }
    }
}
