/*
 * Dialog button listener that removes the stored registration. On each click it opens a CMHelper
 * with the dialog builder's context, reads the current registration details and deletes that same
 * record.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.model.RegistrationResponse;

public class DeleteRegistrationClickListener implements DialogInterface.OnClickListener {

    private final AlertDialog.Builder builder;

    public DeleteRegistrationClickListener(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CMHelper db = new CMHelper(builder.getContext());
        RegistrationResponse response = new RegistrationResponse();
        response = db.getRegisterDetails();
        db.deleteRegistrationResponse(response);
    }
}
