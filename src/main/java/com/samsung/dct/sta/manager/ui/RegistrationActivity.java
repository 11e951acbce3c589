/*
 * Builds the registration form, asks StaService for the subsidiary list, and fills in the store ID
 * when one is already stored. Static accessors expose the registering dialog, the store-ID error
 * view, the log tag and the selected spinner index to code in other classes. The receiver is
 * registered in onCreate, re-registered with a wider filter in onResume, and unregistered in
 * onStop and onPause. onPause also finishes the activity, so leaving the screen ends it.
 */
package com.samsung.dct.sta.manager.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.service.StaService;

import unnamed.RegistrationClickListener;
import unnamed.RegistrationActivityReceiver;

/**
 * Registration form for store ID and subsidiary. Results and progress arrive as broadcasts handled
 * by RegistrationActivityReceiver.
 */
public class RegistrationActivity extends Activity {
    private static final String logTag = RegistrationActivity.class.getSimpleName();

    /**
     * Public so the separate click listener and receiver classes can read and change the form.
     */
    public Button sendButton;
    public EditText storeIdInput;
    public Spinner subsidiarySpinner;
    public ProgressDialog progressDialog;
    private TextView storeIdErrorText;
    private TextView subsidiaryErrorText;
    private ProgressDialog registeringDialog;
    TextView titleText;
    StaService staService;
    BroadcastReceiver registrationReceiver;
    Thread worker = null;
    Thread registerThread = null;
    private UIManager uiManager = new UIManager();
    /**
     * Spinner position, read and written only through the static accessors; it starts at 0.
     */
    private int selectedIndex = 0;

    /**
     * Static accessors give code in other classes access to these private fields.
     */
    public static void setRegisteringDialog(RegistrationActivity ra, ProgressDialog progressDialog) {
        ra.registeringDialog = progressDialog;
    }

    public static ProgressDialog getRegisteringDialog(RegistrationActivity ra) {
        return ra.registeringDialog;
    }

    public static TextView getStoreIdErrorView(RegistrationActivity ra) {
        return ra.storeIdErrorText;
    }

    public static String getLogTag() {
        return RegistrationActivity.logTag;
    }

    public static void setSelectedIndex(RegistrationActivity ra, int selectedIdx) {
        ra.selectedIndex = selectedIdx;
    }

    public static int getSelectedIndex(RegistrationActivity ra) {
        return ra.selectedIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // SETTING UP SERVICES

        staService = new StaService();
        // The service is created directly and handed the application context rather than this
        // activity.
        staService.setMctx(this.getApplicationContext());

        sendButton = (Button) findViewById(R.id.sendButton);
        storeIdInput = (EditText) findViewById(R.id.storeIDTextBox);
        titleText = (TextView) findViewById(R.id.textView1);
        subsidiarySpinner = (Spinner) findViewById(R.id.subsidiarySpinner);

        storeIdErrorText = (TextView) findViewById(R.id.storeIdErrorText);
        subsidiaryErrorText = (TextView) findViewById(R.id.subsidiaryErrorText);

        storeIdErrorText.setText("");
        subsidiaryErrorText.setText("");

        registerReceivers();

        CMHelper cmHelper = new CMHelper(getApplicationContext());

        // Send needs a selected subsidiary: RegistrationActivityReceiver enables it when the list arrives.
        sendButton.setEnabled(false);
        // Requested after registerReceivers, so a receiver is registered for the subsidiary.done
        // broadcast when it arrives.
        staService.requestSubsidiaryList();

        try {
            // getRegisterDetails may give null when nothing is stored; the NullPointerException
            // catch then leaves the form empty. A stored store code sets the registered title and
            // fills the field.
            if (cmHelper.getRegisterDetails().getStoreCode() != null) {
                // Send stays disabled on the already-registered path as well.
                sendButton.setEnabled(false);
                titleText.setText(R.string.registration_status_registered);
                storeIdInput.setText(cmHelper.getRegisterDetails().getStoreCode());
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        sendButton.setOnClickListener(new RegistrationClickListener(this));
    }

    /**
     * The permission argument means only senders holding com.samsung.dct.sta.security.Protection
     * can deliver these actions to the receiver.
     */
    private void registerReceivers() {

        registrationReceiver = new RegistrationActivityReceiver(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.grms.retails.registration.subsidiary.done");
        intentFilter.addAction("com.samsung.grms.retails.registration.done");
        intentFilter.addAction("com.samsung.grms.start.progress.dialog");
        intentFilter.addAction("com.samsung.grms.end.progress.dialog");
        intentFilter.addAction("com.samsung.grms.start.registering.progress.dialog");
        intentFilter.addAction("com.samsung.grms.end.registering.progress.dialog");
        intentFilter.addAction("com.samsung.grms.retails.download.contents.done");
        intentFilter.addAction("com.samsung.grms.retail.analytics.report.done");
        intentFilter.addAction("com.samsung.grms.retails.collection.contents.null");
        intentFilter.addAction("com.samsung.grms.retail.error.interrupted.download");

        registerReceiver(registrationReceiver, intentFilter, "com.samsung.dct.sta.security.Protection", null);
    }

    /**
     * Interrupts and then stops the worker if it is still running; worker is null afterwards in
     * every case.
     */
    public void stop() {
        if (worker != null && worker.isAlive()) {
            worker.interrupt();
            worker.stop();
        }
        worker = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only interrupts; the thread ends only if its own code checks its interrupt status.
     */
    public void stop(Thread t1) {
        t1.interrupt();
    }

    @Override
    public void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example after onPause already removed it; the catch logs the error and goes on.
        try {
            unregisterReceiver(registrationReceiver);
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Drops the onCreate registration, if still held, so each broadcast arrives once.
            try {
                unregisterReceiver(registrationReceiver);
            } catch (IllegalArgumentException e) {
                Log.d(logTag, "receiver was not registered");
            }

            // Unlike registerReceivers, this filter also takes the backup progress start and end
            // actions.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.samsung.grms.retails.registration.subsidiary.done");
            intentFilter.addAction("com.samsung.grms.retails.registration.done");
            intentFilter.addAction("com.samsung.grms.start.progress.dialog");
            intentFilter.addAction("com.samsung.grms.end.progress.dialog");
            intentFilter.addAction("com.samsung.grms.start.registering.progress.dialog");
            intentFilter.addAction("com.samsung.grms.end.registering.progress.dialog");
            intentFilter.addAction("com.samsung.grms.start.backup.progress.dialog");
            intentFilter.addAction("com.samsung.grms.end.backup.progress.dialog");
            intentFilter.addAction("com.samsung.grms.retails.download.contents.done");
            intentFilter.addAction("com.samsung.grms.retail.analytics.report.done");
            intentFilter.addAction("com.samsung.grms.retails.collection.contents.null");
            intentFilter.addAction("com.samsung.grms.retail.error.interrupted.download");

            registerReceiver(registrationReceiver, intentFilter, "com.samsung.dct.sta.security.Protection", null);
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the receiver and then ends the activity; if unregistering throws, finish is
        // skipped and the exception is only logged.
        try {
            unregisterReceiver(registrationReceiver);
            finish();
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }
    }

}
