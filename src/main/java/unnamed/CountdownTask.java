package unnamed;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.samsung.dct.sta.RestartDialog;

/**
 * Counts down from the given number of seconds, showing each second on the dialog's positive
 * button, and reboots when it reaches zero.
 */
public class CountdownTask extends AsyncTask<Integer, Integer, Void> {
    final RestartDialog dialog;

    public CountdownTask(RestartDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        for (int sec = params[0]; sec > 0; sec--) {
            publishProgress(sec);
            SystemClock.sleep(1000);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(RestartDialog.buildButtonLabel(dialog, values[0]));
    }

    @Override
    protected void onPostExecute(Void result) {
        RestartDialog.reboot(dialog);
    }
}
