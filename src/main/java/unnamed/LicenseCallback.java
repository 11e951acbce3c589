/*
 * Receives the result of a license check for the main activity. When the check allows use, it
 * closes the progress dialog, stores isLicensed as true in the "retailAgent" preferences and shows
 * a toast. A refusal or an application error both pass the activity to openStoreFor.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.manager.ui.DcaMainActivity;

public class LicenseCallback implements LicenseCheckerCallback {
	final DcaMainActivity activity;

	public LicenseCallback(DcaMainActivity t) {
		this.activity = t;
	}

	@Override
	public void allow(int reason) {
		DcaMainActivity.dismissProgressDialogFor(activity);
		SharedPreferences settings = activity.getSharedPreferences(
				"retailAgent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isLicensed", true);
		// commit() writes the preference synchronously before the toast is shown.
		editor.commit();
		Toast.makeText(activity.getApplicationContext(),
				R.string.authorized_account_, Toast.LENGTH_LONG).show();
	}

	@Override
	public void dontAllow(int reason) {
		DcaMainActivity.openStoreFor(activity);
	}

	@Override
	public void applicationError(int reason) {
		DcaMainActivity.openStoreFor(activity);
	}
}
