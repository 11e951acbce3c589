/*
 * Keeps an SQLite store of a content manifest, its content items, device registration details and
 * two timestamps, and maps rows to and from the ContentManifest, Contents and RegistrationResponse
 * models. Nearly every public method calls open(), runs one insert, update, delete or query, then
 * calls close(), and most also close on the SQLException path. All of them share the single
 * database field: open() reuses it while it is open, and close() closes it for every caller.
 * Content items carry a download-state column that inserts derive from ContentsUtils.isCorrectType
 * and that later calls change by item id or by bulk state switch. A version 1 store is rebuilt by
 * onUpgrade through a temporary table.
 */
package com.samsung.dct.sta.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.samsung.dct.sta.manager.contents.ContentsUtils;
import com.samsung.dct.sta.manager.contents.DownloadState;
import com.samsung.dct.sta.model.ContentManifest;
import com.samsung.dct.sta.model.Contents;
import com.samsung.dct.sta.model.RegistrationResponse;

import java.util.ArrayList;

/**
 * CMHelper class is responsible for creating and handling the table of
 * DataBase.
 * 
 */
public class CMHelper extends SQLiteOpenHelper {

	private static final String TAG = CMHelper.class.getSimpleName();
	/**
	 * Shared handle set by open() and closed by close(); insertContent and
	 * insertNewContentManifestTemp instead write through a handle passed in by their caller.
	 */
	private SQLiteDatabase database;

	public static final int API_VERSION = 0;
	public static final String COL_USE = "USE";
	public static final String COL_SEQUENCE = "SEQUENCE";
	public static final String COL_END_DATE = "END_DATE";
	public static final String COL_START_DATE = "START_DATE";
	public static final String COL_TYPE = "TYPE";
	public static final String COL_FILE_NAME = "FILE_NAME";
	public static final String COL_URL = "URL";
	public static final String COL_HASH = "HASH";
	public static final String COL_VERSION = "VERSION";
	public static final String COL_ID = "ID";
	public static final String MANIFEST_UID = "18eb81a5-47fc-453a-8aaa-45d211e3f164";

	public static final String COL_MANIFEST_UID = "MANIFEST_UUID";
	public static final String COL_MANIFEST_TIME = "MANIFEST_TIME";
	public static final String COL_API_VERSION = "API_VERSION";
	public static final String COL_CL_VER = "CLIENT_VERSION";
	public static final String COL_CL_DL_URL = "CLIENT_DLURL";

	// Columns of the registration table
	public static final String COL_SUBSIDIARY_ID = "SUBSIDIARY_ID";
	public static final String COL_STORE_ID = "STORE_ID";
	public static final String COL_DEVICE_MODEL = "DEVICE_MODEL";
	public static final String COL_DEVICE_ID = "DEVICE_ID";

	public static final String COL_DEVICE_TIME = "DEVICE_TIME";
	public static final String COL_GRMS_DEVICE_ID = "GRMS_DEVICE_ID";
	public static final String COL_REPORTING_URL = "REPORTING_URL";
	public static final String COL_MANIFEST_URL = "MANIFEST_URL";
	public static final String COL_REPORTING_FREQUENCY = "REPORTING_FREQUENCY";
	public static final String COL_CHECK_FREQUENCY = "CHECK_FREQUENCY";
	public static final String COL_CONTENT_CHECKED_TIME = "CONTENT_CHECKED_TIME";
	public static final String COL_CONTENT_STATUS = "CONTENT_STATUS";
    public static final String COL_LICENSE_KEY = "COL_LICENSE_KEY";
    public static final String COL_LICENSE_KEY_IS_ACTIVATED = "COL_LICENSE_KEY_IS_ACTIVATED";
	/**
	 * The stored column name is the literal text COL_SHUTDOWN_TIME, which is the string
	 * getShutDownDecrypt looks up directly.
	 */
	public static final String COL_SHUTDOWN_TIME = "COL_SHUTDOWN_TIME";

	/**
	 * COL_MANIFEST_TABLE also serves as the database file name given to the superclass
	 * constructor.
	 */
	public static final String COL_REGISTER_TABLE = "CONTENT_REGISTER";
	public static final String COL_MANIFEST_TABLE = "CONTENT_MANIFEST";
	/**
	 * Exists only during onUpgrade, where it is filled and then renamed to the manifest table
	 * name.
	 */
	public static final String COL_TEMP_TABLE = "TEMP_TABLE";

	public static final String COL_CONTENTS_TABLE = "CONTENTS";
	/**
	 * Holds DownloadState.toString() text, so all state matching below compares against that text.
	 */
	public static final String COL_DONWLOAD_STATE = "DOWNLOAD_STATE";
	public static final String COL_MANIFEST_ID = "MANIFEST_ID";

	/**
	 * Run by open() each time a new handle is obtained, because SQLite applies this setting per
	 * connection.
	 */
	public static final String PRAGMA_FOREIGN_KEY = "PRAGMA foreign_keys = ON;";

