package unnamed;

import android.content.DialogInterface;

/**
 * Dismiss the dialog on button click.
 */
public class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
