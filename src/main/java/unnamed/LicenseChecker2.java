package unnamed;

import android.content.Intent;

import com.samsung.dct.sta.LicenseCheckActivity;
import com.samsung.dct.sta.expansion.DownloaderActivity;

/**
 * Starts the licence check screen for DownloaderActivity's request 1000.
 */
public class LicenseChecker2 {
    public LicenseChecker2(DownloaderActivity activity) {
        activity.startActivityForResult(new Intent(activity, LicenseCheckActivity.class), 1000);
    }
}
