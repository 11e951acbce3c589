/*
 * Finishes the sideload activity when its resource-missing dialog is cancelled, so backing out
 * ends the activity as the OK button does.
 */
package unnamed;

import android.content.DialogInterface;

import com.samsung.dct.sta.SideloadActivity;

public class ResourceMissingCancelListener implements DialogInterface.OnCancelListener {
    final SideloadActivity activity;

    public ResourceMissingCancelListener(SideloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
