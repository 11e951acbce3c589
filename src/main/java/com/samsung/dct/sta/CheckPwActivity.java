package com.samsung.dct.sta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.utils.SecurityUtils;

import unnamed.PasswordCancelListener;
import unnamed.PasswordSubmitListener;
import unnamed.PasswordVisibilityListener;

/**
 * Password prompt opened for result. OK with the right password returns RESULT_OK and "ret"
 * true; Cancel returns RESULT_OK and "ret" false.
 */
public class CheckPwActivity extends Activity {
    /**
     * Set by the opening screen and cleared when the result arrives, so that only one password
     * screen is open at a time.
     */
    public static boolean isShowing = false;

    private EditText passwordInput;
    private CheckBox passwordCheckBox;
    /**
     * True once the master password has been set up (files/sta/master); it is then the one
     * checked, otherwise the common password.
     */
    private boolean resetPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passworddialog);

        resetPassword = SecurityUtils.getHashedMasterPassword(this) != null;
        if (resetPassword) {
            ((TextView) findViewById(R.id.passwordTitle)).setText(R.string.enter_master_password);
        }

        passwordInput = (EditText) findViewById(R.id.passwordInput);
        passwordCheckBox = (CheckBox) findViewById(R.id.passwordCheckBox);
        passwordCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
        findViewById(R.id.passwordOk).setOnClickListener(new PasswordSubmitListener(this));
        findViewById(R.id.passwordCancel).setOnClickListener(new PasswordCancelListener(this));
    }

    public void onPasswordMatch() {
        Intent intent = new Intent();
        intent.putExtra("ret", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static EditText getPasswordInput(CheckPwActivity activity) {
        return activity.passwordInput;
    }

    public static CheckBox getPasswordCheckBox(CheckPwActivity activity) {
        return activity.passwordCheckBox;
    }

    public static boolean isResetPassword(CheckPwActivity activity) {
        return activity.resetPassword;
    }
}
