/*
 * Shows the main preference screen and puts each of its three entries (reset back, configuration
 * profiles, device registration) behind a CheckPwActivity password check started with
 * startActivityForResult. onActivityResult opens the chosen screen only on RESULT_OK with a true
 * "ret" extra. The passwordDialogPending field and the static CheckPwActivity.isShowing together
 * stop a second prompt from opening and hide the options menu while a check is pending. The menu
 * offers the license screen and, when the app is neither sideload-only nor a system app, an
 * authorization item. That item reports an existing license, runs a Play licensing check, or opens
 * the store page.
 */
package com.samsung.dct.sta.manager.ui;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.CheckPwActivity;
import com.samsung.dct.sta.ConfigurationSettingsActivity;
import com.samsung.dct.sta.LicenseActivity;
import com.samsung.dct.sta.ResetBackSettingActivity;
import com.samsung.dct.sta.StaPreferenceActivity;
import com.samsung.dct.utils.ExpansionInfoUtil;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.SecurityUtils;
import com.samsung.dct.utils.StaUtils;

import unnamed.LicenseCallback;

public class DcaMainActivity extends StaPreferenceActivity {

    /**
     * Intent extra read in onCreate; when true, no license checker is built and the authorization
     * menu item is left out.
     */
    public static final String IS_SIDELOAD_ONLY = "isSideloadOnly";
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to choose
     * which screen follows a successful password check.
     */
    protected static final int PASSWORDDIALOG_ACTIVITY_RESET = 1;
    protected static final int PASSWORDDIALOG_ACTIVITY_CONFIG = 2;
    protected static final int PASSWORDDIALOG_ACTIVITY_REGISTER = 3;
    
    /**
     * Licensing key read once at class load; when it is empty no LicenseChecker is built, so the
     * authorization item falls back to opening the store page.
     */
    private static final String publicKey = ExpansionInfoUtil.getStaticString("BASE64_PUBLIC_KEY", null);
    // Salt for the license response obfuscator
    private static final byte[] obfuscationSalt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    
    private boolean sideloadOnly = false;
    /**
     * True from the launch of CheckPwActivity until its result returns; while set, onPause and
     * onStop do not finish the activity and onPrepareOptionsMenu keeps the menu hidden.
     */
    private boolean passwordDialogPending = false;
    private boolean registrationPending = false;
    /**
     * Set when the menu is prepared, so that a later preference click closes the menu first.
     */
    private boolean menuOpenRequested = false;
    

    /**
     * Both stay null unless onCreate found the app unlicensed, a Google account present and a
     * non-empty key; onMenuItemSelected and onDestroy test licenseChecker for null.
     */
    private LicenseCheckerCallback licenseCallback;
    private LicenseChecker licenseChecker;
    
    Preference resetBackPreference;
    Preference configProfilesPreference;
    Preference deviceRegistrationPreference;
    
