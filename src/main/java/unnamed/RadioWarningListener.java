/*
 * Radio group listener that shows a warning text only while the second radio button is selected.
 */
package unnamed;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.LicenseCheckActivity;

public class RadioWarningListener implements RadioGroup.OnCheckedChangeListener {
    final LicenseCheckActivity activity;

    public RadioWarningListener(LicenseCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int selectedId) {
        TextView textWarning = (TextView) activity.findViewById(R.id.textWarning);
        // INVISIBLE rather than GONE keeps the warning's layout space, so the rest of the screen
        // does not shift when the choice changes.
        textWarning.setVisibility(selectedId == R.id.radioButton2 ? View.VISIBLE : View.INVISIBLE);
    }
}
