/*
 * Opens the system Wi-Fi settings screen from the downloader activity so the user can join a
 * network; the activity itself stays open underneath.
 */
package unnamed;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.samsung.dct.sta.expansion.DownloaderActivity;

public class WifiSettingsClickListener implements View.OnClickListener {
    final DownloaderActivity activity;

    public WifiSettingsClickListener(DownloaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
