/*
 * Runs the first setup screen. onCreate binds the inputs, registers one receiver for the
 * registration and download broadcasts and one for ACTION_FINISH, and asks StaService for the
 * subsidiary list. onConfirm stores the password as the decryption key and broadcasts a device
 * registration when a store ID and subsidiary are given. For local content or an empty store ID it
 * also starts RetailContentDecryptTask. After decryption, showOptionalFileChooser checks the
 * password, saves it as master password, and either installs at once or lets the user pick an
 * optional folder; loadCarrierContent then runs RetailContentInstallTask. The static accessors let
 * the listener, receiver and task classes read and change this activity's private state.
 */
package com.samsung.dct.sta;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.service.StaService;
import com.samsung.dct.utils.SecurityUtils;
import com.samsung.dct.utils.StaUtils;
import com.samsung.dct.utils.Zip4jResourceFile;

import java.util.HashMap;
import java.util.List;

import unnamed.AdminRemovableClickListener;
import unnamed.CarrierCertCancelListener;
import unnamed.CarrierCertItemSelectListener;
import unnamed.CarrierCertRetryListener;
import unnamed.FinishActivityReceiver;
import unnamed.RegistrationReceiver;
import unnamed.RetailContentDecryptTask;
import unnamed.RetailContentInstallTask;

/**
 * First setup: store ID and subsidiary registration, master password, decryption of the content
 * package, choice of an optional carrier folder, install through the bound service, then HOME.
 */
public class CarrierCertActivity extends StaActivity {
    /**
     * Action that FinishActivityReceiver is registered for in onCreate.
     */
    public static final String ACTION_FINISH = "com.samsung.dct.sta.CarrierCertActivity.FINISH";

    public Spinner subsidiarySpinner;
    public ProgressDialog progressDialog;
    public SharedPreferences prefs;
    public int state = 0;

    private EditText storeIdInput;
    private EditText passwordInput;
    private TextView storeIdErrorText;
    private TextView subsidiaryErrorText;
    private Button confirmButton;
    private ProgressDialog loadingDialog;
    private String[] optionalDirNames;
    private String carrierDirectory;
    private String password;
    private boolean sideloadOnly;
    /**
     * Holds the entered password under decryptionKey; runLocalUpdate reads it from here, and other
     * classes reach it through getPayloadMap.
     */
    private HashMap<String, String> payloadMap = new HashMap<String, String>();
    private BroadcastReceiver registrationReceiver;
    private BroadcastReceiver finishReceiver;

    /**
     * Callers get null if no service is registered under this name.
     */
    public static EnterpriseDeviceManager getDeviceManager(CarrierCertActivity a) {
        return (EnterpriseDeviceManager) a.getSystemService(EnterpriseDeviceManager.ENTERPRISE_POLICY_SERVICE);
    }

    public static String[] getOptionalDirNames(CarrierCertActivity a) {
        return a.optionalDirNames;
    }

    public static void setCarrierDirectory(CarrierCertActivity a, String dir) {
        a.carrierDirectory = dir;
    }

    public static String getCarrierDirectory(CarrierCertActivity a) {
        return a.carrierDirectory;
    }

    public static ProgressDialog getLoadingDialog(CarrierCertActivity a) {
        return a.loadingDialog;
    }

    public static void setLoadingDialog(CarrierCertActivity a, ProgressDialog dialog) {
        a.loadingDialog = dialog;
    }

    /** Called from the installer's binder thread. */
    public static void showStatusFor(CarrierCertActivity a, String message) {
        // runOnUiThread posts the update to the main thread when called from another thread, so
        // the binder thread never touches the views itself.
        a.runOnUiThread(new unnamed.CarrierCertMessageUpdater(a, message));
    }

    public static TextView getSubsidiaryErrorView(CarrierCertActivity a) {
        return a.subsidiaryErrorText;
    }

    public static TextView getStoreIdErrorView(CarrierCertActivity a) {
        return a.storeIdErrorText;
    }

    public static Button getConfirmButton(CarrierCertActivity a) {
        return a.confirmButton;
    }

