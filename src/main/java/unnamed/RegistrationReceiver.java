/*
 * Dispatches broadcasts by action string to drive a CarrierCertActivity through registration and
 * content handling. Depending on the action, it fills the subsidiary spinner or shows load errors,
 * reacts to registration results, or schedules delayed decryption after a media download. Other
 * actions post analytics reports, show and dismiss progress dialogs while keeping the screen on,
 * or start version checks. Its branches read and write the activity's state counter,
 * progressDialog and prefs fields directly, so they share that state. An action that matches no
 * branch changes nothing.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.samsung.dct.analytics.report.AnalyticsHandler;
import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.CarrierCertActivity;
import com.samsung.dct.sta.common.Constants;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.manager.contents.ContentsDownloadManager;
import com.samsung.dct.sta.manager.message.MessageManager;
import com.samsung.dct.sta.manager.network.NetworkManager;
import com.samsung.dct.sta.manager.ui.UIManager;
import com.samsung.dct.sta.model.RegistrationResponse;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.StaUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class RegistrationReceiver extends BroadcastReceiver {
    final CarrierCertActivity activity;

    public RegistrationReceiver(CarrierCertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both helpers are built for every broadcast; mmanager is only used by the analytics
        // report branch.
        MessageManager mmanager = new MessageManager();
        CMHelper cmHelper = new CMHelper(context);

        // Every broadcast delivered here must carry an action, since each branch calls equals on
        // it.
        String action = intent.getAction();

        if (action.equals("com.samsung.grms.retails.registration.subsidiary.done")) {
            List<String> currentSubList;
            // The two fixed entries always head the spinner list. For example, with data [A, B]
            // the list becomes [None, EU, A, B].
            ArrayList<String> optionalList = new ArrayList<String>(Arrays.asList(new String[]{"None",
                    "EU"}));

            // When the load succeeded this extra must be present, because addAll below needs a
            // non-null list.
            ArrayList<String> data = intent.getStringArrayListExtra("com.samsung.grms.retails.registration.subsidiary.done");
            // Defaults to true, so a broadcast without this extra is treated as a successful load.
            Boolean isSubsidiaryLoaded = Boolean.valueOf(intent.getBooleanExtra("isSubsidiaryLoaded", true));
            if (isSubsidiaryLoaded) {
                // Clears any earlier load error before the list is shown.
                CarrierCertActivity.getSubsidiaryErrorView(activity).setText("");

                currentSubList = new ArrayList<String>(optionalList);
                currentSubList.addAll(data);
                ArrayAdapter<String> subsidiaryListAdapter = new ArrayAdapter<String>(activity,
                        android.R.layout.simple_spinner_dropdown_item, currentSubList);
                activity.subsidiarySpinner.setAdapter(subsidiaryListAdapter);
                activity.subsidiarySpinner.setVisibility(View.VISIBLE);
                CarrierCertActivity.getConfirmButton(activity).setEnabled(true);

                //if already registered then pre-select the subsidiary from DB, and also disable spinner
                if (!(null == cmHelper.getRegisterDetails().getSubsidiaryCode())) {
                    // getPosition returns -1 when the stored code is not among the spinner
                    // entries.
                    activity.subsidiarySpinner.setSelection(subsidiaryListAdapter.
                            getPosition(cmHelper.getRegisterDetails().getSubsidiaryCode()));
                    activity.subsidiarySpinner.setEnabled(false);
                }
                // The minimum width is the size from UIManager.findSizeOfDropDown times 5, in
                // pixels; a result of 20 gives 100.
                activity.subsidiarySpinner.setMinimumWidth(
                        UIManager.findSizeOfDropDown(currentSubList) * 5);
            } else {
                // On a failed load this extra must be present, since contains is called on it.
                String errMsg = intent.getStringExtra(Constants.ERROR_MESSAGE);
                // Errors are matched by substring. A host resolution failure shows a fixed server
                // connection message, and a certificate path failure is only logged with the view
                // left blank. Any other text is shown as it came.
                if (errMsg.contains("Unable to resolve host")) {
                    CarrierCertActivity.getSubsidiaryErrorView(activity).setText(R.string.server_connection_error);
                } else if (errMsg.contains("CertPathValidatorException")) {
                    Log.e(activity.LOG_TAG, errMsg);
                    CarrierCertActivity.getSubsidiaryErrorView(activity).setText("");
                } else {
                    CarrierCertActivity.getSubsidiaryErrorView(activity).setText(errMsg);
                }

                // The confirm button ends up enabled whether the subsidiary load succeeded or
                // failed.
                CarrierCertActivity.getConfirmButton(activity).setEnabled(true);
            }
        } else if (action.equals("com.samsung.grms.retails.registration.done")) {
            Bundle bundle = intent.getExtras();
            // getBoolean gives false when the key is absent, so a broadcast without it is handled
            // as a failed registration.
            Boolean result = bundle.getBoolean(Constants.IS_REGISTRATION_SUCCESSFUL);
            String errorMessage = bundle.getString(Constants.ERROR_MESSAGE);
            // getString with a default also returns "0" when the key maps to null, and an empty
            // code is mapped to "0" next, so Integer.parseInt below never sees null or an empty
            // string.
            String errorCode = bundle.getString(Constants.ERROR_CODE, "0");
            if ("".equals(errorCode)) errorCode = "0";
            if (result) {
                Toast.makeText(context, "Registration Successful", Toast.LENGTH_SHORT).show();

                HashMap<String, String> payload = CarrierCertActivity.getPayloadMap(activity);
                String carrierName = payload.get("carrierName");
                String decryptionKey = payload.get("decryptionKey");
            } else {
                Log.d(activity.LOG_TAG, "Error message" + errorMessage + "error code:" + errorCode);
                // Store code errors go to the store ID field; every other failure feeds the
                // activity's state counter instead.
                if (StaUtils.isStoreCodeError(Integer.parseInt(errorCode))) {
                    CarrierCertActivity.getStoreIdErrorView(activity).setText(errorMessage);
                } else {
                    // The error dialog shows only when state is 3 on arrival; state is then reset
                    // to 0 and incremented to 1. Starting from 0, failures raise it to 1, 2 and 3,
                    // so the fourth failure is the first to show the dialog, and every third
                    // failure after that shows it again.
                    if (activity.state == 3) {
                        UIManager.showErrorDialog(
                                UIManager.parseErrorDialogMessage(errorMessage), activity);
                        activity.state = 0;
                    }
                    activity.state++;
                }
            }
        } else if (action.equals("com.samsung.grms.retails.retailmedia.download.done")) {
            Log.d(activity.LOG_TAG, "ACTION_RETAILMEDIA_DOWNLOAD_DONE RECEIVED");
            Bundle bundle = intent.getExtras();
            // A missing key reads as false, and decryption is scheduled only when both the
            // download-done and needs-decryption flags are true.
            Boolean isRetailDownloadDone = bundle.getBoolean(Constants.isRetailDownloadDone);
            Boolean needsDecryption = bundle.getBoolean("needsDecryption");
            Log.d(activity.LOG_TAG, "change content status to installing");

            Log.d(activity.LOG_TAG, "START DECRYPT");
            scheduleDecryption(isRetailDownloadDone && needsDecryption, context);
        } else if (action.equals("com.samsung.grms.retail.analytics.report")) {
            Bundle retailBundle = intent.getExtras();
            String contentStatus = retailBundle.getString("contentStatus");

            // The report is first built from the received status; when retail media sits in the
            // hidden folder, an "upToDate" status is rebuilt as "old" instead.
            String analyticsPostData = mmanager.analyticsJsonBuilder(context, contentStatus);
            if (StaUtils.isRetailMediaInHiddenFolder()) {
                if ("upToDate".equals(contentStatus)) {
                    analyticsPostData = mmanager.analyticsJsonBuilder(context, "old");
                }
            }
            Log.d(activity.LOG_TAG, "Reporting URL: " + cmHelper.getRegisterDetails().getReporting_url());
            Log.d(activity.LOG_TAG, "Report content: " + analyticsPostData);
            // Sends the report to the reporting URL stored in the registration details.
            NetworkManager.putData(activity.getApplicationContext(), cmHelper.getRegisterDetails().getReporting_url(),
                    analyticsPostData, 3);
        } else if (action.equals("com.samsung.grms.retail.display.error")) {
            Log.d(activity.LOG_TAG, "Download Error Message Sent");
            Toast.makeText(context, "Download Error - " + intent.getExtras().getString("ERROR_RESPONSE"), Toast.LENGTH_LONG).show();
        } else if (action.equals("com.samsung.grms.start.progress.dialog")) {
            // The prefs are reloaded on each broadcast. SIDELOAD_BEFOREDECRYPT defaults to true,
            // so without a stored value the download dialog is handled.
            activity.prefs  = activity.getSharedPreferences("SHaredPrefs", 0);
            if (activity.prefs.getBoolean("SIDELOAD_BEFOREDECRYPT", true)){
                Log.d(activity.LOG_TAG, "Start DOWNLAODING progress dialog box");
                // A new dialog is created only when none exists or the current one is hidden, so
                // repeated start broadcasts do not stack dialogs.
                if (activity.progressDialog == null){
                    activity.progressDialog = ProgressDialog.show(context, "Downloading",
                        "Please wait",true);
                }
                else if(!activity.progressDialog.isShowing()){
                        activity.progressDialog = ProgressDialog.show(context, "Downloading",
                                "Please wait",true);
                }
                // Keeps the screen on while downloading; the matching end branch clears the flag.
                activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else if (action.equals("com.samsung.grms.end.progress.dialog")) {
            activity.prefs  = activity.getSharedPreferences("SHaredPrefs", 0);
            if (activity.prefs.getBoolean("SIDELOAD_BEFOREDECRYPT", true)){
            Log.d(activity.LOG_TAG, "End DOWNLAODING progress dialog box");
            // The dialog is dismissed only if it exists and is showing, so an end broadcast
            // without a prior start does nothing to it.
            if ((activity.progressDialog != null) && (activity.progressDialog.isShowing())) {
                Log.d(activity.LOG_TAG, "Disnmissing DOWNLAODING progress dialog box");
                activity.progressDialog.dismiss();
            }
            // Cleared only when the prefs flag is true, the same condition under which the start
            // branch set it.
            activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        } else if (action.equals("com.samsung.grms.start.registering.progress.dialog")) {
            Log.d(activity.LOG_TAG, "Start registering progress  dialog box");
            // progressDialog is shared with the download dialog. While a download dialog is
            // showing, no registering dialog opens, and either end branch may dismiss whichever
            // dialog is in the field.
            if (activity.progressDialog == null || !activity.progressDialog.isShowing())
                activity.progressDialog = ProgressDialog.show(context, "Registering",
                        "Please wait", true);
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (action.equals("com.samsung.grms.end.registering.progress.dialog")) {
            Log.d(activity.LOG_TAG, "End registering progress dialog box");
            // The extra is read only when a dialog exists. The network-problem toast appears only
            // when a showing dialog was actually dismissed and the extra is true.
            Boolean notFromRegistrationIntent = false;
            if (activity.progressDialog != null) {
                Bundle extras = intent.getExtras();
                if (null != extras) {
                    if (extras.containsKey("notFromRegistrationIntent")) {
                        notFromRegistrationIntent = extras.getBoolean("notFromRegistrationIntent", false);
                    }
                }

                if (activity.progressDialog.isShowing()) {
                    Log.d(activity.LOG_TAG, "Disnmissing registering progress dialog box");
                    activity.progressDialog.dismiss();
                    if (notFromRegistrationIntent) {
                        Toast.makeText(context, R.string.registration_unsuccessful_network_problem, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Cleared even when no dialog existed, so the screen-on flag never outlives this
            // broadcast.
            activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else if (action.equals("com.samsung.grms.error.message.display")) {
            Bundle msgParams = intent.getExtras();
            String errMsg = msgParams.getString("errorMsg");
            // errorType must be present; any value other than "toast" shows a simple dialog.
            if (msgParams.getString("errorType").equals("toast"))
                UIManager.showToastWithMessage(errMsg, activity);
            else
                UIManager.showSimpleDialog(errMsg, activity);
        } else if (action.equals("com.samsung.grms.retail.error.interrupted.download")) {
            UIManager.showRetryDownloadDialog(activity);
        } else if (action.equals("com.samsung.grms.retails.collection.contents.null")) {
            Log.d(activity.LOG_TAG, "action retailmedia collection null");
            // Seconds are zeroed but milliseconds are kept, so the base time is the current minute
            // plus the current millisecond count.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.SECOND, 0);
            Long firstVerCheckTime = c.getTimeInMillis();
            RegistrationResponse r = cmHelper.getRegisterDetails();
            // Version checking and analytics start only when both store and subsidiary codes are
            // stored; the activity finishes in either case.
            if(r.getStoreCode() != null && r.getSubsidiaryCode() != null)
            {
                Log.d(activity.LOG_TAG, "start version checking even if it is nul");
                // The update frequency is a numeric string in minutes. For example, 15 gives 15 *
                // 60 * 1000 = 900000 ms, so the first check falls 15 minutes after the base time
                // and repeats at that interval.
                Long interval = Long.parseLong(r.getUpdate_check_frequency()) * 60 * 1000;
                firstVerCheckTime += interval;
                //start version checking
                ContentsDownloadManager.startVerChecking(activity.getApplicationContext(), firstVerCheckTime, interval);
                AnalyticsHandler.startAnalyticsReport(activity, StaUtils.getStartReportingTime(activity),StaUtils.getReportingTimeInterval(activity),"upToDate");

            }

                activity.finish();
        }
        else if (intent.getAction().equals("com.samsung.grms.retail.analytics.report.done")) {
            // After a report completes, reporting is started again with the "upToDate" status,
            // using the broadcast's context rather than the activity.
            AnalyticsHandler.startAnalyticsReport(context, StaUtils.getStartReportingTime(context), StaUtils.getReportingTimeInterval(context), "upToDate");
        }
    }

    /**
     * Posts StartDecryptTask after 3000 ms on a Handler tied to the calling thread's Looper; when
     * the flag is false nothing is scheduled.
     */
    public void scheduleDecryption(Boolean needsDecryption, Context context) {
        if (needsDecryption)
            new Handler().postDelayed(new StartDecryptTask(this, context), 3000);

    }
}
