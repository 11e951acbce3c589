/*
 * OK-button handler for the restore error dialog; it only dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

class RestoreErrorDialogListener implements DialogInterface.OnClickListener {
    final RetailMediaRestoreTask task;

    RestoreErrorDialogListener(RetailMediaRestoreTask retailMediaRestoreTask) {
        this.task = retailMediaRestoreTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
