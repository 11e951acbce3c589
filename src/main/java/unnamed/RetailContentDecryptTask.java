/*
 * Decrypts downloaded retail content files in the background for the carrier activity.
 * onPreExecute locks the input controls and keeps the screen on. doInBackground decrypts the given
 * file paths one at a time. onPostExecute passes the result to handleDecryptResult, which releases
 * the screen and closes the loading dialog. On success it opens the optional file chooser,
 * schedules version checking and analytics when the store is registered, and announces completion.
 * On failure it shows a dialog whose button finishes the activity. Both outcomes then send the
 * periodic-checking broadcast.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.EditText;

import com.samsung.dct.analytics.report.AnalyticsHandler;
import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.CarrierCertActivity;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.manager.contents.ContentsDownloadManager;
import com.samsung.dct.sta.model.RegistrationResponse;
import com.samsung.dct.sta.security.StaNativeCryptoInterface;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.StaUtils;

import java.util.Arrays;
import java.util.Calendar;

public class RetailContentDecryptTask extends AsyncTask {
    final CarrierCertActivity activity;
    /**
     * Key handed to every C_Decrypt call for this run.
     */
    private String decryptionKey;
    /**
     * Passed to showOptionalFileChooser after a successful decryption.
     */
    private String contentName;
    private boolean isUpdate;

    public RetailContentDecryptTask(CarrierCertActivity activity, String name, String key, boolean isUpdate) {
        this.activity = activity;
        decryptionKey = key;
        contentName = name;
        this.isUpdate = isUpdate;
    }

    @Override
    protected void onPreExecute() {
        // Controls are disabled only when the activity is not busy; the screen is kept on in every
        // case and released again in handleDecryptResult.
        if (!CarrierCertActivity.isBusy(activity)) {
            Button btn1 = (Button)activity.findViewById(R.id.button1);
            Button btn2 = (Button)activity.findViewById(R.id.button2);
            EditText ed1 = (EditText)activity.findViewById(R.id.editText1);
            btn1.setEnabled(false);
            btn2.setEnabled(false);
            ed1.setEnabled(false);
        }
        CarrierCertActivity.setKeepScreenOnFor(activity, true);
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] args) {
        // The raw AsyncTask delivers arguments as Object[], so they are copied into a String[] for
        // the varargs call. A non-String element would make Arrays.copyOf throw
        // ArrayStoreException.
        return decryptFiles(Arrays.copyOf(args, args.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleDecryptResult((Boolean) obj);
    }

    /**
     * Returns true only if every file decrypts. It stops at the first failure, so files after it
     * are not touched. A null or empty list returns false.
     */
    protected Boolean decryptFiles(String... files) {
        StaNativeCryptoInterface dec_obj = new StaNativeCryptoInterface();
        boolean success = false;
        Log.d(activity.LOG_TAG, "Do in background" + files + "Decryption Key");
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Each path is decrypted with the same key. The second argument is null, and the
                // result flag holds only the latest file's outcome.
                success = dec_obj.C_Decrypt(files[i], null, decryptionKey);
                if (!success) {
                    Log.d(activity.LOG_TAG, "File decryption failed : " + files[i]);
                    break;
                }
            }
        }
        return success;
    }

    /**
     * Runs on the UI thread. The result must be non-null because it is unboxed; decryptFiles never
     * returns null.
     */
    protected void handleDecryptResult(Boolean result) {
        boolean success = result.booleanValue();
        CarrierCertActivity.setKeepScreenOnFor(activity, false);
        // The loading dialog is dismissed and its reference cleared only if it exists and is
        // showing.
        if ((CarrierCertActivity.getLoadingDialog(activity) != null) && (CarrierCertActivity.getLoadingDialog(activity).isShowing())) {
            CarrierCertActivity.getLoadingDialog(activity).dismiss();
            CarrierCertActivity.setLoadingDialog(activity, null);
        }
        if (success) {
            Log.d(activity.LOG_TAG, "Retailmode content decryption is success ");
            CMHelper helper = new CMHelper(activity.getApplicationContext());
            Log.d(activity.LOG_TAG, "change content status to Up to Date");
            // The chooser is shown before scheduling, with the name and update flag given to the
            // constructor.
            activity.showOptionalFileChooser(contentName, isUpdate);

            Calendar cal = Calendar.getInstance();
            cal.set(13, 0);
            Long time = Long.valueOf(cal.getTimeInMillis());
            RegistrationResponse sr = helper.getRegisterDetails();
            // Scheduling happens only for a registered store, meaning both store code and
            // subsidiary code are set.
            if ((sr.getStoreCode() != null) && (sr.getSubsidiaryCode() != null)) {
                // The check frequency is in minutes and is converted to milliseconds: "30" gives
                // 30*60*1000 = 1,800,000. A null or non-numeric value makes parseLong throw.
                Long frequency = Long.valueOf(Long.parseLong(sr.getUpdate_check_frequency()) * 60L * 1000L);
                // The first version check is set one full period after the current time.
                time = Long.valueOf(time.longValue() + frequency.longValue());
                ContentsDownloadManager.startVerChecking(activity.getApplicationContext(), time.longValue(), frequency.longValue());
                AnalyticsHandler.startAnalyticsReport(activity, StaUtils.getStartReportingTime(activity),
                        StaUtils.getReportingTimeInterval(activity), "upToDate");
            }
            activity.sendBroadcast(new Intent("com.samsung.done.decryption.retailmedia"));
        } else {
            Log.d(activity.LOG_TAG, "Retailmode content decryption is Failed  ");
            new AlertDialog.Builder(activity).setMessage(R.string.can_not_decrypt_content)
                    .setNeutralButton(R.string.ok, new DecryptFailureListener(this)).show();
        }
        // Sent after both success and failure, after any failure dialog has been shown.
        activity.sendBroadcast(new Intent("com.samsung.grms.retails.periodic.checking"));
    }
}
