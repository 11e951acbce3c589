/*
 * Gathers device identity, build, app, network, battery and airplane-mode facts from Android
 * system services, and converts timestamp strings between a UTC ISO-like pattern, a database
 * pattern and a local-offset pattern. Only getIMEI needs an instance, because it uses the Context
 * given at construction to reach a lazily cached TelephonyManager. Every other public method is
 * static and takes its Context or Intent as a parameter. Most time helpers route through
 * convertTime, which parses in one zone and formats in another. On a parse failure these helpers
 * return the input or a sentinel instead of throwing.
 */
package com.samsung.dct.utils;

import android.annotation.SuppressLint;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("NewApi")
public class DeviceInfoCollector {

	private final static String logTag = DeviceInfoCollector.class
			.getSimpleName();

	/**
	 * Filled on the first call to getTelephonyManager and reused after that.
	 */
	private TelephonyManager _telephonyManager = null;

	private Context _context = null;
	
	public DeviceInfoCollector(Context context) {
		this._context = context;
	}

	public String getIMEI() {
		String imei = getTelephonyManager().getDeviceId();
		// Starts at 1, so an ID that cannot be parsed keeps the reported value; that covers
		// letters, null, or more digits than an int holds, as with a 15-digit IMEI. Only a string
		// that parses to zero, such as all zeros, switches to the serial number.
		int value = 1;
		try {
			value = Integer.parseInt(imei);
		} catch (NumberFormatException exception) {
			Log.e(logTag,
					"Cannot convert to Number.probably with character");
		}
		if (imei == null || value == 0) {
			try {
				imei = Build.SERIAL;
			} catch (Exception exception) {
				Log.e(logTag, "Error getting serial number");
			}
		}
		return imei;
	}

