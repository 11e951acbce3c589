package unnamed;

import android.content.DialogInterface;

import com.samsung.dct.sta.SideloadActivity;

/**
 * Another retail agent owns the device: this package removes itself and closes.
 */
public class InstallFailOkListener implements DialogInterface.OnClickListener {
    final SideloadActivity activity;

    public InstallFailOkListener(SideloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SideloadActivity.uninstallPackage(activity, activity.getPackageName());
        activity.finish();
    }
}
