/*
 * On each change, reads the language and country from the first row of a content provider query
 * and passes them to service.changeSystemLanguage.
 */
package unnamed;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.samsung.dct.sta.service.StaService;

public class LanguageSettingObserver extends ContentObserver {
    final StaService service;
    
    public LanguageSettingObserver(final StaService service, final Handler handler) {
        super(handler);
        this.service = service;
    }

    /* (non-Javadoc)
     * @see android.database.ContentObserver#onChange(boolean)
     */
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Uri uri = Uri.parse("content://kr.co.rightbrain.RetailModeConfigDCT/");
        Cursor c = service.getContentResolver().query(uri, null, null, null, null);
        // A null cursor or an empty result leaves the system language as it is. A non-null cursor
        // is closed in either case.
        if (c != null) {
            if (c.moveToFirst()) {
                String language = c.getString(c.getColumnIndex("language"));
                String country = c.getString(c.getColumnIndex("country"));
                service.changeSystemLanguage(language, country);
            }
            c.close();
        }
    }
}
