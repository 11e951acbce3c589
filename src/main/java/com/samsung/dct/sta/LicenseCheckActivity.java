package com.samsung.dct.sta;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioGroup;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.utils.ExpansionInfoUtil;

import unnamed.LicenseFinishReceiver;
import unnamed.LicenseResultCallback;
import unnamed.RadioWarningListener;

/**
 * Asks whether a licensed account is on the device and, on "yes", checks the licence. The result
 * goes back to the caller (RESULT_OK only when the licence server allows). DcaMainActivity's
 * FINISH broadcast closes it.
 */
public class LicenseCheckActivity extends Activity {
    public static final String ACTION_FINISH = "com.samsung.dct.sta.LicenseCheckActivity.FINISH";
    private static final String publicKey = ExpansionInfoUtil.getStaticString("BASE64_PUBLIC_KEY", null);
    // Salt for the license response obfuscator, as in DcaMainActivity
    private static final byte[] obfuscationSalt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    private final Handler handler = new Handler();
    private LicenseChecker licenseChecker;
    private LicenseFinishReceiver finishReceiver;
    private RadioGroup radioGroup;

    public static Handler getHandler(LicenseCheckActivity activity) { return activity.handler; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_license);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        radioGroup.setOnCheckedChangeListener(new RadioWarningListener(this));

        finishReceiver = new LicenseFinishReceiver(this);
        registerReceiver(finishReceiver, new IntentFilter(ACTION_FINISH));

        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        licenseChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(obfuscationSalt, getPackageName(), deviceId)), publicKey);
    }

    /** "Next": "yes" checks the licence; "no" gives up, since nothing is downloaded without one. */
    public void onNext(View view) {
        if (radioGroup.getCheckedRadioButtonId() == R.id.radioButton2) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            licenseChecker.checkAccess(new LicenseResultCallback(this));
        }
    }

    public void onBack(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        licenseChecker.onDestroy();
        super.onDestroy();
    }
}
