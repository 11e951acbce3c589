/*
 * Finishes the sideload activity from the resource-missing dialog whichever button was pressed,
 * since the which argument is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.samsung.dct.sta.SideloadActivity;

public class ResourceMissingOkListener implements DialogInterface.OnClickListener {
    final SideloadActivity activity;

    public ResourceMissingOkListener(SideloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
