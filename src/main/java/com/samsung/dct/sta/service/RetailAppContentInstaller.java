/*
 * Resets and seeds app content in one call on the caller's thread. It turns off account sync,
 * wipes the browser's data and loads appcontent.xml from the app's files directory. It then
 * deletes calendar events and calendars, adds a browser home page and bookmarks and, unless the
 * app is a system application, creates calendars with events. If the XML is missing or unreadable,
 * the sync changes and the browser wipe have already happened, but calendars are left untouched.
 * Browser and calendar population are wrapped separately, so an exception in one does not stop the
 * other.
 */
package com.samsung.dct.sta.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncAdapterType;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

import com.samsung.dct.sta.model.AppContentInfo;
import com.samsung.dct.utils.FileUtils;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.StaUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * A class that handles population application content
 * 
 *
 */
public class RetailAppContentInstaller {

    private static final String TAG = "RetailAppContentInstaller";
    private Context context;
    /**
     * Package whose data is wiped through the enterprise application policy before any bookmarks
     * are added.
     */
    private static final String BROWSER_PKG_NAME = "com.android.browser";
    
    public RetailAppContentInstaller(Context context) {
        this.context = context;
    }
    
    public void install(){
        // Disable account sync
        clearSyncSettings();
        
        // The wipe runs before the XML is read, so the browser is cleared even when population
        // later fails.
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager)
                context.getSystemService("enterprise_policy");
        edm.getApplicationPolicy().wipeApplicationData(BROWSER_PKG_NAME);
        
        AppContentInfo appContentInfo = null;
        appContentInfo = readAppContentInfo();
        if (appContentInfo == null) {
            Log.e(TAG, "Application content population failed");
            return;
        }
        // Calendar deletion also runs for system-application installs, which skip repopulation
        // below. Those installs end with no events and, from the calendar list, only the row the
        // query returned first.
        clearCalendarEntries();
        
            try {
                populateBrowser(appContentInfo.getBrowserInfo());
            } catch (Exception ex) {
                Log.e(TAG, "populate Browser failed", ex);
            }
            
