/*
 * Receives the outcome of a license check and posts the matching follow-up runnable to the
 * activity's handler. Only a positive result is saved first.
 */
package unnamed;

import android.content.SharedPreferences;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.samsung.dct.sta.LicenseCheckActivity;

public class LicenseResultCallback implements LicenseCheckerCallback {
    final LicenseCheckActivity activity;

    public LicenseResultCallback(LicenseCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void allow(int result) {
        // The licensed flag is committed synchronously to the "retailAgent" preferences before the
        // follow-up is posted, so it is already stored when that runnable runs.
        SharedPreferences.Editor editor = activity.getSharedPreferences("retailAgent", 0).edit();
        editor.putBoolean("isLicensed", true);
        editor.commit();
        LicenseCheckActivity.getHandler(activity).post(new LicenseAllowRunnable(this));
    }

    @Override
    public void dontAllow(int result) {
        // A refusal is not saved; an earlier "isLicensed" value is left as it was.
        LicenseCheckActivity.getHandler(activity).post(new LicenseDontAllowRunnable(this));
    }

    @Override
    public void applicationError(int result) {
        // An application error posts its own runnable and also leaves the saved flag unchanged.
        LicenseCheckActivity.getHandler(activity).post(new LicenseErrorRunnable(this));
    }
}
