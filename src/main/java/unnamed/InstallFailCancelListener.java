/*
 * When the install-failure dialog is cancelled, this package asks SideloadActivity to uninstall it
 * by its own package name and then closes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.samsung.dct.sta.SideloadActivity;

public class InstallFailCancelListener implements DialogInterface.OnCancelListener {
    final SideloadActivity activity;

    public InstallFailCancelListener(SideloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        SideloadActivity.uninstallPackage(activity, activity.getPackageName());
        activity.finish();
    }
}
