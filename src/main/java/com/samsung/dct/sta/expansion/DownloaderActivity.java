/*
 * Launch screen that uses install, preload, update and registration state to choose one of three
 * paths: go straight on, download the expansion file, or warn that no resources exist. onCreate
 * makes that choice. The download path builds its views and a downloader stub only when
 * StaDownloaderService reports work to do, and the stub then feeds state and progress back through
 * the IDownloaderClient callbacks. A COMPLETED state starts a license check once.
 * launchNextActivity picks CarrierCertActivity or DcaMainActivity and finishes this activity.
 * Static accessors let other classes read and change its private UI state.
 */
package com.samsung.dct.sta.expansion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.samsung.dct.receivers.EnterpriseDeviceAdminReceiver;
import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.CarrierCertActivity;
import com.samsung.dct.sta.config.Config;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.manager.contents.ContentsUtils;
import com.samsung.dct.sta.manager.contents.DownloadState;
import com.samsung.dct.sta.manager.ui.DcaMainActivity;
import com.samsung.dct.sta.model.Contents;
import com.samsung.dct.sta.model.RegistrationResponse;
import com.samsung.dct.sta.service.StaService;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.Preference;
import com.samsung.dct.utils.StaUtils;

import unnamed.LicenseChecker2;
import unnamed.PauseClickListener;
import unnamed.WifiSettingsClickListener;
import unnamed.ResumeCellularClickListener;
import unnamed.DownloadClickListener;
import unnamed.OkClickListener;
import unnamed.ExpansionFileInfo;

public class DownloaderActivity extends Activity implements IDownloaderClient {
	private TextView 	statusText;
    private TextView 	progressAsFraction;
    private TextView 	progressAsPercentage;
	private TextView 	progressAverageSpeed;
    private TextView 	progressTimeRemaining;
    private View 		downloaderDashboard;
    private View 		approveCellular;
    private ProgressBar progressBar;
    private Button 		pauseButton;
    private Button 		wifiSettingsButton;
    private DevicePolicyManager devicePolicyManager;
    private boolean 	finished;
    private boolean 	paused;
    private IDownloaderService downloaderService;
    private IStub 		stub;
    private int 		currentState;
    private boolean launched = false;
    private boolean firmwareUpdated = false;

    /**
     * These static accessors take the activity as an argument so outside classes can reach its
     * private widgets and flags. The widget getters return null until initViews has run.
     */
    public static TextView getStatusText(DownloaderActivity downloaderActivity) { return downloaderActivity.statusText; }

	public static View getDownloaderDashboard(DownloaderActivity downloaderActivity) { return downloaderActivity.downloaderDashboard; }
	
	public static View getApproveCellular(DownloaderActivity downloaderActivity) { return downloaderActivity.approveCellular; }

	public static Button getPauseButton(DownloaderActivity downloaderActivity) { return downloaderActivity.pauseButton; }

	public static boolean isPaused(DownloaderActivity downloaderActivity) { return downloaderActivity.paused; }

	public static IDownloaderService getDownloaderService(DownloaderActivity downloaderActivity) { return downloaderActivity.downloaderService; }

	/**
	 * A single expansion entry built with ApkxVersions.MAIN. getExpansionTasks returns this same
	 * array, so every caller shares it.
	 */
	private static final ExpansionFileInfo[] expansionTasks = new ExpansionFileInfo[] {
		new ExpansionFileInfo(true, ApkxVersions.MAIN, 0)
    };

	private void setDownloadState(int newState) {
		// Only a change of state rewrites the status text; currentState starts at the int default
		// of 0.
		if (currentState != newState) {
			currentState = newState;
			this.statusText.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
		}
	}
	
	public static void setPausedFor(DownloaderActivity downloaderActivity, boolean paused) { downloaderActivity.updatePauseButton(paused); }	

	/**
	 * Records the flag and labels the button Resume while paused and Pause otherwise, so the
	 * button always offers the opposite action.
	 */
	private void updatePauseButton(boolean b) {
		paused = b;
		int stringResourceID = b ? R.string.text_button_resume : R.string.text_button_pause;
		pauseButton.setText(stringResourceID);
	}

	public static ExpansionFileInfo[] getExpansionTasks() { return expansionTasks; }
	
	public static void setFinished(DownloaderActivity downloaderActivity, boolean finished) { downloaderActivity.finished = finished; }
	
