/*
 * Turns the screen saver off again through the service each time the observed setting changes.
 * Which setting is watched depends on the URI this observer is registered for, and onChange runs
 * on the handler given to the constructor.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.samsung.dct.sta.service.StaService;
import com.samsung.dct.utils.Log;

public class DayDreamSettingObserver extends ContentObserver {
    final StaService service;
    
    public DayDreamSettingObserver(final StaService service, final Handler handler) {
        super(handler);
        this.service = service;
    }

    /* (non-Javadoc)
     * @see android.database.ContentObserver#onChange(boolean)
     */
    @Override
    public void onChange(boolean selfChange) {
        Log.v(StaService.LOG_TAG, "DayDream setting is changed");
        service.disableScreenSaver();
    }
}
