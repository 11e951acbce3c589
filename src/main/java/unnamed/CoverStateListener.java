/*
 * Turns cover switch changes from the cover SDK's state listener into broadcasts on the given
 * context: an open switch sends the SCOVER_OPEN action and a closed one sends SCOVER_CLOSE.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;
import com.samsung.dct.sta.service.StaService;
import com.samsung.dct.utils.Log;

public class CoverStateListener extends ScoverManager.StateListener{
    final StaService service;
    private final Context context;

    public CoverStateListener(final StaService staService, final Context context) {
        service=staService;
        this.context = context;
    }
    // onCoverStateChanged() will be called whenever the cover state is changed.
    @Override
    public void onCoverStateChanged(ScoverState state) {
        // A true switch state is treated as open; both broadcasts carry no extras and no
        // permission, so any receiver registered for the action gets them.
        if (state.getSwitchState()) {
            Log.v(StaService.LOG_TAG, "State Cover Open");
            context.sendBroadcast(new Intent("com.samsung.grms.retails.SCOVER_OPEN"));


        } else {
            Log.v(StaService.LOG_TAG, "State Cover Close");
            context.sendBroadcast(new Intent("com.samsung.grms.retails.SCOVER_CLOSE"));


        }
    }

}
