package com.samsung.dct.sta.manager.appcontents;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SqliteWrapper;
import android.net.Uri;
import android.provider.BaseColumns;

import com.samsung.dct.utils.Log;

import java.util.HashSet;
import java.util.Set;

import unnamed.RecipientFormat;

public class Threads {
    private static final Uri threadIdUri =
        Uri.parse("content://mms-sms/threadID");

    private static final String[] ID_PROJECTION = { BaseColumns._ID };
    
	private Threads() {
	}

	public static long getOrCreateThreadId(Context context, String recipient) {
        Set<String> recipients = new HashSet<String>();
        recipients.add(recipient);
        return getOrCreateThreadId(context, recipients);
    }

    /**
     * Recipients come from a Set, so duplicates collapse and the parameter order follows the set's
     * iteration.
     */
    public static long getOrCreateThreadId(Context context, Set<String> recipients) {
    	return getOrCreateThreadId(context, recipients, true); 
    }
    
    public static long getOrCreateThreadId(Context context, Set<String> recipients, boolean createNew) {
        Uri.Builder uriBuilder = threadIdUri.buildUpon();

        for (String recipient : recipients) {
            // A recipient that RecipientFormat flags is replaced by its normalized form before it
            // is added.
            if (RecipientFormat.needsNormalizing(recipient)) {
                recipient = RecipientFormat.normalize(recipient);
            }
            uriBuilder.appendQueryParameter("recipient", recipient);
        }
        
        // Sends "true" or "false".
        uriBuilder.appendQueryParameter("createthread", String.valueOf(createNew));

        Uri uri = uriBuilder.build();

        Cursor cursor = SqliteWrapper.query(context, context.getContentResolver(),
                        uri, ID_PROJECTION, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Column 0 is the _ID from ID_PROJECTION.
                    return cursor.getLong(0);
                } else {
                    Log.e("RetailMode-Threads", "getOrCreateThreadId returned no rows!");
                }
            } finally {
                cursor.close();
            }
        }
        
        // Reached when the query returned null or no rows: with createNew true it throws
        // IllegalArgumentException, otherwise it returns -1.
        if (createNew) {
            throw new IllegalArgumentException("Unable to find or allocate a thread ID.");
        } else {
            return -1;
        }
    }
	
}
