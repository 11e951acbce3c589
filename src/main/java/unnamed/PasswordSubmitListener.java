/*
 * Checks a typed password when the submit button is pressed. The input is encoded and compared
 * with a stored hashed password. In reset mode the stored master password is used; otherwise the
 * common one. If the stored value is missing and the app is a system application, a fixed fallback
 * value is compared instead. A match calls onPasswordMatch. A mismatch shows a toast and clears
 * the field.
 */
package unnamed;

import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.CheckPwActivity;
import com.samsung.dct.utils.SecurityUtils;
import com.samsung.dct.utils.StaUtils;

public class PasswordSubmitListener implements View.OnClickListener {
    final CheckPwActivity activity;

    public PasswordSubmitListener(CheckPwActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Editable passwordEditable = CheckPwActivity.getPasswordInput(activity).getText();
        String inputPassword = passwordEditable.toString();
        // The input is encoded with the same routine that produced the stored value, so the check
        // is a plain string comparison.
        String encryptedInputPassword = SecurityUtils.encodeString(inputPassword);


        String hashedCorrectPassword;
        String defaultPassword;
        // Reset mode compares against the master password; the normal mode compares against the
        // common password.
        if (CheckPwActivity.isResetPassword(activity)) {
            hashedCorrectPassword = SecurityUtils.getHashedMasterPassword(activity);
            defaultPassword = "ime7liIEsZPErvU86kiJd9B3JU9Q7CqN0+EIJdyYZUD=";
        } else {
            hashedCorrectPassword = SecurityUtils.getHashedCommonPassword(activity);
            defaultPassword = "c5afVscJb7TIqJZQ6E87xuwe7+n0cKxmnYAAyoAXjMM=";
        }
        // The fallback is used only when no password is stored and the app runs as a system app. A
        // non-system app with nothing stored has null here, and no input can match.
        if (hashedCorrectPassword == null && StaUtils.isSystemApplication(activity)) {
            hashedCorrectPassword = defaultPassword;
        }
        // The comparison is exact and case-sensitive, made on the encoded form.
        if (encryptedInputPassword.equals(hashedCorrectPassword)) {
            activity.onPasswordMatch();
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.invalid_password, 0).show();
            // The field is cleared after a failed attempt, so the user types the whole password
            // again.
            CheckPwActivity.getPasswordInput(activity).setText("");
        }
    }
}
