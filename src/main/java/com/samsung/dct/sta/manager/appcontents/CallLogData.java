package com.samsung.dct.sta.manager.appcontents;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.samsung.dct.utils.Log;

public class CallLogData {

	public static final int INCOMING_TYPE	= 1;
	public static final int OUTGOING_TYPE	= 2;
	public static final int MISSED_TYPE	= 3;
	public static final int BLOCKED_TYPE	= 4;
	
	public static final int RECIEVE_SMS_TYPE = 13;
	public static final int SEND_SMS_TYPE    = 14;
	public static final int RECIEVE_MMS_TYPE = 15;
	public static final int SEND_MMS_TYPE    = 16;
	public static final int RECIEVE_VOMS_TYPE = 17;
	public static final int SEND_VOMS_TYPE = 18;
	public static final int RECIEVE_VIMS_TYPE = 19;
	public static final int SEND_VIMS_TYPE = 20;
	public static final int SPAM_MSG_TYPE = 21;
	
	/**
	 * Index 0 names INCOMING_TYPE (1), index 1 OUTGOING_TYPE and index 2 MISSED_TYPE, so an index
	 * of 3 or more throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] typeNames = new String[] { "Incoming Call", "Outgoing Call", "Missed Call"};
	
	private ContentResolver resolver;
	/**
	 * The same provider URI serves both insert and both getCount queries.
	 */
	private final Uri addCallUri = Uri.parse("content://logs/addcall");
	
	public CallLogData(Context context) {
		super();
		resolver = context.getContentResolver();
	}

	public void insert(String number, int type, int duration, long dateTime) {
		Log.d("RetailMode-CallLogData", "insert - number=" + number + ", type=" + type + ", duration=" + duration);
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("type", type);
		values.put("duration", duration);
		values.put("date", dateTime);
		resolver.insert(addCallUri, values);
	}
	
	/**
	 * Counts every row the provider returns; if reading the count throws, it logs the error and
	 * returns 0, and the cursor is closed either way.
	 */
	public int getCount() {
		Cursor cursor = resolver.query(addCallUri, null, null, null, null);
		int count = 0;
		try {
			try {
				count = cursor.getCount();
			} catch (Exception e) {
				Log.e("RetailMode-CallLogData", e.getMessage(), e);
				return count;
			}
		} finally {
			cursor.close();
			Log.d("RetailMode-CallLogData", "count=" + count);
		}
		
		return count;
	}
	
	// type is a zero-based index; the stored call type is type + 1
	public int getCount(int type) {
		// For example, type 2 builds "type=3" and so counts MISSED_TYPE rows.
		String where = "type=" + (type+1);
		Cursor cursor = resolver.query(addCallUri, new String[] { "type" }, where, null, null);
		int count = 0;
		
		try {
			try {
				count = cursor.getCount();
			} catch (Exception e) {
				Log.e("RetailMode-CallLogData", e.getMessage(), e);
				return count;
			}
		} finally {
			cursor.close();
			Log.d("RetailMode-CallLogData", "count(type:" + type + ")=" + count);
		}
		return count;
	}
	
	// type is a zero-based index into the call type names
	public String getCallLogTypeString(int type) {
		return typeNames[type];
	}

	public void clearCallog() {
		Uri uri = android.provider.CallLog.Calls.CONTENT_URI;
		
		resolver.delete(uri, null, null);
		resolver.delete(uri, "_id==null", null);
	}
}