	/**
	 * Looks up the telephony service once per instance and caches it in _telephonyManager.
	 */
	private TelephonyManager getTelephonyManager() {
		if (_telephonyManager == null) {
			_telephonyManager = (TelephonyManager) _context
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return _telephonyManager;
	}

	public String getModelName() {		
		return android.os.Build.MODEL;
	}
	
	public static String getDeviceID(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		// A null or empty device ID falls back to the serial number from the enterprise device
		// inventory.
		if (deviceId == null || deviceId.length() <= 0) {
			EnterpriseDeviceManager manager = (EnterpriseDeviceManager) context
					.getSystemService("enterprise_policy");
			deviceId = manager.getDeviceInventory().getSerialNumber();
			Log.i("DeviceInfoCollector",
					"Unable to get device id so using device searial number: ");
		} else {
			// A 14-character ID on a phone whose type is 2 (TelephonyManager.PHONE_TYPE_CDMA) gets
			// a computed Luhn check digit appended, making 15 characters. Every other ID is
			// returned as reported.
			if (deviceId.length() == 14) {
				int phoneType = tm.getPhoneType();
				if (phoneType == 2) {
					deviceId += computeLuhnCheckDigit(deviceId);
				}
			}
		}
		return deviceId;
	}

	public static String getSoftwareVersion(Context context) {
		EnterpriseDeviceManager manager = (EnterpriseDeviceManager) context
				.getSystemService("enterprise_policy");
		return manager.getDeviceInventory().getPlatformVersion();
	}

	public static String getHardwareVersion() {
		String hardWareVersion = "";
		try {
			// Reaches android.os.SystemProperties through reflection; a blank property value or
			// any reflection failure yields an empty string.
			Class c3 = Class.forName("android.os.SystemProperties");
			Method get = c3.getMethod("get", new Class[] { String.class });
			hardWareVersion = (String) (get.invoke(null, new Object[] { "ril.hw_ver" }));
			if (hardWareVersion.trim().length() == 0)
				hardWareVersion = "";
		} catch (Exception e) {
			e.printStackTrace();
			hardWareVersion = "";
		}
		return hardWareVersion;
	}

	public static String getBuildID() {
		return android.os.Build.ID;
	}

	public static String getBuildTime() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(android.os.Build.TIME);
		Date date = cal.getTime();
		// Same pattern as ISO_TIME_FORMAT; with the zone set to UTC, the z letter prints the zone
		// name rather than a numeric offset.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
	    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String dateStr = sdf.format(date);
		return dateStr;
	}

	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
	    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String currentTime = sdf.format(new Date());
		return currentTime;
	}
	
	/**
	 * Z prints a numeric offset such as +0900 after a space, and getCurrentTimeOffset keeps the
	 * device's default zone so that the local offset appears.
	 */
	private static final String TIME_OFFSET_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS Z";
	public static String getCurrentTimeOffset() {
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_OFFSET_FORMAT);
		String currentTimeOffset = sdf.format(new Date());
		return currentTimeOffset;
	}

		/**
		 * Parses startTime as UTC in the ISO pattern, adds interval milliseconds (a negative
		 * interval moves backward) and reformats the result. If parsing fails, the input is
		 * returned unchanged.
		 */
		public static String addTime(String startTime, long interval) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
		    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			
			Date startDate = sdf.parse(startTime);
			Date newDate = new Date(startDate.getTime() + interval);
			return sdf.format(newDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return startTime;
	}

	/**
	 * The database pattern has no milliseconds or zone, so converting to it drops the fraction,
	 * and both directions read the text as UTC.
	 */
	private static final String       DB_TIME_FORMAT          = "yyyy-MM-dd HH:mm:ss";
	private static final String ISO_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSz";

	public static String getDBFormattedTime(String inputTime) {
		return convertTimeUtc(inputTime, ISO_TIME_FORMAT, DB_TIME_FORMAT);
	}

	public static String getISOTime(String dbFormat) {
		return convertTimeUtc(dbFormat, DB_TIME_FORMAT, ISO_TIME_FORMAT);
	}

	public static String getISOTime(String origTime, String origTimeFormat) {
		return convertTimeUtc(origTime, origTimeFormat, ISO_TIME_FORMAT);
	}

	/**
	 * Reads origTime in the given pattern and zone and rewrites the same instant in UTC with the
	 * ISO pattern.
	 */
	public static String getISOTime(String origTime, String origTimeFormat, String timeZoneID) {
		return convertTime(origTime, origTimeFormat, timeZoneID, ISO_TIME_FORMAT, "UTC");
	}
	
	private static String convertTimeUtc(String origTime, String origTimeFormat, String resultTimeFormat) {
		return convertTime(origTime, origTimeFormat, "UTC",
				resultTimeFormat, "UTC");
	}
	
	/**
	 * Null passes through as null; otherwise UTC ISO text becomes local time with a numeric
	 * offset, and convertTimeFromOffsetToISO reverses this.
	 */
	public static String convertTimeFromISOToOffset(String origTime) {
		return origTime == null ? null : convertTime(origTime, ISO_TIME_FORMAT, "UTC",
				TIME_OFFSET_FORMAT, TimeZone.getDefault().getID());
	}

	public static String convertTimeFromOffsetToISO(String origTime) {
		return origTime == null ? null : convertTime(origTime, TIME_OFFSET_FORMAT, TimeZone.getDefault().getID(),
				ISO_TIME_FORMAT, "UTC");
	}
	
	/**
	 * The parser and the formatter each carry their own zone, so the same instant is re-expressed
	 * in the result zone. On a ParseException the original string is returned unchanged.
	 */
	private static String convertTime(String origTime, String origTimeFormat,
			String origTimeZone, String resultTimeFormat, String resultTimeZone) {
		SimpleDateFormat inputFormat = new SimpleDateFormat(origTimeFormat);
		inputFormat.setTimeZone(TimeZone.getTimeZone(origTimeZone));
		SimpleDateFormat outputFormat = new SimpleDateFormat(resultTimeFormat);
		outputFormat.setTimeZone(TimeZone.getTimeZone(resultTimeZone));

		String result = origTime;
		try {
			Date date = inputFormat.parse(origTime);
			result = outputFormat.format(date);
			Log.i("DeviceInfoCollector", origTime + " from: " + origTimeFormat + " to: " + resultTimeFormat + " is " + result);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Gives the absolute gap in milliseconds whatever the argument order: 10:00:00.000UTC and
	 * 10:00:01.500UTC on the same day give 1500 either way. Returns -1 if either string fails to
	 * parse.
	 */
	public static long getISOTimeDiff(String time1, String time2) {
		long timeDiff = -1;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
	    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			timeDiff = getTimeDifference(sdf.parse(time1), sdf.parse(time2));
		} catch (ParseException e) {
			Log.e("DeviceInfoCollector", "Parse Exception", e);
		}
		return timeDiff;
	}

	private static long getTimeDifference(Date time1, Date time2) {
		long difference;
		if (time2.getTime() > time1.getTime()) {
			difference = time2.getTime() - time1.getTime();
		} else {
			difference = time1.getTime() - time2.getTime();
		}
		return difference;
	}

	/**
	 * Signed counterpart of getISOTimeDiff that returns time1 minus time2, so the result is
	 * negative when time1 is earlier. Returns -1 if either string fails to parse.
	 */
	public static long getISOTimeOffset(String time1, String time2) {
		long timeOffset = -1;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
	    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			Date sDate = sdf.parse(time1);
			Date eDate = sdf.parse(time2);
			timeOffset = sDate.getTime() - eDate.getTime();
		} catch (ParseException e) {
			Log.e("DeviceInfoCollector", "Parse Exception", e);
		}
		return timeOffset;
	}
	
	/**
	 * Reads this app's own version code from PackageManager, or 0 if the package lookup fails.
	 */
	public static int getAppVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		int code = 0;
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			code = info.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

	public static String getCarrier(Context context)
	{
		String  carrierName = "";
    	return carrierName;
	}
	
	/**
	 * Returns null instead of throwing when this app's package info cannot be found.
	 */
	public static String getAppVersionName(Context context) {
		PackageManager pm = context.getPackageManager();
		String name = null;
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			name = info.versionName;
		} catch (NameNotFoundException e) {
			Log.d(logTag, "Error:" + e.getLocalizedMessage());
		}
		return name;
	}
	
	public static String getPlatform() {
		return "Android";
	}
	
	/**
	 * Turns the level extra into a whole percent of the scale extra, truncating: level 45 of 50
	 * gives 90, and 1 of 3 gives 33. Returns -1 if either extra is missing.
	 */
	public static int getBatteryPercentage(Intent intent) {
		int status = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		if (status == -1 || scale == -1) {
			return -1;
		}
		return (status * 100) / scale;
	}
	
	/**
	 * Whether connected to the internet. 
	 * <p>Requires <b>ACCESS_NETWORK_STATE</b> permission</p>
	 * @param context The application context object.
	 * @return The connectivity status of the device.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetInfo == null ? false : activeNetInfo.isConnected();
	}
	
	/**
	 * Checks only the Wi-Fi network, so a connected mobile network still gives false, as does a
	 * missing Wi-Fi info.
	 */
	public static boolean isWiFiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return networkInfo != null && networkInfo.isConnected();
	}
	
	/**
	 * Whether airplane mode is enabled on the device. 
	 * @param context The application context object.
	 * @return True if airplane mode is on. False otherwise.
	 */
	public static boolean isDeviceInAirplaneMode(Context context) {
		// The table is chosen by SDK level because airplane_mode_on lives in Settings.Global from
		// API 17. Any nonzero stored value counts as on, and a missing setting counts as off.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return android.provider.Settings.System.getInt(context.getContentResolver(),
	                "airplane_mode_on", 0) == 0 ? false : true;
		} else {
			return android.provider.Settings.Global.getInt(context.getContentResolver(),
		            "airplane_mode_on", 0) == 0 ? false : true;
		}
		
	}
	

	/* Luhn check digit for the given number */
	private static String computeLuhnCheckDigit(String number) {
		int s1 = 0;
		int s2 = 0;
		// After reversing, index 0 is the input's rightmost digit, the one next to where the check
		// digit goes, so even indexes are the doubled ones.
		String reverse = new StringBuffer(number).reverse().toString();
		for (int i = 0; i < reverse.length(); i++) {
			int digit = Character.getNumericValue(reverse.charAt(i));

			// starting with the rightmost digit, every other digit is doubled
			if (i % 2 == 0) {// add 2 * digit for 0-4, add 2 * digit - 9 for 5-9
				s2 += 2 * digit;
				if (digit >= 5) {
					s2 -= 9;
				}
			} else {
				s1 += digit;
			}
		}
		// Example: "12" reverses to "21"; the 2 is doubled to 4 and the 1 added, total 5, so the
		// digit is 10 - 5 = 5. A total divisible by 10 gives "0" rather than "10".
		return (s1 + s2) % 10 == 0 ? "0" : String.valueOf(10 - (s1 + s2) % 10);
	}
	
	/**
	 * Reads the stream as UTF-8 line by line and adds a newline after every line, including the
	 * last, so "a\nb" comes back as "a\nb\n". A null stream gives an empty string, and a non-null
	 * stream is closed even if reading throws.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		String line;
		StringBuilder total = new StringBuilder();
		BufferedReader rd;
		if (is != null) {
			try {
				rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		        while ((line = rd.readLine()) != null) {
		          total.append(line).append("\n");
		        }
			} finally {
				if (is != null) {
					is.close();
				}
			}
		}
	    return total.toString();
	}
	

}