            if (!StaUtils.isSystemApplication(context)) {
                // preload version doesn't need to populate Calendar
                try {
                    populateCalendars(appContentInfo.getCalendarInfo());
                } catch (Exception ex) {
                    Log.e(TAG, "populate calendar failed", ex);
                }
            } else {
                Log.d(TAG, "skip populating calendar in preload version");
            }
        
        
    }

    /**
     * Turns off global auto-sync and cancels pending syncs for every account and authority (null,
     * null). Then, for each pair of account and user-visible sync adapter with matching account
     * type, it disables automatic sync and sets syncable to 0. Adapters that are not user-visible
     * are left unchanged. The nested loop checks every pairing, so 3 accounts and 20 adapters mean
     * 60 checks.
     */
    private void clearSyncSettings() {
        ContentResolver.setMasterSyncAutomatically(false);
        ContentResolver.cancelSync(null , null);
        
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccounts();
        SyncAdapterType[] adapterArray = ContentResolver.getSyncAdapterTypes();
        final int SIZE = adapterArray.length;
        
        for (Account account : accounts) {
            for (int i = 0; i < SIZE; i++) {
                SyncAdapterType adapterType = adapterArray[i];
                if (adapterType.accountType.equals(account.type)) {
                    boolean isUserVisible = adapterType.isUserVisible();
                    if (isUserVisible) {
                        ContentResolver.setSyncAutomatically(account,
                                adapterType.authority, false);
                        ContentResolver.setIsSyncable(account, adapterType.authority, 0);
                    }
                }
            }
        }
    }
    
    private void clearCalendarEntries() {
        //Calendar data
        removeCalendarEntries();
    }
    
    private void removeCalendarEntries()
    {
        //Need to remove events first, then calendars.
        Uri eventsUri = Events.CONTENT_URI;
        // Only the _ID column is requested, so getLong(0) below is the event id used to build each
        // per-row delete URI.
        Cursor cursor = context.getContentResolver().query(eventsUri, 
                new String[] {Events._ID}, null, null, null);
        // Covers three cases: a non-empty cursor is walked and closed in finally, an empty cursor
        // is just closed, and a null cursor is skipped.
        if(cursor != null && cursor.getCount() != 0)
        {
            try
            {
                // moveToFirst is sure to land on a row because the count is nonzero. The do-while
                // processes that row before calling moveToNext.
                cursor.moveToFirst();
                do
                {
                    long calId = cursor.getLong(0);
                    Uri calUri = ContentUris.withAppendedId(Events.CONTENT_URI, calId);
                    context.getContentResolver().delete(calUri, null, null);
                }
                while(cursor.moveToNext());
            }
            finally
            {
                cursor.close();
            }
        }
        else if (cursor != null)
        {
            cursor.close();
        }
        //Now do calendars
        eventsUri = Calendars.CONTENT_URI;
        cursor = context.getContentResolver().query(eventsUri, new String [] {Calendars._ID}, 
                null, null, null);
        // Requires more than one row and starts at position 1, so the first calendar returned is
        // kept. With no sort order given, the provider decides which row that is. For ids returned
        // as [1, 4, 7], calendars 4 and 7 are deleted.
        if (cursor != null && cursor.getCount() > 1) {
            try {
                cursor.moveToPosition(1);
                do {
                    long calId = cursor.getLong(0);
                    Uri calUri = ContentUris.withAppendedId(Calendars.CONTENT_URI, calId);
                    context.getContentResolver().delete(calUri, null, null);
                }
                while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
    }
    
    /**
     * Reads <filesDir>/appcontent/appcontent.xml and deserializes it with Simple XML's Persister.
     * Returns null when the file read yields null or deserialization throws; the exception itself
     * is not logged.
     */
    private AppContentInfo readAppContentInfo() {
        Serializer serializer = null;
        AppContentInfo appContentInfo = null;
        String path = context.getFilesDir().getAbsolutePath() + File.separator + "appcontent"
                + File.separator + "appcontent.xml";
        
        String appContent = FileUtils.readFile(path);

        if (appContent != null) {
            serializer = new Persister();

            try {
                appContentInfo = serializer.read(AppContentInfo.class,
                        appContent);
            } catch (Exception e) {
                Log.e(TAG, "Error deserializing AppContentInfo");
            }
        }

        return appContentInfo;
    }
    
    /**
     * The home page is broadcast twice, under two action names, each carrying a "homepage" extra.
     * Bookmarks are added in list order, one enterprise policy call each.
     */
    private void populateBrowser(AppContentInfo.BrowserInfo info) {
        if (info == null) {
            Log.e(TAG, "No browser data to populate");
            return;
        }

        String homePage = info.getHomePage();
        
        if (homePage != null) {
            Intent intent = new Intent("android.intent.action.CSC_BROWSER_SET_HOMEPAGE");
            intent.putExtra("homepage", homePage);
            context.sendBroadcast(intent);
            intent = new Intent("android.intent.action.OMADM_BROWSER_SET_HOMEPAGE");
            intent.putExtra("homepage", homePage);
            context.sendBroadcast(intent); 
        }

        List<AppContentInfo.BookmarkInfo> bookmarks = info.getBookmarks();
        
        if (bookmarks != null) {
            int size = bookmarks.size();
            for(int i = 0; i < size; i++){
                addBookmark(bookmarks.get(i).getUri(), bookmarks.get(i).getTitle());
            }
        }
    }
    
    private void addBookmark(String uri, String title){
        EnterpriseDeviceManager edm = null;
        edm = (EnterpriseDeviceManager)context.getSystemService("enterprise_policy");
        // The bookmark is added through the enterprise misc policy with a null bitmap. The URI
        // string goes through Uri.parse unchecked.
        edm.getMiscPolicy().addWebBookmarkBitmap(Uri.parse(uri), title, null);
    }
    
    /**
     * An entry named "My calendar" gets no new calendar; its events are inserted with calendar id
     * 1. Every other entry gets a new local calendar, and one that fails to create (-1) is skipped
     * with its events. A null name throws NullPointerException at equals, which ends the loop;
     * install catches and logs it.
     */
    private void populateCalendars(List<AppContentInfo.CalendarInfo> calendars) {
        int index = -1;

        if (calendars == null) {
            Log.e(TAG, "No calendar data to populate");
            return;
        }
        
        int size = calendars.size();
        for (int i = 0; i < size; i++) {
            AppContentInfo.CalendarInfo calendar = calendars.get(i);
            
            String calname = calendar.getName();
            
            if (calname.equals("My calendar")) {
                index = 1;
                populateCalendarEvents(index, calendar.getEventInfo(), calendar.getColor());
            } else {
                index = createCalendar(calendar.getName(), calendar.getColor());
                
                if (-1 == index) {
                    Log.e(TAG, "Error creating calendar " + calendar.getName());
                    continue;
                }

                populateCalendarEvents(index, calendar.getEventInfo(), calendar.getColor());
            }
        }
    }

    /**
     * Creates a local calendar using sync-adapter parameters (CALLER_IS_SYNCADAPTER plus account
     * name and type), which the calendar provider requires before a client may set account
     * columns. The internal NAME is the account prefixed with "_", so "Work" becomes "_Work".
     * Returns the new row id, or -1 when the insert returns null or throws SQLiteException.
     */
    private int createCalendar(String account, int color) {
        int id = -1;

        ContentValues calValues = new ContentValues();

        calValues.put(Calendars.ACCOUNT_NAME, account);
        calValues.put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calValues.put(Calendars.NAME, "_" + account);
        calValues.put(Calendars.CALENDAR_DISPLAY_NAME, account);
        calValues.put(Calendars.CALENDAR_COLOR, color);
        calValues.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        calValues.put(Calendars.OWNER_ACCOUNT, account);
        calValues.put(Calendars.VISIBLE, 1);
        calValues.put(Calendars.SYNC_EVENTS, 1);

        Uri calsUri = Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, account)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        try {
           Uri result = context.getContentResolver().insert(calsUri, calValues);
           if (result != null) {
               // The id is the last path segment of the returned URI, so ".../calendars/5" gives
               // 5.
               id = Integer.parseInt(result.getLastPathSegment());
           }
        } catch (SQLiteException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return id;
    }
    
    /**
     * Each event needs a title, a start and an end. Times use the pattern yyyy-MM-dd'T'HH:mm in
     * the device's default time zone. An event missing a title or with an unparsable time is
     * skipped alone. A null time string throws NullPointerException, not ParseException, and ends
     * the whole method. The color argument is not applied to events.
     */
    private void populateCalendarEvents(int calendarId, List<AppContentInfo.CalendarEvent> events, int color) {
        int size = events.size();

        for (int i = 0; i < size; i++) {
            long startTime;
            long endTime;
            AppContentInfo.CalendarEvent event = events.get(i);
            
            String title = event.getTitle();
            
            if (title == null) {
                Log.e(TAG, "Event missing title");
                continue;
            }
            
            String location = event.getLocation();
            String description = event.getDescription();
            
            // A new formatter per event avoids sharing one SimpleDateFormat across iterations.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            sdf.setTimeZone(TimeZone.getDefault());
            
            try {
                startTime = sdf.parse(event.getStartTime()).getTime();
            } catch (ParseException e) {
                Log.e(TAG, "Error reading start time. Ignore event \n" + e.getMessage(), e);
                continue;
            }
            
            try {
                endTime = sdf.parse(event.getEndTime()).getTime();
            } catch (ParseException e) {
                Log.e(TAG, "Error reading end time. Ignore event \n" + e.getMessage(), e);
                continue;
            }
            
            ContentValues values = new ContentValues();
            values.put(Events.CALENDAR_ID, calendarId);
            values.put(Events.TITLE, title);
            
            if(location != null)
                values.put(Events.EVENT_LOCATION, location);
            
            if(description != null)
                values.put(Events.DESCRIPTION, description);
            
            values.put(Events.DTSTART, startTime);
            values.put(Events.DTEND, endTime);
            // The event time zone is the same default zone used for parsing, so the stored UTC
            // millis display at the local time written in the XML.
            values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            
            try {
                // A failed insert is logged and the loop continues with the next event.
                context.getContentResolver().insert(Events.CONTENT_URI, values);
            } catch (SQLiteException ex) {
        	    Log.e(TAG, "Error inserting calendar event", ex);
            }
        }
    }
}
