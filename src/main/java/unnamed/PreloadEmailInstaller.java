/*
 * Prepares preload email contents on first run. After a short pause it copies the "email" asset
 * folder into the app's files directory, finds that folder ignoring case and hands it to
 * EmailBackup. It then clears the "isFirstExecution" flag. Copy failures and interruptions are
 * only logged, so the backup and the flag update run regardless.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.samsung.dct.sta.manager.appcontents.EmailBackup;
import com.samsung.dct.utils.FileUtils;
import com.samsung.dct.utils.Log;

import java.io.File;
import java.io.IOException;

public class PreloadEmailInstaller implements Runnable {
    private final Context context;

    public PreloadEmailInstaller(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // Waits 200 ms before copying; an interrupt just ends the wait early and is logged.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            Log.e("InitializeInstallerForPreload", e.getLocalizedMessage(), e);
        }

        // Copy preload email contents from the assets into the app's files directory
        AssetManager assetMgr = context.getAssets();
        try {
            FileUtils.copyDirFromAsset(assetMgr, "email", context.getFilesDir().getAbsolutePath() + File.separator + "email");
        } catch (IOException e) {
            Log.e("InitializeInstallerForPreload", "copy preload appcontent failure!!" + e.getMessage(), e);
        }

        File emailMediaDir = FileUtils.findFileIgnoreCase(context.getFilesDir(), "email");

        // Back up the preload email contents
        EmailBackup.backup(context, emailMediaDir);

        // Mark the first execution as done
        SharedPreferences sharedPref = context.getSharedPreferences("retailAgent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isFirstExecution", false);
        // commit writes synchronously, so the flag is stored before run returns.
        editor.commit();
    }
}
