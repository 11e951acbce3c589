/*
 * Cancel button handler for the password screen that returns a negative answer to the caller and
 * closes the screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.samsung.dct.sta.CheckPwActivity;

public class PasswordCancelListener implements View.OnClickListener {
    final CheckPwActivity activity;

    public PasswordCancelListener(CheckPwActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Callers read the "ret" extra; false marks the check as not passed.
        intent.putExtra("ret", false);
        // Result code -1 is returned together with ret=false, so callers must check the extra and
        // not only the code.
        this.activity.setResult(-1, intent);
        this.activity.finish();
    }
}
