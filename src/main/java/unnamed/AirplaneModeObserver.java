/*
 * Keeps airplane mode switched off. Whenever the global AIRPLANE_MODE_ON setting changes, the
 * observer reads it, writes it back to 0 if it is on, and broadcasts the changed state to every
 * user. The handler passed to the constructor decides which thread onChange runs on.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.Settings;

import com.samsung.dct.sta.service.StaService;
import com.samsung.dct.utils.Log;

import java.lang.reflect.Field;

public class AirplaneModeObserver extends ContentObserver {
    final StaService service;
    
    public AirplaneModeObserver(final StaService service, final Handler handler) {
        super(handler);
        this.service = service;
    }

    /* (non-Javadoc)
     * @see android.database.ContentObserver#onChange(boolean)
     */
    @Override
    public void onChange(boolean selfChange) {
        Log.v(StaService.LOG_TAG, "AIRPLANE_MODE_ON setting is changed");
        ContentResolver cr = service.getContentResolver();
        try {
            int airplane =  Settings.Global.getInt(cr,
                    Settings.Global.AIRPLANE_MODE_ON);
            // Writing 0 fires onChange again, but that second call reads 0 and stops here, so the
            // observer does not loop.
            if (airplane != 0) {
                Settings.Global.putInt(cr, Settings.Global.AIRPLANE_MODE_ON, 0);
                Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                intent.putExtra("state", false);
                try {
                    // UserHandle.ALL is read by reflection as a static field, hence the null
                    // receiver. A lookup failure is only logged, and the setting stays at 0
                    // without a broadcast.
                    Field f = UserHandle.class.getField("ALL");
                    Object o = f.get(null);
                    service.sendBroadcastAsUser(intent, (UserHandle) o);
                } catch (final NoSuchFieldException e) {
                    Log.e(StaService.LOG_TAG, "UserHandle.ALL not found " + e.getMessage(), e);
                } catch (final IllegalArgumentException e1) {
                    Log.e(StaService.LOG_TAG, "UserHandle.ALL not found " + e1.getMessage(), e1);
                } catch (final IllegalAccessException e2) {
                    Log.e(StaService.LOG_TAG, "UserHandle.ALL not found " + e2.getMessage(), e2);
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            Log.e(StaService.LOG_TAG, "AIRPLANE_MODE_ON is not found", e);
        }
    }
}
