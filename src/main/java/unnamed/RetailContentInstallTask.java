/*
 * Installs retail content through the activity's STA service in the background. onPreExecute locks
 * the controls, keeps the screen on, blocks the home key and marks the install as interrupted in
 * preferences. installFiles calls the service with an InstallProgressCallback, which shows the
 * stage messages. handleInstallResult always restarts version checking and analytics, restores the
 * screen and home key, and saves the interrupted flag from the result. Failure shows a dialog that
 * deletes the default content and finishes the activity. Success closes the loading dialog,
 * initializes the retail config, may launch the home screen, then finishes the activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.EditText;

import com.samsung.dct.analytics.report.AnalyticsHandler;
import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.CarrierCertActivity;
import com.samsung.dct.sta.manager.contents.ContentsDownloadManager;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.RetailModePolicyUtil;
import com.samsung.dct.utils.StaUtils;

public class RetailContentInstallTask extends AsyncTask {
    final CarrierCertActivity activity;
    private String installPassword;
    private String packagePath;
    /**
     * Unboxed in handleInstallResult, so it must not be null when the install succeeds.
     */
    private Boolean launchHome;

    public RetailContentInstallTask(CarrierCertActivity activity, String password, String sourcePath, Boolean launch) {
        this.activity = activity;
        installPassword = password;
        packagePath = sourcePath;
        launchHome = launch;
    }


    @Override
    protected void onPreExecute() {
        Log.d(activity.LOG_TAG, "Contentts Install task pre execuite");
        if (!CarrierCertActivity.isBusy(activity)) {
            Button btn1 = (Button)activity.findViewById(R.id.button1);
            Button btn2 = (Button)activity.findViewById(R.id.button2);
            EditText ed1 = (EditText)activity.findViewById(R.id.editText1);
            btn1.setEnabled(false);
            btn2.setEnabled(false);
            ed1.setEnabled(false);
        }
        CarrierCertActivity.setKeepScreenOnFor(activity, true);
        // The home key is blocked for the whole install and unblocked in handleInstallResult.
        CarrierCertActivity.setHomeKeyStateFor(activity, false);
        SharedPreferences.Editor editor = activity.getSharedPreferences("SHaredPrefs", 0).edit();
        // Committed as true before the background work starts. If the process ends before
        // onPostExecute, the flag stays true and the install reads as interrupted.
        editor.putBoolean("pref_is_install_interrupted", true);
        editor.commit();
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.installFiles(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleInstallResult((Boolean) result);
    }

    protected Boolean installFiles(Object... params) {
        boolean success = false;

        try {
            InstallProgressCallback callback = new InstallProgressCallback(this);
            Log.d(activity.LOG_TAG, "install password?" + (installPassword != null));
            // The callback passes the service's stage events to the activity's status display
            // while this call blocks.
            success = activity.staService.installRetailFiles(installPassword, packagePath, callback);
            Log.d(activity.LOG_TAG, "install success?" + success);

        } catch (Exception e) {
            // Any exception is logged and counted as a failed install.
            Log.e(activity.LOG_TAG, "install failed", e);
        }
        return success;
    }

    protected void handleInstallResult(Boolean result) {
        Log.d(activity.LOG_TAG, "Contentts Install task onPost execute");
        Log.d(activity.LOG_TAG, "Start version Checking + Start Analytics Report");
        // Version checking and analytics are restarted before the result is checked, so they run
        // after both success and failure.
        ContentsDownloadManager.startVerChecking(activity, StaUtils.getStartManifestTime(activity),
                StaUtils.getManifestTimeInterval(activity));

        AnalyticsHandler.startAnalyticsReport(activity, StaUtils.getStartReportingTime(activity),
                StaUtils.getReportingTimeInterval(activity), "upToDate");
        boolean success = result.booleanValue();
        CarrierCertActivity.setKeepScreenOnFor(activity, false);
        CarrierCertActivity.setHomeKeyStateFor(activity, true);
        SharedPreferences.Editor editor = activity.getSharedPreferences("SHaredPrefs", 0).edit();
        // Success clears the interrupted flag; failure leaves it set.
        editor.putBoolean("pref_is_install_interrupted", !success);
        editor.commit();

        // On failure the loading dialog is left open and the activity is not finished here;
        // InstallFailureListener finishes it when OK is pressed.
        if (!success) {
            new AlertDialog.Builder(activity).setMessage(R.string.can_not_find_resource)
                    .setNeutralButton(R.string.ok, new InstallFailureListener(this)).show();
        } else {
            if ((CarrierCertActivity.getLoadingDialog(activity) != null) && (CarrierCertActivity.getLoadingDialog(activity).isShowing())) {
                CarrierCertActivity.getLoadingDialog(activity).dismiss();
                CarrierCertActivity.setLoadingDialog(activity, null);
            }
            try {
                // The retail config is initialized only when the activity is not busy. Errors are
                // logged and do not stop the rest of the success path.
                if (!CarrierCertActivity.isBusy(activity)) {
                    RetailModePolicyUtil.initializeRetailConfig(activity.getApplicationContext());
                }
            } catch (Exception e) {
                Log.e(activity.LOG_TAG, e.getMessage(), e);
            }
            if (launchHome) {
                // Launchers are enabled before the HOME intent is sent, so the intent has a
                // target.
                StaUtils.enableHomeScreenLaunchers(activity.getBaseContext());
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                // NEW_TASK with CLEAR_TASK starts home in a fresh task and removes the activities
                // already in it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
            activity.finish();
        }
        super.onPostExecute(result);
    }
}