    /**
     * Shown while a license check runs; dismissed by openPlayStore, onDestroy or
     * dismissProgressDialogFor.
     */
    private ProgressDialog progressDialog; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.dca_main);
        setContentView(R.layout.main);
        
        resetBackPreference = findPreference("reset_back");
        configProfilesPreference = findPreference("config_profiles");
        deviceRegistrationPreference = findPreference("device_registration");
        
        SecurityUtils.reloadDeviceKey(this);
        
        sideloadOnly = getIntent().getBooleanExtra(IS_SIDELOAD_ONLY, false);
        
        if (!sideloadOnly)
        {
            // A check needs a Google account for the Play licensing call and a non-empty key; an
            // app already marked licensed skips it, since the menu then only shows a toast.
            if(!isLicensed() && AccountManager.get(this).getAccountsByType("com.google").length > 0 
                    && !StaUtils.isEmptyString(publicKey))
            {
                licenseCallback = new LicenseCallback(this);
                String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                // The policy stores its cached response encoded with the salt, this package name
                // and the device's ANDROID_ID, so the cached data belongs to this app on this
                // device.
                licenseChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(obfuscationSalt, getPackageName(), deviceId)), publicKey);
            }
        }
        
        // The broadcast is limited to this package, so only this app's receivers get the finish
        // action once the main screen is up.
        Intent closeLicenseActivity = new Intent("com.samsung.dct.sta.LicenseCheckActivity.FINISH");
        closeLicenseActivity.setPackage(getPackageName());
        sendBroadcast(closeLicenseActivity);
    }

    @Override
    protected void onDestroy() {
        
        // Lets the licensing library release its service connection before the activity goes away.
        if (licenseChecker != null)
            licenseChecker.onDestroy();
        
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int inActivity, int outActivity, Intent intent) {
        // Every case clears both pending flags and refreshes the menu before acting, so the menu
        // and further prompts come back whether the check succeeded or was cancelled.
        switch(inActivity) {
        case PASSWORDDIALOG_ACTIVITY_RESET:
            passwordDialogPending = false;
            CheckPwActivity.isShowing = false;
            invalidateOptionsMenu();
            // getExtras is read only after RESULT_OK; a cancelled prompt short-circuits before it,
            // so a null intent is not touched on that path.
            if (outActivity == Activity.RESULT_OK && intent.getExtras().getBoolean("ret")) {
                startActivity(new Intent(DcaMainActivity.this, ResetBackSettingActivity.class));
            }
            break;
            
        case PASSWORDDIALOG_ACTIVITY_CONFIG:
            passwordDialogPending = false;
            CheckPwActivity.isShowing = false;
            invalidateOptionsMenu();
            if (outActivity == Activity.RESULT_OK && intent.getExtras().getBoolean("ret")) {
                startActivity(new Intent(DcaMainActivity.this, ConfigurationSettingsActivity.class));
            }
            break;
            
        case PASSWORDDIALOG_ACTIVITY_REGISTER:
            passwordDialogPending = false;
            CheckPwActivity.isShowing = false;
            invalidateOptionsMenu();
            if (outActivity == Activity.RESULT_OK && intent.getExtras().getBoolean("ret")) {
                new UIManager().startRegistrationActivity(this);
            }
            break;
        }
        
        super.onActivityResult(inActivity, outActivity, intent);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        
        // A click that arrives while the menu is open closes the menu first.
        if (menuOpenRequested)
        {
            closeOptionsMenu();
            menuOpenRequested = false;
        }
        
        final String prefKey = preference.getKey();
        if ("reset_back".equals(prefKey)) {
            // Both flags must be clear; for example, a second tap that arrives before the first
            // CheckPwActivity appears finds passwordDialogPending already true and is ignored.
            if(!passwordDialogPending && !CheckPwActivity.isShowing) {
                passwordDialogPending = true;
                CheckPwActivity.isShowing = true;
                invalidateOptionsMenu();
                
                startActivityForResult(new Intent(DcaMainActivity.this, CheckPwActivity.class), PASSWORDDIALOG_ACTIVITY_RESET);
            }
        } else if ("config_profiles".equals(prefKey)) {
            if(!passwordDialogPending && !CheckPwActivity.isShowing) {
                passwordDialogPending = true;
                CheckPwActivity.isShowing = true;
                invalidateOptionsMenu();
                
                startActivityForResult(new Intent(DcaMainActivity.this, CheckPwActivity.class), PASSWORDDIALOG_ACTIVITY_CONFIG);
            }
        } else if ("device_registration".equals(prefKey)) {
            if(!passwordDialogPending && !CheckPwActivity.isShowing) {
                passwordDialogPending = true;
                CheckPwActivity.isShowing = true;
                invalidateOptionsMenu();
                
                
                startActivityForResult(new Intent(DcaMainActivity.this, CheckPwActivity.class), PASSWORDDIALOG_ACTIVITY_REGISTER);
            }
        }
        
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the menu from showing while a password prompt is pending.
        if (passwordDialogPending)
            return false;
        
        menuOpenRequested = true;
        
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.license);
        
        // The authorization item is left out for sideload-only launches and for system
        // applications.
        if (!sideloadOnly && !StaUtils.isSystemApplication(this))
            menu.add(R.string.getting_an_authorization);
        
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        
        // Items are added without IDs, so a selection is matched by comparing its title with the
        // localized strings.
        if (getString(R.string.license).equals(item.getTitle()))
        {
            startActivity(new Intent(DcaMainActivity.this, LicenseActivity.class));
            
        }
        else if(getString(R.string.getting_an_authorization).equals(item.getTitle()))
        {
            if(isLicensed()) {
                Toast.makeText(getApplicationContext(), R.string.authorized_account_, Toast.LENGTH_LONG).show(); 
            }
            else
            {
                // Without a checker the store page opens at once. Otherwise the progress dialog
                // stays up until dismissProgressDialogFor or openStoreFor closes it.
                if (licenseChecker != null)
                {
                    progressDialog = ProgressDialog.show(this, "", "checking license", false);
                    licenseChecker.checkAccess(licenseCallback);
                    
                }
                else
                    openPlayStore();
            }
        }
        
        return super.onMenuItemSelected(featureId, item);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends the activity, unless it is waiting on CheckPwActivity's result.
        if(!passwordDialogPending)
            finish();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if(!passwordDialogPending)
            finish();
        
        // These come from onCreate's findPreference lookups and are turned back on in onResume.
        resetBackPreference.setEnabled(false);
        configProfilesPreference.setEnabled(false);
        deviceRegistrationPreference.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetBackPreference.setEnabled(true);
        configProfilesPreference.setEnabled(true);
        deviceRegistrationPreference.setEnabled(true);
    }
    
    protected void installPreLoadFiles()
    {
      // nothing to do
    }
    
    /**
     * Reads the isLicensed flag from the private retailAgent preferences; it is false when it was
     * never written.
     */
    private boolean isLicensed() {
        SharedPreferences layoutPref = getSharedPreferences("retailAgent", MODE_PRIVATE);
        return layoutPref.getBoolean("isLicensed", false);
    }
    
    /**
     * Static entry points let other classes, such as the license callback, reach the private
     * openPlayStore and dismissProgressDialog.
     */
    public static void openStoreFor(DcaMainActivity activity) {
        activity.openPlayStore();
    }
    
    private void openPlayStore() {
        dismissProgressDialog();
        // Points at the store web page for this package. If Chrome is installed the intent is
        // pinned to it; otherwise the lookup throws, the exception is logged, and any handler for
        // the URL is used.
        Intent intentForPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
        try {
            getPackageManager().getPackageInfo("com.android.chrome", PackageManager.GET_ACTIVITIES);
            intentForPlayStore.setPackage("com.android.chrome");
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(LOG_TAG, ex.getMessage(), ex);
        }
        startActivity(intentForPlayStore);
    }
    
    public static void dismissProgressDialogFor(DcaMainActivity activity) {
        activity.dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        // Does nothing when no dialog was created or it is already hidden.
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();            
    }
}