	public static boolean isFinished(DownloaderActivity downloaderActivity) { return downloaderActivity.finished; }

	/**
	 * Creates a LicenseChecker2 for this activity and keeps no reference to it.
	 */
	void startLicenseCheck() {
		new LicenseChecker2(DownloaderActivity.this);
	}

	private void initViews() {
		// The stub is created here, before setContentView. onStart and onStop connect it only once
		// it exists, so runs that skip the download never connect to the service.
		stub = DownloaderClientMarshaller.CreateStub(this, StaDownloaderService.class);
        setContentView(R.layout.downloader);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        statusText = (TextView) findViewById(R.id.statusText);
        progressAsFraction = (TextView) findViewById(R.id.progressAsFraction);
        progressAsPercentage = (TextView) findViewById(R.id.progressAsPercentage);
		progressAverageSpeed = (TextView) findViewById(R.id.progressAverageSpeed);
        progressTimeRemaining = (TextView) findViewById(R.id.progressTimeRemaining);
        downloaderDashboard = findViewById(R.id.downloaderDashboard);
        approveCellular = findViewById(R.id.approveCellular);
        pauseButton = (Button) findViewById(R.id.pauseButton);
        wifiSettingsButton = (Button) findViewById(R.id.wifiSettingsButton);
        pauseButton.setOnClickListener(new PauseClickListener(this));
        wifiSettingsButton.setOnClickListener(new WifiSettingsClickListener(this));
        ((Button) findViewById(R.id.resumeOverCellular)).setOnClickListener(new ResumeCellularClickListener(this));
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean otaUpdated = StaUtils.isContentsUpdated(this);
		boolean isSystAppOrPrivileged = StaUtils.isSystemApplication(this);

		SharedPreferences pref = getSharedPreferences("retailAgent", Activity.MODE_PRIVATE);
		boolean isPreloadingMode;
		// Only a system or privileged build starts StaService here. Such a build counts as
		// preloading until the isPreparedForPreload preference becomes true.
		if (isSystAppOrPrivileged) {
			Intent com = new Intent(getApplicationContext(), StaService.class);
			this.startService(com);
			boolean preloadResult = pref.getBoolean("isPreparedForPreload", false);
			if (preloadResult) {
				isPreloadingMode = false;
			} else {
				isPreloadingMode = true;
			}
		} else {
			isPreloadingMode = false;
		}

		devicePolicyManager = (DevicePolicyManager) this.getSystemService(Context.DEVICE_POLICY_SERVICE);

		// letsStartNow is the OR of five conditions: preloading, a local update file, installed
		// contents without an OTA update, auto-update disabled, or a firmware update on a system
		// app. For example, a non-system app with installed contents and no OTA update skips the
		// download and moves straight on.
		boolean letsStartNow  = isPreloadingMode;
		letsStartNow = StaUtils.hasLocalUpdateFile(this) || letsStartNow;
		letsStartNow = (StaUtils.isContentsInstalled(this) && !otaUpdated) || letsStartNow;
		letsStartNow = (!(Config.instance(getApplicationContext()).AUTO_UPDATE_ENABLED)) || letsStartNow;

		firmwareUpdated = StaUtils.isFirmwareUpdated(this);
		letsStartNow = (firmwareUpdated && StaUtils.isSystemApplication(this)) || letsStartNow;

		// The content whose download state is DONE. A non-empty id on it is one of the two
		// conditions for starting the download below.
		Contents XMLContent = ContentsUtils.getContentFromDatabase(this, DownloadState.DONE);

		if (letsStartNow) {
			launchNextActivity();
		} else {
			// With an OBB file and finished content, the download service decides whether work
			// remains. Otherwise the registration details decide between the no-resource dialog
			// and moving on.
			if (StaUtils.hasObbFile(this) && !(XMLContent.getId().isEmpty())) {
				startDownloadIfRequired();			
			} else {
				CMHelper cmHelper = new CMHelper(getApplicationContext());
				cmHelper.open();

				RegistrationResponse registerDetails = cmHelper.getRegisterDetails();
				
				Log.d("LVLDownloader", "Store Code" +
						registerDetails.getStoreCode() + "Subsidiary Code" +
						registerDetails.getSubsidiaryCode());
				
				// The device is treated as unregistered only when both codes are null; if either
				// one is set, the flow continues.
				if (registerDetails.getStoreCode() == null && registerDetails.getSubsidiaryCode() == null) {
					createNoResourceDialog().create().show();
				} else {
					launchNextActivity();
				}
			}
		}
	}

