/*
 * Handles a button press in a dialog owned by AdminActivity. If the activity reports admin as not
 * active, the whole app process is killed; otherwise the activity returns result code 200 with an
 * empty intent and finishes.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

import com.samsung.dct.sta.AdminActivity;
import com.samsung.dct.utils.Log;

public class AdminDialogClickListener implements DialogInterface.OnClickListener {

    final AdminActivity activity;

    public AdminDialogClickListener(AdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (!AdminActivity.getAdminActive(activity)) {
            Log.d(AdminActivity.getLogTag(), "[AdminActivity][onClick] : kill process :" + which);
            // Ends this process at once, so no result is set and finish is never reached on this
            // path.
            Process.killProcess(Process.myPid());
        } else {
            Log.d(AdminActivity.getLogTag(), "[AdminActivity][onClick] : set result ");
            Intent returnIntent = new Intent();
            activity.setResult(200, returnIntent);
            activity.finish();
        }
    }
}
