/*
 * Clears and fills the system SMS and MMS content providers with demo messages, filing each one
 * into the thread for its address. SMS rows take the date in milliseconds; MMS rows take seconds
 * and need extra inserts for their text part and address.
 */
package com.samsung.dct.sta.manager.appcontents;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.samsung.dct.utils.Log;

/**
 * Writes the demo messages. box is 0 for a received and 2 for a sent message; fields are the
 * tab-separated line of message.txt: type, address, body.
 */
public class MessageData {

	/**
	 * Indexed by box, so only 0, 1 and 2 are valid; any other box throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String[] typeNames = new String[] { "Received Message", "Draft Message", "Sent Message"};

	private final Context context;
	private final ContentResolver resolver;
	private final Uri smsUri = Uri.parse("content://sms");
	private final Uri mmsUri = Uri.parse("content://mms");

	public MessageData(Context context) {
		this.context = context;
		resolver = context.getContentResolver();
	}

	public String getSMSTypeString(int box) {
		return typeNames[box];
	}

	public void clearSMS() {
		// A null selection matches every row, so all messages are deleted.
		resolver.delete(smsUri, null, null);
	}

	public void clearMMS() {
		resolver.delete(mmsUri, null, null);
	}

	public void insertSMS(int box, String[] fields, long dateTime) {
		Log.d("RetailMode-MessageData", "insertSMS - box=" + box + ", address=" + fields[1]);
		ContentValues values = new ContentValues();
		values.put("address", fields[1]);
		values.put("body", DftUtil.convertUnicode(fields[2]));
		values.put("date", dateTime);
		// Box 0 maps to type 1 and every other box maps to 2, so box 1 is also stored as type 2.
		values.put("type", box == 0 ? 1 : 2);
		values.put("read", 1);
		values.put("seen", 1);
		values.put("thread_id", Threads.getOrCreateThreadId(context, fields[1]));
		resolver.insert(smsUri, values);
	}

	/**
	 * A text-only MMS: the message row, then its text part and its address.
	 */
	public void insertMmsMessageOnly(int box, String[] fields, long dateTime) {
		Log.d("RetailMode-MessageData", "insertMms - box=" + box + ", address=" + fields[1]);
		ContentValues values = new ContentValues();
		values.put("msg_box", box == 0 ? 1 : 2);
		// MMS dates are stored in seconds; for example, 90500 ms becomes 90.
		values.put("date", dateTime / 1000);
		values.put("m_type", box == 0 ? 132 : 128);
		values.put("read", 1);
		values.put("seen", 1);
		values.put("thread_id", Threads.getOrCreateThreadId(context, fields[1]));
		Uri message = resolver.insert(mmsUri, values);
		// Without the new message's URI there is nothing to attach the part and address to, so
		// nothing more is written.
		if (message == null) {
			return;
		}
		ContentValues part = new ContentValues();
		part.put("ct", "text/plain");
		part.put("text", DftUtil.convertUnicode(fields[2]));
		resolver.insert(Uri.withAppendedPath(message, "part"), part);
		ContentValues addr = new ContentValues();
		addr.put("address", fields[1]);
		addr.put("type", box == 0 ? 137 : 151);
		resolver.insert(Uri.withAppendedPath(message, "addr"), addr);
	}
}
