/*
 * Builds the common header for analytics reports from device info and stored manifest and
 * registration data, asks MessageManager to renew the report URL, and schedules a repeating alarm
 * that sends the report broadcast.
 */
package com.samsung.dct.analytics.report;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.dct.analytics.DeviceAnalytics;
import com.samsung.dct.sta.connection.ResponseHandler;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.manager.contents.ContentsUtils;
import com.samsung.dct.sta.manager.message.MessageManager;
import com.samsung.dct.sta.model.AnalyticsBaseModel;
import com.samsung.dct.sta.model.AnalyticsReportModel;
import com.samsung.dct.sta.model.DeviceInfo;

public class AnalyticsHandler extends AnalyticsReportModel {

    /**
     * Stored times are millisecond strings turned into seconds by dividing by 1000, so "5000"
     * becomes 5; a missing value falls back to the current time in seconds.
     */
    public AnalyticsBaseModel buildReport(Context ctx, String status){
        DeviceInfo deviceInfo = DeviceAnalytics.getDeviceInfo(ctx);

        AnalyticsBaseModel baseModel = new AnalyticsBaseModel();
        CMHelper db = new CMHelper(ctx);


        baseModel.setOsVersion(deviceInfo.getSoftwareVersion());
        baseModel.setClientVersion(deviceInfo.getPackageVersionName());
        baseModel.setContentStatus(status);
        baseModel.setManifestUuid(db.getContentManifestInfo().getManifestUuid());

        baseModel.setDeviceTime(System.currentTimeMillis()/1000);
        // The session id is the registered device id read from the database.
        baseModel.setSessionId(db.getRegisterDetails().getGrms_device_id());
        // checkTime is tested only for null, while manifest time is also tested for an empty
        // string; any non-numeric string makes parseLong throw NumberFormatException.
        if (db.getContentManifestInfo().getCheckTime() != null) {
            baseModel.setContentCheckedTime(Long.parseLong(db.getContentManifestInfo().getCheckTime())/1000);
        } else {
            baseModel.setContentCheckedTime(System.currentTimeMillis()/1000);
        }
        if (!ContentsUtils.isEmptyString(db.getContentManifestInfo().getManifestTime())) {
            baseModel.setManifestTime(Long.parseLong(db.getContentManifestInfo().getManifestTime())/1000);
        } else {
            baseModel.setManifestTime(System.currentTimeMillis()/1000);
        }


        return baseModel;
    }

    public void requestRenewAnalyticsURL(int request, String manifestUuid, String contentStatus, Context ctx, ResponseHandler resHandler) {
        MessageManager messageManager = new MessageManager();
        Log.d("", "call request renew URL");
        messageManager.requestRenewUrl(ctx, request, manifestUuid, contentStatus, resHandler);
    }

    /**
     * Cancelling first removes any earlier alarm for this broadcast, since FLAG_UPDATE_CURRENT
     * returns a PendingIntent matching the old one; a period of 0 or less leaves the alarm
     * cancelled.
     */
    public static void startAnalyticsReport(Context ctx, long nextCheckTime, long reportCheckPeriod, String contentStatus) {
        Intent intent = new Intent("com.samsung.grms.retail.analytics.report");
        // The period is stored under an extra key equal to the action string.
        intent.putExtra("com.samsung.grms.retail.analytics.report", reportCheckPeriod);
        intent.putExtra("contentStatus", contentStatus);
        PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);

        if (reportCheckPeriod > 0) {
            // A nextCheckTime of 0 or less fires the first alarm now; later ones repeat every
            // reportCheckPeriod milliseconds and wake the device.
            long triggerAtMillis = (nextCheckTime > 0) ? nextCheckTime : System.currentTimeMillis();

            am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, reportCheckPeriod, sender);
        }
    }
}