    public static HashMap<String, String> getPayloadMap(CarrierCertActivity a) {
        return a.payloadMap;
    }

    /** Opened by SideloadActivity with isSideloadOnly: the screen is left usable and no retail policy is set. */
    public static boolean isBusy(CarrierCertActivity a) {
        return a.sideloadOnly;
    }

    /**
     * Changes only this activity's window flag: on keeps the screen awake, off lets it sleep
     * again.
     */
    public static void setKeepScreenOnFor(CarrierCertActivity a, boolean on) {
        if (on) {
            a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            a.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void setHomeKeyStateFor(CarrierCertActivity a, boolean enable) {
        getDeviceManager(a).getRestrictionPolicy().setHomeKeyState(enable);
    }

    /** Decrypts the given content files (main before patch) with the entered key; null: none found. */
    public static void runLocalUpdate(CarrierCertActivity a, String[] files, boolean launchHome) {
        // Nothing is decrypted in this case; the alert's button goes to
        // AdminRemovableClickListener.
        if (files == null) {
            new AlertDialog.Builder(a).setMessage(R.string.unable_to_find_content)
                    .setNeutralButton(R.string.ok, new AdminRemovableClickListener(a)).show();
            return;
        }
        // The indeterminate dialog is stored in loadingDialog so other classes can reach it
        // through getLoadingDialog.
        a.loadingDialog = ProgressDialog.show(a, null, a.getString(R.string.decrypting_content), true);
        // files[0] goes in as the main content name and the whole array as the execute arguments,
        // so an empty array throws here. The key is the password onConfirm stored, so onConfirm
        // must have run first.
        new RetailContentDecryptTask(a, files[0], a.payloadMap.get("decryptionKey"), launchHome).execute((Object[]) files);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carrier_cert);
        // Without the extra this is false, so the full setup flow applies.
        sideloadOnly = getIntent().getBooleanExtra("isSideloadOnly", false);

        subsidiarySpinner = (Spinner) findViewById(R.id.subsidiarySpinner);
        storeIdInput = (EditText) findViewById(R.id.storeIDTextBox);
        passwordInput = (EditText) findViewById(R.id.editText1);
        storeIdErrorText = (TextView) findViewById(R.id.storeIdErrorText);
        subsidiaryErrorText = (TextView) findViewById(R.id.subsidiaryErrorText);
        confirmButton = (Button) findViewById(R.id.button1);

        registrationReceiver = new RegistrationReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.grms.retails.registration.subsidiary.done");
        filter.addAction("com.samsung.grms.retails.registration.done");
        filter.addAction("com.samsung.grms.retails.retailmedia.download.done");
        filter.addAction("com.samsung.grms.retail.analytics.report");
        filter.addAction("com.samsung.grms.retail.analytics.report.done");
        filter.addAction("com.samsung.grms.retail.display.error");
        filter.addAction("com.samsung.grms.start.progress.dialog");
        filter.addAction("com.samsung.grms.end.progress.dialog");
        filter.addAction("com.samsung.grms.start.registering.progress.dialog");
        filter.addAction("com.samsung.grms.end.registering.progress.dialog");
        filter.addAction("com.samsung.grms.error.message.display");
        filter.addAction("com.samsung.grms.retail.error.interrupted.download");
        filter.addAction("com.samsung.grms.retails.collection.contents.null");
        // Only senders holding this permission can deliver these broadcasts.
        registerReceiver(registrationReceiver, filter, "com.samsung.dct.sta.security.Protection", null);
        // Both receivers are unregistered in onDestroy.
        finishReceiver = new FinishActivityReceiver(this);
        registerReceiver(finishReceiver, new IntentFilter(ACTION_FINISH));

        // Used as a plain object, not started or bound: the context must be set before
        // requestSubsidiaryList is called.
        StaService service = new StaService();
        service.setMctx(getApplicationContext());
        service.requestSubsidiaryList();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only finishes the screen; onDestroy then unregisters the receivers.
                finish();
            }
        });
    }

    /**
     * The password is checked first, so an empty one stops here with a toast and no registration
     * is sent either.
     */
    private void onConfirm() {
        password = passwordInput.getText().toString();
        if (StaUtils.isEmptyString(password)) {
            Toast.makeText(this, R.string.invalid_password, Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before anything starts, so the decrypt task, whether started here or after a
        // download, finds the key.
        payloadMap.put("decryptionKey", password);

        String storeId = storeIdInput.getText().toString();
        Object subsidiary = subsidiarySpinner.getSelectedItem();
        // Registration needs both a non-empty store ID and a selected subsidiary; if either is
        // missing, only the local update below can run.
        if (!storeId.isEmpty() && subsidiary != null) {
            // "None" and "EU" register without a subsidiary code, as on the registration screen.
            String subsidiaryId = "None".equals(subsidiary) || "EU".equals(subsidiary) ? "" : subsidiary.toString();
            // For example, choosing EU sends the store ID with an empty subsidiaryId, and any
            // other item sends its toString. A progress dialog broadcast follows.
            sendBroadcast(new Intent("com.samsung.grms.retails.registration.device")
                    .putExtra("storeId", storeId).putExtra("subsidiaryId", subsidiaryId));
            sendBroadcast(new Intent("com.samsung.grms.start.registering.progress.dialog"));
        }
        // Content found on the device is installed now; downloaded content after the download is done.
        if (StaUtils.hasLocalUpdateFile(this) || storeId.isEmpty()) {
            // With a store ID given and no local update file, nothing is decrypted here; otherwise
            // getLocalUpdateFiles may return null, which runLocalUpdate reports as missing
            // content.
            runLocalUpdate(this, StaUtils.getLocalUpdateFiles(), true);
        }
    }

    /** After decryption: checks the package password, then offers the optional carrier folders. */
    public void showOptionalFileChooser(String contentName, boolean launchHome) {
        Zip4jResourceFile content = new Zip4jResourceFile(contentName);
        // A wrong password shows an alert and returns before the master password is saved or any
        // folder is offered.
        if (!content.checkPassword(password)) {
            new AlertDialog.Builder(this).setMessage(R.string.can_not_decrypt_content)
                    .setNeutralButton(R.string.ok, new AdminRemovableClickListener(this)).show();
            return;
        }
        SecurityUtils.setMasterPassword(this, password);
        List<String> dirs = content.getOptinalDirs();
        // Cleared so that a folder chosen in an earlier run of the chooser isn't reused.
        carrierDirectory = null;
        // With no optional folders, the package is installed at once with the entered password and
        // no carrier folder.
        if (dirs.isEmpty()) {
            loadCarrierContent(null, null, launchHome);
            return;
        }
        // The empty first entry is the preselected choice (index 0) and means no optional folder;
        // for example, folders A and B give the choices "", A and B. The returned list must be
        // modifiable for this insert.
        dirs.add(0, "");
        // Kept in the field so the selection listener can map the chosen index back to a name
        // through getOptionalDirNames.
        optionalDirNames = dirs.toArray(new String[dirs.size()]);
        new AlertDialog.Builder(this).setTitle(R.string.choose_optional_file)
                .setSingleChoiceItems(optionalDirNames, 0, new CarrierCertItemSelectListener(this))
                .setPositiveButton(R.string.ok, new CarrierCertRetryListener(this, launchHome))
                .setNegativeButton(R.string.cancel, new CarrierCertCancelListener(this)).show();
    }

    /** Installs the decrypted package with the optional folder carrierDir (null: none). */
    public void loadCarrierContent(String zipPassword, String carrierDir, boolean launchHome) {
        loadingDialog = ProgressDialog.show(this, null, getString(R.string.loading), true);
        // A null zipPassword falls back to the password entered on this screen; for example
        // loadCarrierContent(null, null, true) installs with that password and no carrier folder.
        new RetailContentInstallTask(this, zipPassword != null ? zipPassword : password, carrierDir, launchHome).execute();
    }

    @Override
    protected void onDestroy() {
        // Removes both receivers registered in onCreate; unregisterReceiver throws
        // IllegalArgumentException for a receiver that isn't registered, so each one is removed
        // exactly once.
        unregisterReceiver(registrationReceiver);
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }
}