	private void startDownloadIfRequired() {
		try {
			// Build an intent that we can use to return to this activity
			// later
			Intent launchIntent = getIntent();
			// Copies the launch action and categories so the notification's PendingIntent reopens
			// this activity the way it was first started. CLEAR_TOP removes any activities above
			// an existing copy of it.
			Intent intentToLaunchThisActivityFromNotification = new Intent(this, this.getClass());
			intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());
			if (launchIntent.getCategories() != null) {
				for (String category : launchIntent.getCategories()) {
					intentToLaunchThisActivityFromNotification.addCategory(category);
				}
			}

			// FLAG_UPDATE_CURRENT keeps one pending intent for request code 0 and refreshes its
			// extras on each call.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);
			int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, StaDownloaderService.class);
			// Any result other than NO_DOWNLOAD_REQUIRED means the service was started, so the
			// progress UI is built. If no download is needed, the activity moves straight on.
			if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
				initViews();
			} else {
				launchNextActivity();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// After this, the activity stays open with no content view, because neither initViews
			// nor launchNextActivity ran.
			Log.e("LVLDownloader", "Cannot find own package! MAYDAY! " + e.getMessage(), e);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Rebuilds the layout and creates a fresh stub, replacing every earlier view reference.
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// stub is null until initViews runs, so nothing connects on the paths that move on or show
		// the dialog.
		if (stub != null)
			stub.connect(this);
	}

	@Override
	protected void onStop() {
		if (stub != null)
			stub.disconnect(this);
		super.onStop();
	}

	/**
	 * Critical implementation detail. In onServiceConnected we create the
	 * remote service and marshaler. This is how we pass the client information
	 * back to the service so the client can be properly notified of changes. We
	 * must do this every time we reconnect to the service.
	 */
	@Override
	public void onServiceConnected(Messenger m) {
		downloaderService = DownloaderServiceMarshaller.CreateProxy(m);
		downloaderService.setDownloadFlags(1);
		downloaderService.onClientUpdated(stub.getMessenger());
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		setDownloadState(newState);
		boolean showDashboard = true;
		boolean showCellMessage = false;
		boolean paused;
		boolean indeterminate;
		// Each state decides four things: whether the dashboard shows, whether the cellular prompt
		// shows, whether the bar is indeterminate, and what the pause button offers. The two
		// cellular-permission states hide the dashboard and show only the prompt.
		switch (newState) {
		case IDownloaderClient.STATE_IDLE:
		case IDownloaderClient.STATE_CONNECTING:
		case IDownloaderClient.STATE_FETCHING_URL:
			indeterminate = true;
			paused = false;
			break;
		case IDownloaderClient.STATE_DOWNLOADING:
			indeterminate = false;
			paused = false;
			break;

		case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
		case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
			showDashboard = false;
			paused = true;
			indeterminate = false;
			showCellMessage = true;
			break;

		case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
			paused = true;
			indeterminate = false;
			break;

		case IDownloaderClient.STATE_PAUSED_ROAMING:
		case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
			paused = true;
			indeterminate = false;
			break;

		case IDownloaderClient.STATE_FAILED_UNLICENSED:
		case IDownloaderClient.STATE_FAILED_FETCHING_URL:
		case IDownloaderClient.STATE_FAILED_CANCELED:
		case IDownloaderClient.STATE_FAILED:
			paused = true;
			indeterminate = false;
			showDashboard = false;
			break;

		case IDownloaderClient.STATE_COMPLETED:
			showDashboard = false;
			paused = false;
			indeterminate = false;
			// The service may report COMPLETED more than once. launched makes the license check
			// happen only once.
			if (!launched) {
				launched = true;
				startLicenseCheck();
			}
			// Returns before the widgets below are updated; the license check's result decides what comes next.
			return;
		// Unrecognised states keep the dashboard visible, make the bar indeterminate and set the
		// button to Resume.
		default:
			paused = true;
			indeterminate = true;
			showDashboard = true;
		}
		int newDashboardVisibility = showDashboard ? View.VISIBLE : View.GONE;
		if (downloaderDashboard.getVisibility() != newDashboardVisibility) {
			downloaderDashboard.setVisibility(newDashboardVisibility);
		}
		int newCellMessageVisibility = showCellMessage ? View.VISIBLE : View.GONE;
		if (approveCellular.getVisibility() != newCellMessageVisibility) {
			approveCellular.setVisibility(newCellMessageVisibility);
		}
		progressBar.setIndeterminate(indeterminate);
		updatePauseButton(paused);
	}

	/**
	 * Sets the state of the various controls based on the progressinfo object
	 * sent from the downloader service.
	 */
	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		long newTotal = progress.mOverallTotal;
		progress.mOverallTotal = newTotal;
		// Both counts are shifted right by 8 (divided by 256) so large byte totals fit
		// ProgressBar's int range. For example, a 300,000,000-byte total gives a max of 1,171,875.
		progressBar.setMax((int) (progress.mOverallTotal >> 8));
		progressBar.setProgress((int) (progress.mOverallProgress >> 8));
		// Uses the unshifted values: 150,000,000 of 300,000,000 bytes gives
		// 150,000,000*100/300,000,000 = 50%. A total of 0 throws ArithmeticException.
		progressAsPercentage.setText(Long.toString(progress.mOverallProgress * 100 / progress.mOverallTotal) + "%");
		progressAsFraction.setText(Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal));
	}

	@Override
	protected void onDestroy() {
		// Marks the activity finished so callers of isFinished can see it has gone.
		this.finished = true;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request 1000 moves on when the result is OK and otherwise closes this screen. Request
		// 1002 always closes it. Any other code is ignored.
		switch (requestCode) {
			case 1000:
				if (resultCode == RESULT_OK) {
					launchNextActivity();
				} else {
					if (!isFinishing()) {
						finish();
					}
				}
				break;
			case 1002:
				finish();
				break;		
			default:
				break;
		}
	}

	public static void continueToNextScreen(DownloaderActivity downloaderActivity) {
		downloaderActivity.launchNextActivity();
	}

	private void launchNextActivity() {
		boolean launchCarrierCertActivity = true;
		boolean isSystAppOrPrivileged = StaUtils.isSystemApplication(this);
		ComponentName m_deviceAdmin = new ComponentName(this.getApplicationContext(), EnterpriseDeviceAdminReceiver.class);
        EnterpriseDeviceManager EDM = (EnterpriseDeviceManager) getSystemService(EnterpriseDeviceManager.ENTERPRISE_POLICY_SERVICE);
        // A non-system app whose preference disables factory reset is forced to become an active
        // device admin if it is not one already.
        if (!isSystAppOrPrivileged && !(EDM.isAdminActive(m_deviceAdmin)) && (Preference.getInstance(this).isDisableFactoryReset())) {
            StaUtils.forceActiveAdmin(this);
        }

		Contents XMLContent = ContentsUtils.getContentFromDatabase(getApplicationContext(), DownloadState.DONE);
		CMHelper cmHelper = new CMHelper(getApplicationContext());
		cmHelper.open();

		// CarrierCertActivity is skipped in two cases. The first is when the app is a system app
		// or has contents installed, and the contents are not updated. The second is a firmware
		// update on a system app that already has a store code. For example, a system app whose
		// contents were updated, with no firmware update, gets CarrierCertActivity.
		if ((isSystAppOrPrivileged || StaUtils.isContentsInstalled(this)) && !StaUtils.isContentsUpdated(this)) {
			launchCarrierCertActivity = false;
		} else if (StaUtils.isFirmwareUpdated(this) && isSystAppOrPrivileged && cmHelper.getRegisterDetails().getStoreCode() != null) {
			launchCarrierCertActivity = false;
		}
		if (launchCarrierCertActivity) {
			cmHelper.close();
			Intent carrierCertIntent = new Intent(this, CarrierCertActivity.class);
			startActivity(carrierCertIntent);
		} else {
			cmHelper.close();
			Intent dcaIntent = new Intent(this, DcaMainActivity.class);
			startActivity(dcaIntent);
		}
		// Finishing removes this screen from the back stack, so pressing Back on the next screen
		// does not return here.
		finish();
	}

	/**
	 * Returns the builder rather than a dialog; the caller creates and shows it. The two buttons'
	 * actions live in DownloadClickListener and OkClickListener.
	 */
	private AlertDialog.Builder createNoResourceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.no_resource_title)
		.setMessage(R.string.no_resource_msg)
			   .setPositiveButton(R.string.download, new DownloadClickListener(this))
		.setNegativeButton(R.string.ok, new OkClickListener(this));

		return builder;
	}
}
