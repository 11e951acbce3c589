/*
 * Creates a RestartDialog in a window without a title bar, attaches a RestartDismissListener built
 * from this activity, and shows the dialog as soon as the activity is created.
 */
package com.samsung.dct.sta;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import unnamed.RestartDismissListener;

public class RestartActivity extends Activity {
    private RestartDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog = new RestartDialog(this);
        dialog.setOnDismissListener(new RestartDismissListener(this));
        dialog.show();
    }
}
