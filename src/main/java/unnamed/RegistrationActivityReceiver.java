/*
 * Drives the registration screen from broadcasts: each action string selects one branch that
 * updates the activity's widgets and dialogs or starts follow-up work. The subsidiary list fills
 * the spinner and enables sending. The registration result either schedules content version checks
 * and analytics reports or shows the error, with a failure counter in the activity deciding when
 * the error dialog appears. Pairs of start and end actions show and dismiss progress dialogs that
 * all go through the activity's registering-dialog accessors, keeping the screen on in between.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.samsung.dct.analytics.report.AnalyticsHandler;
import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.common.Constants;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.manager.contents.ContentsDownloadManager;
import com.samsung.dct.sta.manager.message.MessageManager;
import com.samsung.dct.sta.manager.ui.RegistrationActivity;
import com.samsung.dct.sta.manager.ui.UIManager;
import com.samsung.dct.sta.model.RegistrationResponse;
import com.samsung.dct.utils.StaUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class RegistrationActivityReceiver extends BroadcastReceiver {
	
	final RegistrationActivity activity;
	
	
	public RegistrationActivityReceiver(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		MessageManager currentMessage = new MessageManager();
		// Read for the stored registration details: the saved subsidiary code and, in the
		// empty-collection branch, the store code and update frequency.
		CMHelper db = new CMHelper(context);
		
		
		String action = intent.getAction();
		
		if (action.equals("com.samsung.grms.retails.registration.subsidiary.done")) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			ArrayList<String> nullSubsidaries = new ArrayList<String>(Arrays.asList("None", "EU"));
			ArrayList<String> subsidaryList = intent.getStringArrayListExtra("com.samsung.grms.retails.registration.subsidiary.done");
			// The spinner always offers "None" and "EU" first, followed by any received codes.
			List<String> spinnerArray = new ArrayList<String>(nullSubsidaries);
			if(subsidaryList!=null){
				spinnerArray.addAll(subsidaryList);
				// The width is widened only when codes arrived, to five times the value UIManager
				// computes for the list.
				activity.subsidiarySpinner.setMinimumWidth(5*UIManager.findSizeOfDropDown(spinnerArray));
			}
			
	        ArrayAdapter<String> adapter =  new ArrayAdapter<String>(activity,
	                android.R.layout.simple_spinner_dropdown_item, spinnerArray);
	        
	        activity.subsidiarySpinner.setAdapter(adapter); 
	        activity.subsidiarySpinner.setVisibility(View.VISIBLE);
	        if(db.getRegisterDetails().getSubsidiaryCode()!=null){
	        	// Preselects the subsidiary saved from an earlier registration.
	        	activity.subsidiarySpinner.setSelection(adapter.getPosition(db.getRegisterDetails().getSubsidiaryCode()));
	        }
	        // Sending becomes possible only once the list has arrived.
	        activity.sendButton.setEnabled(true);

		} else if (action.equals("com.samsung.grms.retails.registration.done")) {
			Bundle extras = intent.getExtras();
			
			Boolean isRegistrationSuccessful = extras.getBoolean(Constants.IS_REGISTRATION_SUCCESSFUL);
			String errorMessage = extras.getString(Constants.ERROR_MESSAGE);
			String errorCode = extras.getString(Constants.ERROR_CODE,"0");
			// A missing code and an empty code both become "0", so the parse below gets a number.
			if("".equals(errorCode))errorCode="0";
			Log.d(RegistrationActivity.getLogTag(), (isRegistrationSuccessful ? "Registration Successful" : "Registration Failed:" + errorMessage));
			
			if (isRegistrationSuccessful) {
				Toast.makeText(context, "Registration Successful", Toast.LENGTH_LONG).show();
				long startTime = StaUtils.getStartManifestTime(context);
				long interval = StaUtils.getManifestTimeInterval(context);
				// Version checks use the receiver's context while the analytics schedule uses the
				// activity; both take a start time and an interval from StaUtils.
				ContentsDownloadManager.startVerChecking(context, startTime, interval);
				long startTimeAnalytics = StaUtils.getStartReportingTime(activity);
				long intervalAnalytics = StaUtils.getReportingTimeInterval(activity);
				AnalyticsHandler.startAnalyticsReport(activity, startTimeAnalytics, intervalAnalytics, "upToDate");
			
			} else {
					Log.d(RegistrationActivity.getLogTag(), "Displaying error: "+ errorMessage);
					
					if(StaUtils.isStoreCodeError(Integer.parseInt(errorCode))){
						// Store-code errors are shown inline under the store field instead of in a
						// dialog.
						RegistrationActivity.getStoreIdErrorView(activity).setText(errorMessage);
						
					} else if (!UIManager.isErrorDialogShowing()
							&& RegistrationActivity.getSelectedIndex(activity) == 3) {
						// Show the error dialog only after repeated failed attempts
						UIManager.showErrorDialog(UIManager.parseErrorDialogMessage(errorMessage), activity);
						// With no dialog showing and the counter starting at 0, failures one to
						// three raise it to 3; the fourth shows the dialog and resets the counter
						// to 0.
						RegistrationActivity.setSelectedIndex(activity, 0);

					} else {
						RegistrationActivity.setSelectedIndex(activity, RegistrationActivity.getSelectedIndex(activity) + 1);
					}
			}

		} else if (action.equals("com.samsung.grms.retails.retailmedia.download.done")) {
			Log.d(RegistrationActivity.getLogTag(), "ACTION_RETAILMEDIA_DOWNLOAD_DONE RECEIVED");
			Intent finishIntent = new Intent("com.samsung.grms.retails.download.contents.done");
			finishIntent.putExtra("isinRegisterActivity", true);
			// Re-broadcasts the completion as the contents-done action with isinRegisterActivity
			// set to true.
			activity.sendBroadcast(finishIntent);
		
		} else if (action.equals("com.samsung.grms.retail.display.error")) {
			Toast.makeText(context, "Download Error", Toast.LENGTH_SHORT).show();
		
		} else if (action.equals("com.samsung.grms.start.progress.dialog")) {
			Log.d(RegistrationActivity.getLogTag(), "Start DOWNLAODING progress dialog box");
			// All three start actions store their dialog through setRegisteringDialog, and every
			// end action dismisses whatever getRegisteringDialog returns, so start and end actions
			// must come in pairs.
			RegistrationActivity.setRegisteringDialog(activity, ProgressDialog.show(context, "Downloading", "Please wait", true));
			// The screen stays on until a matching end action clears the flag.
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		} else if (action.equals("com.samsung.grms.end.progress.dialog")) {
			Log.d(RegistrationActivity.getLogTag(), "End DOWNLAODING progress dialog box");
			if (RegistrationActivity.getRegisteringDialog(activity) != null) {
				// Dismisses only a dialog that is still showing; a missing or closed one is
				// skipped.
				if (RegistrationActivity.getRegisteringDialog(activity).isShowing()) {
					Log.d(RegistrationActivity.getLogTag(), "Disnmissing DOWNLAODING progress dialog box");
					RegistrationActivity.getRegisteringDialog(activity).dismiss();
				}
			}
			// Cleared even when no dialog was found, so the flag never outlives an end action.
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		} else if (action.equals("com.samsung.grms.start.registering.progress.dialog")) {
			Log.d(RegistrationActivity.getLogTag(), "Start registering progress  dialog box");
			RegistrationActivity.setRegisteringDialog(activity, ProgressDialog.show(context, "Registering", "Please wait", true));
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		} else if (action.equals("com.samsung.grms.end.registering.progress.dialog")) {
			Log.d(RegistrationActivity.getLogTag(), "End registering progress dialog box");
			if (RegistrationActivity.getRegisteringDialog(activity) != null) {
				Boolean isFromRegistrationIntent = false;
				Bundle bundle = intent.getExtras();
				if (bundle != null && bundle.containsKey("notFromRegistrationIntent")) {
					// The toast depends on the notFromRegistrationIntent extra; without it the
					// flag stays false.
					isFromRegistrationIntent = bundle.getBoolean("notFromRegistrationIntent", false);
				}
				if (RegistrationActivity.getRegisteringDialog(activity).isShowing()) {
					Log.d(RegistrationActivity.getLogTag(), "Disnmissing registering progress dialog box");
					RegistrationActivity.getRegisteringDialog(activity).dismiss();
					if (isFromRegistrationIntent) {
						// Shown only when that extra is true and the dialog was still open at this
						// point.
						Toast.makeText(context, R.string.registration_unsuccessful_network_problem, Toast.LENGTH_SHORT).show();
					}
				}
			}
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		} else if (action.equals("com.samsung.grms.start.backup.progress.dialog")) {
				Log.d(RegistrationActivity.getLogTag(), "Starting backup original contents dialog box");
				RegistrationActivity.setRegisteringDialog(activity, ProgressDialog.show(context, "Backup",
						"Backing Up Preload Contents...Please Wait", true));
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		} else if (action.equals("com.samsung.grms.end.backup.progress.dialog")) {
				Log.d(RegistrationActivity.getLogTag(), "End original contents progress dialog box");
			if (RegistrationActivity.getRegisteringDialog(activity) != null) {
				if (RegistrationActivity.getRegisteringDialog(activity).isShowing()) {
					Log.d(RegistrationActivity.getLogTag(), "Dismissing original contents backup progress dialog box");
					RegistrationActivity.getRegisteringDialog(activity).dismiss();
				}
			}
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		} else if (action.equals("com.samsung.grms.retail.error.interrupted.download")) {
			 // An interrupted download offers a retry dialog on this activity.
			 UIManager.showRetryDownloadDialog(activity);
		
		} else if (action.equals("com.samsung.grms.retails.collection.contents.null")) {
			Log.d(RegistrationActivity.getLogTag(), "action retailmedia collection null");
			Calendar currentTime = Calendar.getInstance();
			// Zeroes the seconds of the current time; the millisecond field is left as it is.
			currentTime.set(Calendar.SECOND, 0);
			Long startTime = currentTime.getTimeInMillis();
			RegistrationResponse response = db.getRegisterDetails();
			// Checks are scheduled only when both a store code and a subsidiary code are stored.
			if((response.getStoreCode() != null) && (response.getSubsidiaryCode() != null)){
				Log.d(RegistrationActivity.getLogTag(), "start version checking even if it is nul");
				// The stored frequency is multiplied by 60000, so it is read as minutes. A value
				// of 30 gives 1,800,000 ms, and the first check comes one interval after the base
				// time.
				long updateCheckInterval=(60*1000*Long.parseLong(response.getUpdate_check_frequency()));
				startTime = startTime+updateCheckInterval;
				ContentsDownloadManager.startVerChecking(activity.getApplicationContext(), startTime, updateCheckInterval);
			}	
			
			// The activity closes whether or not checks were scheduled.
			activity.finish();

		}
	}
}
