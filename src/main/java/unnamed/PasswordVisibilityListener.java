/*
 * Handles the show-password checkbox. It switches the password field between hidden and visible
 * input types, then moves the cursor to the end of the current text.
 */
package unnamed;

import android.text.Editable;
import android.text.InputType;
import android.widget.CompoundButton;

import com.samsung.dct.sta.CheckPwActivity;

public class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final CheckPwActivity activity;

    public PasswordVisibilityListener(CheckPwActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox plays a sound effect on every change, in both directions.
        CheckPwActivity.getPasswordCheckBox(activity).playSoundEffect(0);
        // Checked adds the visible-password variation; unchecked keeps only the plain password
        // variation, which masks the text.
        if (isChecked) {
            CheckPwActivity.getPasswordInput(activity).setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            CheckPwActivity.getPasswordInput(activity).setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // set cursor after show password
        Editable view = CheckPwActivity.getPasswordInput(activity).getText();
        // Skipped for null or empty text, where there is nothing to place the cursor after.
        if (view != null && view.length() != 0) {
            // The position is the text length capped at 2000: with 8 characters the selection
            // becomes (8, 8), at the end.
            int position = Math.min(view.length(), 2000);
            CheckPwActivity.getPasswordInput(activity).setSelection(position, position);
        }
    }
}