	/**
	 * Held as a field because both onCreate and onUpgrade execute it; every column is text, so
	 * dates, sequence and state are stored as strings.
	 */
	private final String createContents = "create table " + COL_CONTENTS_TABLE
			+ " (" + COL_ID + " varchar(128), " + COL_VERSION
			+ " varchar(128), " + COL_HASH + " varchar(128), " + COL_TYPE
			+ " varchar(128) ," + COL_URL + " varchar(128), "
			+ COL_FILE_NAME + " varchar(128), " + COL_SEQUENCE
			+ " varchar(128), " + COL_USE + " varchar(128), "
			+ COL_START_DATE + " varchar(128), " + COL_END_DATE
			+ " varchar(128), " + COL_DONWLOAD_STATE + " varchar(128), "
			+ COL_MANIFEST_ID + " varchar(128));";

	/**
	 * One table for both timestamps; the getters read only the first row returned, and the update
	 * methods pass no where clause, so they rewrite every row.
	 */
	public final String CREATE_DECRYPTION_TIME = "create table DECRYPTION_TIME " + 
			"(last_decrypt_time" + " varchar(1024)," + 
			COL_SHUTDOWN_TIME + " varchar(128));";

	/**
	 * Schema version 2: SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the
	 * stored version is lower.
	 */
	public CMHelper(Context context) {
		super(context, COL_MANIFEST_TABLE, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Manifest header columns only; the item fields live in the CONTENTS table.
		String createManifest = "create table " + COL_MANIFEST_TABLE
				+ " (" + COL_API_VERSION + " varchar(128)," + COL_MANIFEST_UID
				+ " varchar(128)," + COL_MANIFEST_TIME + " varchar(128),"
				+ COL_CL_VER + " varchar(128)," + COL_CL_DL_URL
				+ " varchar(128), " + COL_CONTENT_CHECKED_TIME
				+ " varchar(128), " + COL_CONTENT_STATUS + " varchar(128));";

		String createContentRegister = "create table " + COL_REGISTER_TABLE
				+ " (" + COL_SUBSIDIARY_ID + " varchar(128)," + COL_STORE_ID
				+ " varchar(128)," + COL_DEVICE_MODEL + " varchar(128),"
				+ COL_DEVICE_ID + " varchar(128)," + COL_DEVICE_TIME
				+ " varchar(128)," + COL_GRMS_DEVICE_ID + " varchar(128),"
				+ COL_REPORTING_URL + " varchar(128),"
				+ COL_REPORTING_FREQUENCY + " varchar(128)," + COL_MANIFEST_URL
				+ " varchar(128)," + COL_CHECK_FREQUENCY + " varchar(128)," +
				COL_LICENSE_KEY + " varchar(128)," + COL_LICENSE_KEY_IS_ACTIVATED +
				" varchar(128));";

		// A fresh install gets all four tables here at version 2, so onUpgrade never runs for it.
		db.execSQL(createManifest);
		db.execSQL(createContentRegister);
		db.execSQL(CREATE_DECRYPTION_TIME);
		db.execSQL(createContents);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 upgrade: reads the old manifest row, including item columns ID, VERSION, HASH,
		// URL and FILE_NAME, copies it into TEMP_TABLE plus one CONTENTS row, then drops the old
		// table and renames the temp table into its place.
		if (oldVersion < 2 ) {
			db.execSQL(createContents);
			
			// This schema keeps item columns beside the header columns, so an upgraded manifest
			// table ends up with more columns than the one onCreate builds.
			String createTempTable = "create table " + COL_TEMP_TABLE + " ("
					+ COL_API_VERSION + " varchar(128)," + COL_MANIFEST_UID
					+ " varchar(128)," + COL_MANIFEST_TIME + " varchar(128),"
					+ COL_ID + " varchar(128)," + COL_VERSION + " varchar(128),"
					+ COL_HASH + " varchar(128)," + COL_URL + " varchar(128),"
					+ COL_FILE_NAME + " varchar(128)," + COL_CL_VER
					+ " varchar(128)," + COL_CL_DL_URL + " varchar(128), "
					+ COL_CONTENT_CHECKED_TIME + " varchar(128), "
					+ COL_CONTENT_STATUS + " varchar(128));";
			db.execSQL(createTempTable);
			
			
			Cursor cursor = db.query(COL_MANIFEST_TABLE, null, null, null, null,
					null, null);

			// Only the first row is migrated; with an empty table nothing is copied, but the table
			// is still dropped and replaced by the empty temp table.
			if (cursor.moveToFirst()) {
				int apiVersionCol = cursor.getColumnIndex(COL_API_VERSION);
				int manifestUUIDCol = cursor.getColumnIndex(COL_MANIFEST_UID);
				int manifestTimeCol = cursor.getColumnIndex(COL_MANIFEST_TIME);
				int idCol = cursor.getColumnIndex(COL_ID);
				int versionCol = cursor.getColumnIndex(COL_VERSION);
				int hashCol = cursor.getColumnIndex(COL_HASH);
				int urlCol = cursor.getColumnIndex(COL_URL);
				int fileNameCol = cursor.getColumnIndex(COL_FILE_NAME);
				int contentCheckedTimeCol = cursor
						.getColumnIndex(COL_CONTENT_CHECKED_TIME);
				int contentstatusCol = cursor
						.getColumnIndex(COL_CONTENT_STATUS);
				int clientVersionCol = cursor.getColumnIndex(COL_CL_VER);
				int clientDownloadCol = cursor.getColumnIndex(COL_CL_DL_URL);

				ContentManifest cm = new ContentManifest();
				cm.setApiVersion(cursor.getString(apiVersionCol));
				cm.setManifestUuid(cursor.getString(manifestUUIDCol));
				cm.setManifestTime(cursor.getString(manifestTimeCol));
				cm.setCheckTime(cursor.getString(contentCheckedTimeCol));
				cm.setContentStatus(cursor.getString(contentstatusCol));
				cm.setClientVersion(cursor.getString(clientVersionCol));
				cm.setClientDownloadUrl(cursor.getString(clientDownloadCol));

				Contents content = new Contents();
				content.setId(cursor.getString(idCol));
				content.setVersion(cursor.getString(versionCol));
				content.setHash(cursor.getString(hashCol));
				content.setUrl(cursor.getString(urlCol));
				content.setFilename(cursor.getString(fileNameCol));
				ArrayList<Contents> contentList = new ArrayList<Contents>();
				contentList.add(content);
				cm.setContents(contentList);
				// Writes through the db given to onUpgrade rather than open(), because the helper
				// is still in the middle of opening that database.
				insertNewContentManifestTemp(db, cm);
				
			}
			
			// The cursor on the old table is closed before that table is dropped below.
			cursor.close();

			String dropManifestTable = "DROP TABLE IF EXISTS "
					+ COL_MANIFEST_TABLE + ";";
			// The drop must come first so the manifest table name is free for the rename.
			db.execSQL(dropManifestTable);

			String renameTemp = "ALTER TABLE " + COL_TEMP_TABLE + " RENAME TO "
					+ COL_MANIFEST_TABLE + ";";
			db.execSQL(renameTemp);

		}

	}

	public void open() {
		if (database == null || !database.isOpen()) {
			database = this.getWritableDatabase();
			database.execSQL(PRAGMA_FOREIGN_KEY);
		}
	}

	@Override
	public void close() {
		// Precondition: open() must have run at least once, since database is null until then and
		// this call would throw NullPointerException.
		database.close();
	}
	
	/**
	 * Appends a new row that sets only the shutdown column. Example: after insertDecryptionTime(5)
	 * then insertShutdownTime(9) the table has two rows, and getShutDownDecrypt reads whichever
	 * row the query returns first.
	 */
	public void insertShutdownTime(Long shutdownTime)
	{
		ContentValues values = new ContentValues();
		putShutdownTime(values,shutdownTime);
		try {
			open();
			// insertOrThrow raises SQLException on failure, so the catch below still closes the
			// handle.
			database.insertOrThrow("DECRYPTION_TIME", null, values);
			close();
		} catch (SQLException exp) {
			close();
		}
	}
	
	/**
	 * With no where clause every row receives the new value; on an empty table nothing changes, so
	 * a row must be inserted first.
	 */
	public void updateLastShutdownTime(Long shutDownTime) {
		try{
		ContentValues values = new ContentValues();
		putShutdownTime(values,shutDownTime);
		open();
		database.update("DECRYPTION_TIME", values, null, null);
		close();
		}
		catch (SQLException e) {
			close();
		}
	}

	/**
	 * Returns 0 when the table is empty or the first row's shutdown value is SQL null. Stored text
	 * is parsed with Long.valueOf, which throws NumberFormatException for non-numeric text, and
	 * that exception is not one of the two caught below.
	 */
	public long getShutDownDecrypt()
	{
		long lastDecrypt = 0;
		try{
			open();
			Cursor cursor = database.query("DECRYPTION_TIME", null, null, null, null, null, null);

			if(cursor.moveToFirst())
			{
				int shutDownIn = cursor.getColumnIndex("COL_SHUTDOWN_TIME");
				String lastDecryptAsString =  cursor.getString(shutDownIn);
				if (lastDecryptAsString!=null) {
					lastDecrypt = Long.valueOf(lastDecryptAsString);
				}
				
			}
			/*
			 * release resources
			 */
			cursor.close();
			close();
		}
		catch (SQLException e) {
			Log.e("","SQLEXCEPTION MESSAGE : "+e.getMessage());
		}
		catch (CursorIndexOutOfBoundsException e) {
			Log.e("","OUT OF BOUNDS : "+e.getMessage());
		}
		return lastDecrypt;
	}

	
	/**
	 * A null Long resolves to String.valueOf(Object) and is stored as the text "null" rather than
	 * as SQL null.
	 */
	private void putShutdownTime(ContentValues values,Long shutdownTime) {
		try {
			String shutdownTimeAsString = String.valueOf(shutdownTime);
			values.put(COL_SHUTDOWN_TIME, shutdownTimeAsString);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}
	
	
	
	
	/**
	 * Like insertShutdownTime, but sets only last_decrypt_time; insert reports a failed row as -1
	 * rather than throwing, and the result is not checked here.
	 */
	public void insertDecryptionTime(Long time)
	{
		ContentValues values = new ContentValues();
		putDecryptionTime(values,time);
		try {
			open();
			database.insert("DECRYPTION_TIME", null, values);
			close();

		} catch (SQLException exp) {
			close();
		}
	}
	
	private void putApkVersion(ContentValues values,String clientVersion,String clientDownloadUrl) {
		try {
			values.put(COL_CL_VER, clientVersion);
			values.put(COL_CL_DL_URL, clientDownloadUrl);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Appends a manifest row holding only the client version and download URL. Because
	 * getContentManifestInfo keeps the last row it reads, such a row read last leaves apiVersion,
	 * uuid and time null in the result.
	 */
	public void insertAPKVersion(String clientVersion,String clientDownloadUrl)
	{
		ContentValues values = new ContentValues();
		putApkVersion(values,clientVersion,clientDownloadUrl);
		try {
			open();
			database.insertOrThrow(COL_MANIFEST_TABLE, null, values);
			close();

		} catch (SQLException exp) {
			close();
		}
	}
	
	
	
	
	
	
	/**
	 * No where clause, so the value goes into every row of DECRYPTION_TIME.
	 */
	public void updateLastDecryptionTime(Long lastDecryption) {
		try{
		ContentValues values = new ContentValues();
		putDecryptionTime(values,lastDecryption);
		open();
		database.update("DECRYPTION_TIME", values, null, null);
		close();
		}
		catch (SQLException e) {
			close();
		}
	}
	

	/**
	 * Same flow as getShutDownDecrypt, but it reads last_decrypt_time and returns 0 on an empty
	 * table or a null value.
	 */
	public long getLastDecrypt()
	{
		long lastDecrypt = 0;
		try{
			open();
			Cursor cursor = database.query("DECRYPTION_TIME", null, null, null, null, null, null);

			if(cursor.moveToFirst())
			{
				int decIn = cursor.getColumnIndex("last_decrypt_time");
				String lastDecryptAsString =  cursor.getString(decIn);
				if (lastDecryptAsString!=null) {
					lastDecrypt = Long.valueOf(lastDecryptAsString);
					
				}
				
			}
			/*
			 * release resources
			 */
			cursor.close();
			close();
		}
		catch (SQLException e) {
			Log.e("","SQLEXCEPTION MESSAGE : "+e.getMessage());
		}
		catch (CursorIndexOutOfBoundsException e) {
			Log.e("","OUT OF BOUNDS : "+e.getMessage());
		}
		return lastDecrypt;
	}
	
	/**
	 * The column name here must match the literal used in CREATE_DECRYPTION_TIME and
	 * getLastDecrypt.
	 */
	private void putDecryptionTime(ContentValues values,Long decryptionTime) {
		try {
			String decryptionTimeAsString = String.valueOf(decryptionTime);
			values.put("last_decrypt_time", decryptionTimeAsString);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}
	
	

	/**
	 * Item rows are written only if the header insert returned a row id other than -1; they go
	 * through the same open handle before close(). Each item's download state is chosen in
	 * putContents.
	 */
	public void insertNewContentManifest(ContentManifest cm) {
		ContentValues values = new ContentValues();
		putContentManifest(values, cm);
		try {
			open();
			long result = database
					.insertOrThrow(COL_MANIFEST_TABLE, null, values);
			if (cm != null && result != -1) {
				for (Contents contents : cm.getContents()) {
					insertContent(database, contents);
				}

			}
			close();

		} catch (SQLException exp) {
			close();
		}
	}

	/**
	 * Opens and closes nothing, because its caller owns the handle. Exceptions are swallowed, so
	 * onUpgrade goes on to drop and rename either way.
	 */
	public void insertNewContentManifestTemp(SQLiteDatabase database,
			ContentManifest cm) {
		ContentValues values = new ContentValues();
		putContentManifest(values, cm);
		try {
			long result = database.insertOrThrow(COL_TEMP_TABLE, null, values);
			if (cm != null && result != -1) {
				for (Contents contents : cm.getContents()) {
					insertContent(database, contents);
				}

			}

		} catch (SQLException exp) {

		}
	}

	/**
	 * Appends a row each call; getRegisterDetails and getELMActivationStatus read only the first
	 * row returned.
	 */
	public void insertRegisterDetails(RegistrationResponse rgs) {
		ContentValues values = new ContentValues();
		putRegistrationResponse(values, rgs);
		try {
			open();
			database.insertOrThrow(COL_REGISTER_TABLE, null, values);
			close();

		} catch (SQLException exp) {
			close();
		}
	}

	/**
	 * Returns the new row id, or -1 if insertOrThrow failed.
	 */
	private long insertContent(SQLiteDatabase database, Contents contents) {
		ContentValues values = new ContentValues();
		long id = -1;
		putContents(values, contents);
		try {
			id = database.insertOrThrow(COL_CONTENTS_TABLE, null, values);

		} catch (SQLException exp) {
			close();
		}
		return id;

	}

	/**
	 * Updates every row with that ID and returns the count: 0 if none match, -1 on SQLException. A
	 * null id becomes the text "null" and so matches only that literal text.
	 */
	public int updateDownloadState(String contentID, DownloadState downloadState) {
		ContentValues values = new ContentValues();
		values.put(COL_DONWLOAD_STATE, downloadState.toString());
		int affectedRows = -1;
		try {
			open();
			affectedRows = database.update(COL_CONTENTS_TABLE, values, COL_ID
					+ " = ?", new String[] { String.valueOf(contentID) });
			close();
		} catch (SQLException exp) {
			close();
		}

		return affectedRows;
	}

	/**
	 * Moves every item in state from to state to and returns the row count. Example:
	 * switchDownloadState(SKIPPED, NOT_DOWNLOADED) performs the same update as
	 * changeDownloadStateFromSkippedToNotDownloaded but also reports how many rows changed.
	 */
	public int switchDownloadState(DownloadState from, DownloadState to) {
		ContentValues values = new ContentValues();
		values.put(COL_DONWLOAD_STATE, to.toString());
		int affectedRows = -1;
		try {
			open();
			String where = COL_DONWLOAD_STATE + " = '" + from + "'";
			affectedRows = database.update(COL_CONTENTS_TABLE, values, where,
					null);
			close();
		} catch (SQLException exp) {
			close();
		}
		return affectedRows;

	}

	/**
	 * Never returns null: when no row matches, or any exception occurs, the result is a fresh
	 * Contents with unset fields, so callers must check a field such as the id.
	 */
	public Contents getFirstContentWithDownloadState(
			DownloadState downloadState) {
		Contents content = new Contents();
		try {
			open();
			Cursor cursor = database.query(COL_CONTENTS_TABLE, null,
					COL_DONWLOAD_STATE + " = '" + downloadState.toString()
							+ "'", null, null, null, null);

			if (cursor.moveToFirst()) {
				int idCol = cursor.getColumnIndex(COL_ID);
				int versionCol = cursor.getColumnIndex(COL_VERSION);
				int hashCol = cursor.getColumnIndex(COL_HASH);
				int urlCol = cursor.getColumnIndex(COL_URL);
				int fileNameCol = cursor.getColumnIndex(COL_FILE_NAME);
				int sequenceCol = cursor.getColumnIndex(COL_SEQUENCE);
				int useCol = cursor.getColumnIndex(COL_USE);
				int typeCol = cursor.getColumnIndex(COL_TYPE);
				int startDateCol = cursor.getColumnIndex(COL_START_DATE);
				int endDateCol = cursor.getColumnIndex(COL_END_DATE);
				int downloadStateCol = cursor.getColumnIndex(COL_DONWLOAD_STATE);

				content.setId(cursor.getString(idCol));
				content.setVersion(cursor.getString(versionCol));
				content.setHash(cursor.getString(hashCol));
				content.setFilename(cursor.getString(fileNameCol));
				content.setSequence(cursor.getString(sequenceCol));
				content.setUse(cursor.getString(useCol));
				content.setType(cursor.getString(typeCol));
				content.setUrl(cursor.getString(urlCol));
				content.setStartDate(cursor.getString(startDateCol));
				content.setEndDate(cursor.getString(endDateCol));
				content.setDownloadState(cursor.getString(downloadStateCol));

			}
			/*
			 * release resources
			 */
			cursor.close();
			close();

		} catch (Exception e) {
			close();
		}
		return content;
	}

	/**
	 * A null rgs throws at the first getter and the catch leaves values empty. The activation flag
	 * is stored as "true" or "false".
	 */
	private void putRegistrationResponse(ContentValues values, RegistrationResponse rgs) {
		try {
			values.put(COL_STORE_ID, rgs.getStoreCode());
			values.put(COL_SUBSIDIARY_ID, rgs.getSubsidiaryCode());
			values.put(COL_DEVICE_MODEL, rgs.getDeviceSku());
			values.put(COL_DEVICE_ID, rgs.getDeviceId());
			values.put(COL_DEVICE_TIME, rgs.getDeviceTime());
			values.put(COL_GRMS_DEVICE_ID, rgs.getGrms_device_id());
			values.put(COL_REPORTING_URL, rgs.getReporting_url());
			values.put(COL_REPORTING_FREQUENCY, rgs.getReporting_frequency());
			values.put(COL_MANIFEST_URL, rgs.getManifest_url());
			values.put(COL_CHECK_FREQUENCY, rgs.getUpdate_check_frequency());
            values.put(COL_LICENSE_KEY,rgs.getLicenseKey());
            values.put(COL_LICENSE_KEY_IS_ACTIVATED, String.valueOf(rgs.isActivated()));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the first registration row. An empty table gives an empty RegistrationResponse, and an
	 * exception inside the try gives null. open() runs outside the try, so its failures reach the
	 * caller.
	 */
	public RegistrationResponse getRegisterDetails() {
		RegistrationResponse rgResp = new RegistrationResponse();
		Cursor cursor;
		open();
		try {
			cursor = database.query(COL_REGISTER_TABLE, null, null, null, null,
					null, null);

			if (cursor != null && cursor.moveToFirst()) {
				int storeIn = cursor.getColumnIndex(COL_STORE_ID);
				int subIn = cursor.getColumnIndex(COL_SUBSIDIARY_ID);
				int deviceIn = cursor.getColumnIndex(COL_DEVICE_MODEL);
				int deviceIdIn = cursor.getColumnIndex(COL_DEVICE_ID);
				int timeIn = cursor.getColumnIndex(COL_DEVICE_TIME);
				int grmIdIn = cursor.getColumnIndex(COL_GRMS_DEVICE_ID);
				int reportingIn = cursor.getColumnIndex(COL_REPORTING_URL);
				int reportingFreIN = cursor
						.getColumnIndex(COL_REPORTING_FREQUENCY);
				int manifestIn = cursor.getColumnIndex(COL_MANIFEST_URL);
				int checkFreIn = cursor.getColumnIndex(COL_CHECK_FREQUENCY);
                int licenseIn = cursor.getColumnIndex(COL_LICENSE_KEY);
                int isActivated = cursor.getColumnIndex(COL_LICENSE_KEY_IS_ACTIVATED);
				rgResp.setStoreCode(cursor.getString(storeIn));
				rgResp.setSubsidiaryCode(cursor.getString(subIn));
				rgResp.setDeviceSku(cursor.getString(deviceIn));
				rgResp.setDeviceId(cursor.getString(deviceIdIn));
				rgResp.setDeviceTime(cursor.getString(timeIn));
				rgResp.setGrms_device_id(cursor.getString(grmIdIn));
				rgResp.setReporting_url(cursor.getString(reportingIn));
				rgResp.setReporting_frequency(cursor
						.getString(reportingFreIN));
				rgResp.setManifest_url(cursor.getString(manifestIn));
				rgResp.setUpdate_check_frequency(cursor.getString(checkFreIn));
                rgResp.setLicenseKey(cursor.getString(licenseIn));
                // Boolean.valueOf yields true only for the text "true", ignoring case, so a null
                // or any other value reads as not activated.
                rgResp.setActivated(Boolean.valueOf(cursor.getString(isActivated)));

			}
			cursor.close();
			close();
		} catch (Exception e) {
			close();
			rgResp = null;
		}
		return rgResp;
	}

	/**
	 * Removes every registration row whose SUBSIDIARY_ID equals the given response's subsidiary
	 * code; only SQLException is caught.
	 */
	public void deleteRegistrationResponse(RegistrationResponse rgResp) {
		open();
		try{
			ContentValues values = new ContentValues();
			putRegistrationResponse(values, rgResp);
            database.delete(COL_REGISTER_TABLE, COL_SUBSIDIARY_ID + "=?",
                    new String[] { String.valueOf(rgResp.getSubsidiaryCode()) });
			close();
		}
		catch (SQLException e) {
			close();
			e.printStackTrace();
		}
		
	}


    /**
     * Reads only the activation flag of the first registration row; every other field of the
     * returned object stays at its default. The result is null on an exception.
     */
    public RegistrationResponse getELMActivationStatus() {
        RegistrationResponse rgResp = new RegistrationResponse();
        Cursor cursor;
        open();
        try {
            cursor = database.query(COL_REGISTER_TABLE, null, null, null, null,
                    null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int isActivatedCol = cursor.getColumnIndex(COL_LICENSE_KEY_IS_ACTIVATED);
                String isActivatedColString = cursor.getString(isActivatedCol);
                rgResp.setActivated(Boolean.valueOf(isActivatedColString));

            }
            cursor.close();
            close();
        } catch (Exception e) {
            close();
            rgResp = null;
        }
        return rgResp;
    }

	/**
	 * No where clause, so every registration row is overwritten with these values.
	 */
	public void updateRegistratonDetails(RegistrationResponse rgResp)
	{
		open();
		try{
			ContentValues values = new ContentValues();
			putRegistrationResponse(values, rgResp);
			database.update(COL_REGISTER_TABLE, values, null,null);
			close();
		}
		catch (SQLException e) {
			close();
			e.printStackTrace();
		}

	}

	/**
	 * A null item leaves values empty. COL_SEQUENCE is put twice, and the second put replaces the
	 * first with the same value.
	 */
	private void putContents(ContentValues values, Contents contents) {
		if (contents != null) {
			values.put(COL_ID, contents.getId());
			values.put(COL_VERSION, contents.getVersion());
			values.put(COL_HASH, contents.getHash());
			values.put(COL_URL, contents.getUrl());
			values.put(COL_FILE_NAME, contents.getFilename());
			values.put(COL_SEQUENCE, contents.getSequence());
			values.put(COL_USE, contents.getUse());
			values.put(COL_TYPE, contents.getType());
			values.put(COL_START_DATE, contents.getStartDate());
			values.put(COL_END_DATE, contents.getEndDate());
			values.put(COL_SEQUENCE, contents.getSequence());

			// Types that ContentsUtils.isCorrectType accepts start as NOT_DOWNLOADED; all others
			// are stored as DONE, so they never match a NOT_DOWNLOADED lookup.
			if (ContentsUtils.isCorrectType(contents)) {
				values.put(COL_DONWLOAD_STATE,
						DownloadState.NOT_DOWNLOADED.toString());

			} else {
				values.put(COL_DONWLOAD_STATE, DownloadState.DONE.toString());
			}

		}
	}

	/**
	 * A null manifest throws at the first getter and the catch leaves values empty; the content
	 * list is not written here.
	 */
	private void putContentManifest(ContentValues values,
			ContentManifest contentManifest) {
		try {
			values.put(COL_API_VERSION, contentManifest.getApiVersion());
			values.put(COL_MANIFEST_UID, contentManifest.getManifestUuid());
			values.put(COL_MANIFEST_TIME, contentManifest.getManifestTime());
			values.put(COL_CL_VER, contentManifest.getClientVersion());
			values.put(COL_CL_DL_URL, contentManifest.getClientDLUrl());
			values.put(COL_CONTENT_STATUS, contentManifest.getContentStatus());
			values.put(COL_CONTENT_CHECKED_TIME,
					contentManifest.getCheckTime());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads every manifest row into the same object, so the last row returned wins. Each pass
	 * attaches the whole CONTENTS table, without filtering by manifest. An empty table gives an
	 * empty object, and an exception gives null.
	 */
	public ContentManifest getContentManifestInfo() {
		Cursor cursor;
		ContentManifest cm = new ContentManifest();

		open();
		try {
			cursor = database.query(COL_MANIFEST_TABLE, null, null, null, null,
					null, null);
			while (cursor.moveToNext()) {
				int apiVersionIn = cursor.getColumnIndex(COL_API_VERSION);
				int manifestUUIDIn = cursor.getColumnIndex(COL_MANIFEST_UID);
				int manifestTimeIn = cursor.getColumnIndex(COL_MANIFEST_TIME);
				int colClientVersionIn = cursor.getColumnIndex(COL_CL_VER);
				int colClientUrlIn = cursor.getColumnIndex(COL_CL_DL_URL);
				int colCheckTimeIn = cursor
						.getColumnIndex(COL_CONTENT_CHECKED_TIME);
				cm.setApiVersion(cursor.getString(apiVersionIn));
				cm.setManifestUuid(cursor.getString(manifestUUIDIn));
				cm.setManifestTime(cursor.getString(manifestTimeIn));
				cm.setClientVersion(cursor.getString(colClientVersionIn));
				cm.setClientDownloadUrl(cursor.getString(colClientUrlIn));
				cm.setCheckTime(cursor.getString(colCheckTimeIn));
				cm.setContents(getContents());
			}
			/*
			 * release resources
			 */
			cursor.close();
			close();
		} catch (Exception e) {
			close();
			cm = null;
		}

		return cm;
	}

	/**
	 * Column indexes are looked up once before the loop. There is no try block, so a query failure
	 * propagates to the caller; getContentManifestInfo turns it into a null result.
	 */
	public ArrayList<Contents> getContents() {
		ArrayList<Contents> list = new ArrayList<Contents>();
		open();
		Cursor cursor;
		cursor = database.query(COL_CONTENTS_TABLE, null, null, null, null,
				null, null);
		int idIn = cursor.getColumnIndex(COL_ID);
		int versionIn = cursor.getColumnIndex(COL_VERSION);
		int hashIn = cursor.getColumnIndex(COL_HASH);
		int urlIn = cursor.getColumnIndex(COL_URL);
		int fileNameIn = cursor.getColumnIndex(COL_FILE_NAME);
		int sequenceIn = cursor.getColumnIndex(COL_SEQUENCE);
		int useIn = cursor.getColumnIndex(COL_USE);
		int typeIn = cursor.getColumnIndex(COL_TYPE);
		int startDateIn = cursor.getColumnIndex(COL_START_DATE);
		int endDateIn = cursor.getColumnIndex(COL_END_DATE);
		int downStateIn = cursor.getColumnIndex(COL_DONWLOAD_STATE);
		while (cursor.moveToNext()) {

			Contents contents = new Contents();

			contents.setId(cursor.getString(idIn));
			contents.setVersion(cursor.getString(versionIn));
			contents.setHash(cursor.getString(hashIn));
			contents.setFilename(cursor.getString(fileNameIn));

			contents.setSequence(cursor.getString(sequenceIn));

			contents.setUse(cursor.getString(useIn));
			contents.setType(cursor.getString(typeIn));
			contents.setUrl(cursor.getString(urlIn));
			contents.setStartDate(cursor.getString(startDateIn));
			contents.setEndDate(cursor.getString(endDateIn));
			contents.setDownloadState(cursor.getString(downStateIn));

			list.add(contents);

		}
		cursor.close();
		close();
		return list;
	}

	/**
	 * Overwrites every manifest row, then updates each item by ID; an item whose ID is not in the
	 * table matches no row and is not inserted.
	 */
	public void updateContentManifest(ContentManifest cm) {
		open();
		try {
			ContentValues values = new ContentValues();
			putContentManifest(values, cm);
			database.update(COL_MANIFEST_TABLE, values, null, null);

			if (cm != null) {
				for (Contents contents : cm.getContents()) {
					ContentValues contentValues = new ContentValues();
					putContentForUpdate(contentValues, contents);
					database.update(
							COL_CONTENTS_TABLE,
							contentValues,
							COL_ID + " = ?",
							new String[] { String.valueOf(contents.getId()) });
				}
			}

			close();
		} catch (SQLException e) {
			close();
			e.printStackTrace();
		}

	}

	/**
	 * Unlike putContents, this keeps the item's own download state instead of recomputing it from
	 * the type.
	 */
	private void putContentForUpdate(ContentValues values, Contents contents) {
		if (contents != null) {
			values.put(COL_ID, contents.getId());
			values.put(COL_VERSION, contents.getVersion());
			values.put(COL_HASH, contents.getHash());
			values.put(COL_URL, contents.getUrl());
			values.put(COL_FILE_NAME, contents.getFilename());
			values.put(COL_SEQUENCE, contents.getSequence());
			values.put(COL_USE, contents.getUse());
			values.put(COL_TYPE, contents.getType());
			values.put(COL_START_DATE, contents.getStartDate());
			values.put(COL_END_DATE, contents.getEndDate());
			values.put(COL_SEQUENCE, contents.getSequence());
			values.put(COL_DONWLOAD_STATE, contents.getDownloadState());

		}
	}

	/**
	 * Updates the rows whose ID matches the item's ID; a null item skips the update but still
	 * closes the handle.
	 */
	public void updateContents(Contents contents) {
		open();
		try {
			ContentValues values = new ContentValues();
			putContentForUpdate(values, contents);
			if (contents != null) {
				database.update(
						COL_CONTENTS_TABLE,
						values,
						COL_ID + " = ?",
						new String[] { String.valueOf(contents.getId()) });
			}

			close();
		} catch (SQLException e) {
			close();
			e.printStackTrace();
		}
	}

	/**
	 * Builds one model per manifest row, each carrying the full CONTENTS list; check time and
	 * content status are not read back here. An exception returns whatever was collected so far.
	 */
	public ArrayList<ContentManifest> getContentManifestInfoList() {

		Cursor cursor;
		ArrayList<ContentManifest> cmList = new ArrayList<ContentManifest>();

		open();
		try {
			cursor = database.query(COL_MANIFEST_TABLE, null, null, null, null,
					null, null);
			while (cursor.moveToNext()) {
				ContentManifest cModel = new ContentManifest();

				int apiVersionIn = cursor.getColumnIndex(COL_API_VERSION);
				int manifest_timeIn = cursor.getColumnIndex(COL_MANIFEST_TIME);
				int manifest_uuid = cursor.getColumnIndex(COL_MANIFEST_UID);
				int clientDlUrl = cursor.getColumnIndex(COL_CL_DL_URL);
				int clientVersion = cursor.getColumnIndex(COL_CL_VER);

				cModel.setApiVersion(cursor.getString(apiVersionIn));
				cModel.setManifestTime(cursor.getString(manifest_timeIn));
				cModel.setManifestUuid(cursor.getString(manifest_uuid));
				cModel.setClientDownloadUrl(cursor.getString(clientDlUrl));
				cModel.setClientVersion(cursor.getString(clientVersion));
				cModel.setContents(getContents());
				cmList.add(cModel);
			}
			/*
			 * release resources
			 */
			cursor.close();
			close();
		} catch (Exception e) {
			close();

		}
		return cmList;
	}
	
	
	/**
	 * Bulk reset from SKIPPED to NOT_DOWNLOADED, compared by the enum's text.
	 */
	public void changeDownloadStateFromSkippedToNotDownloaded() {
		ContentValues values = new ContentValues();
		values.put(COL_DONWLOAD_STATE, DownloadState.NOT_DOWNLOADED.toString());
		try {
			open();
			database.update(COL_CONTENTS_TABLE, values,
					COL_DONWLOAD_STATE + " = '" + DownloadState.SKIPPED + "'",
					null);
			close();
		} catch (SQLException exp) {
			close();
		}
	}

	/**
	 * Appends without checking for an existing ID; two inserts with one ID give two rows, and a
	 * later updateDownloadState changes both.
	 */
	public void insertContentDetails(Contents contents) {

		ContentValues values = new ContentValues();
		putContents(values, contents);
		try {
			open();
			database.insertOrThrow(COL_CONTENTS_TABLE, null, values);
			close();

		} catch (SQLException exp) {
			close();
		}

	}
	/**
	 * Matches file names ending in .main or .patch, with no download-state filter; SQLite LIKE
	 * ignores ASCII case by default. It returns the first match, or an empty Contents when none
	 * match.
	 */
	public Contents getFirstContentWithRetailMediaMainPatch() {
		Contents content = new Contents();
		try {
			open();
			Cursor cursor = database.query(COL_CONTENTS_TABLE, null,
					COL_FILE_NAME + " LIKE '%.main' OR " + COL_FILE_NAME + " LIKE '%.patch'", null,
					null, null, null);
			if (cursor.moveToFirst()) {
				int idCol = cursor.getColumnIndex(COL_ID);
				int versionCol = cursor.getColumnIndex(COL_VERSION);
				int hashCol = cursor.getColumnIndex(COL_HASH);
				int urlCol = cursor.getColumnIndex(COL_URL);
				int fileNameCol = cursor.getColumnIndex(COL_FILE_NAME);
				int sequenceCol = cursor.getColumnIndex(COL_SEQUENCE);
				int useCol = cursor.getColumnIndex(COL_USE);
				int typeCol = cursor.getColumnIndex(COL_TYPE);
				int startDateCol = cursor.getColumnIndex(COL_START_DATE);
				int endDateCol = cursor.getColumnIndex(COL_END_DATE);
				int downloadStateCol = cursor
						.getColumnIndex(COL_DONWLOAD_STATE);

				content.setId(cursor.getString(idCol));
				content.setVersion(cursor.getString(versionCol));
				content.setHash(cursor.getString(hashCol));
				content.setFilename(cursor.getString(fileNameCol));
				content.setSequence(cursor.getString(sequenceCol));
				content.setUse(cursor.getString(useCol));
				content.setType(cursor.getString(typeCol));
				content.setUrl(cursor.getString(urlCol));
				content.setStartDate(cursor.getString(startDateCol));
				content.setEndDate(cursor.getString(endDateCol));
				content.setDownloadState(cursor.getString(downloadStateCol));

			}
			/*
			 * release resources
			 */
			cursor.close();
			close();
		} catch (Exception e) {
			close();
		}
		return content;
	}

	/**
	 * Returns the number of rows removed, 0 when the ID is absent, or -1 on SQLException.
	 */
	public long deleteContentByID(String contentID) {
		long totalDeletedContents = -1;
		try {
			open();
			totalDeletedContents = database.delete(COL_CONTENTS_TABLE, COL_ID
					+ "=?", new String[] { String.valueOf(contentID) });
			close();
		} catch (SQLException exp) {
			close();
		}
		return totalDeletedContents;
	}

}
