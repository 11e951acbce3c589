/*
 * Finishes the restart activity whenever its dialog is dismissed, whether by a button, by
 * cancelling or from code.
 */
package unnamed;

import android.content.DialogInterface;

import com.samsung.dct.sta.RestartActivity;

public class RestartDismissListener implements DialogInterface.OnDismissListener {
    final RestartActivity activity;

    public RestartDismissListener(RestartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
