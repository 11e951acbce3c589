/*
 * Delayed work posted by RegistrationReceiver.scheduleDecryption. It runs a local update on the
 * activity over the paths from StaUtils.getLocalUpdateFiles, then starts analytics reporting with
 * the "installing" status, schedules version checks and starts the decrypting alarm, in that
 * order.
 */
package unnamed;

import android.content.Context;

import com.samsung.dct.analytics.report.AnalyticsHandler;
import com.samsung.dct.sta.CarrierCertActivity;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.manager.contents.ContentsDownloadManager;
import com.samsung.dct.utils.StaUtils;

import java.util.Calendar;

class StartDecryptTask implements Runnable {
    final RegistrationReceiver receiver;
    private final Context context;

    StartDecryptTask(RegistrationReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    public void run() {
        String[] contentPaths = StaUtils.getLocalUpdateFiles();
        CarrierCertActivity.runLocalUpdate(receiver.activity, contentPaths, true);

        // The first check time is the current minute with seconds zeroed plus the stored update
        // frequency read as minutes; a frequency of 30 gives an interval of 1800000 ms.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND, 0);
        Long firstVerCheckTime = c.getTimeInMillis();
        Long interval = Long.parseLong(new CMHelper(receiver.activity.getApplicationContext()).getRegisterDetails().getUpdate_check_frequency()) * 60 * 1000;
        firstVerCheckTime += interval;

        // Reporting and the alarms use the context captured when the task was scheduled, while the
        // frequency is read through the activity's application context.
        AnalyticsHandler.startAnalyticsReport(context, StaUtils.getStartReportingTime(context), StaUtils.getReportingTimeInterval(context), "installing");
        ContentsDownloadManager.startVerChecking(context, firstVerCheckTime, interval);
        ContentsDownloadManager.startDecryptingAlarm(context);
    }
}
