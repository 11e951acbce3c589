/*
 * Keeps STAY_ON_WHILE_PLUGGED_IN at 0: on each change of the observed setting, the value is read
 * back and overwritten with 0 if it is non-zero.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.samsung.dct.sta.service.StaService;
import com.samsung.dct.utils.Log;

public class StayOnSettingObserver extends ContentObserver {
    final StaService service;
    
    public StayOnSettingObserver(final StaService service, final Handler handler) {
        super(handler);
        this.service = service;
    }

    /* (non-Javadoc)
     * @see android.database.ContentObserver#onChange(boolean)
     */
    @Override
    public void onChange(boolean selfChange) {
        Log.v(StaService.LOG_TAG, "STAY_ON_WHILE_PLUGGED_IN setting is changed");
        ContentResolver cr = service.getContentResolver();
        try {
            int stayon =  Settings.Global.getInt(cr,
                    Settings.Global.STAY_ON_WHILE_PLUGGED_IN);
            // The write fires onChange once more, which reads 0 and stops, so there is no loop. A
            // missing setting is only logged.
            if (stayon != 0) {
                Settings.Global.putInt(cr, Settings.Global.STAY_ON_WHILE_PLUGGED_IN, 0);
            }
        } catch (Settings.SettingNotFoundException e) {
            Log.e(StaService.LOG_TAG, "STAY_ON_WHILE_PLUGGED_IN is not found", e);
        }
    }
}
