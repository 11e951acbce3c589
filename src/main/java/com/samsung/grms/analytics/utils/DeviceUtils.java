package com.samsung.grms.analytics.utils;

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

public class DeviceUtils {

	public static String getDeviceID(Context context) {

		TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));	
		String deviceID = telephonyManager.getDeviceId();
		// A null or empty telephony id falls back to the enterprise serial number.
		if(deviceID == null || deviceID.length() <= 0) {
			EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
			deviceID = edm.getDeviceInventory().getSerialNumber();
			Log.i("DeviceUtils", "Unable to get device id so using device searial number: ");
		} else if(deviceID.length() == 14 && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
			deviceID += computeLuhnCheckDigit(deviceID);
		}

		return deviceID;
	}

	public static String getSoftwareVersion(Context context) {
		TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		String version = telephonyManager.getDeviceSoftwareVersion();
		// A null telephony version falls back to the OS release string.
		if(version == null) {
			version = Build.VERSION.RELEASE;
		}
		return version;
	}

	public static String getHardwareVersion() {
		String hwv = "";
		try{
			// SystemProperties is not in the public SDK, so it is reached by reflection. A blank
			// value or any failure gives "".
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			hwv = (String) get.invoke(null, "ril.hw_ver");
			if(hwv.trim().length() == 0) {
				hwv = "";
			}
		}catch(Exception e){
			e.printStackTrace();
			hwv = "";
		}
		return hwv;
	}

	public static String getBuildID() {
		return android.os.Build.ID;
	}

	public static String getBuildTime() {
		// Build.TIME is epoch milliseconds; it is formatted in UTC with the same pattern the
		// parsers here expect.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(android.os.Build.TIME);
		Date buildTime = cal.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(buildTime);
	}

	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * UTC with the same pattern that addTime and getISOTimeDiff parse, so values round-trip.
	 */
	public static String getCurrentTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}
	
	/**
	 * Uses the device's default zone and a numeric offset after a space, the pattern
	 * convertTimeFromOffsetToISO reads.
	 */
	public static String getCurrentTimeOffset() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
		return sdf.format(new Date());
	}
	
	/**
	 * Returns the input unchanged if it does not parse. Example: millis 60000 moves the time
	 * forward one minute.
	 */
	public static String addTime(String time,long millis) {
		String newTime = time;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date timeDate = format.parse(time);

			long newMills = timeDate.getTime() + millis;
			Date newDate = new Date(newMills);
			newTime = format.format(newDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newTime;
	}

	/**
	 * Gets the DB formatted time of the version "2012-09-13 13:32:27"
	 * from the original ISO time of the version "yyyy-MM-dd'T'HH:mm:ss.SSSz".
	 * @param isoTime : original ISO time.
	 * @return DB formatted time.
	 */
	public static String getDBFormattedTime(String isoTime) {
		return convertTimeFormat(isoTime, "yyyy-MM-dd'T'HH:mm:ss.SSSz","yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Gets the ISO of the version "yyyy-MM-dd'T'HH:mm:ss.SSSz" from the DB
	 * formatted time of the version "yyyy-MM-dd HH:mm:ss".
	 * @param dbFormattedTime : time formatted for DB entry.
	 * @return ISO time.
	 */
	public static String getISOTime(String dbFormattedTime) {
		return convertTimeFormat(dbFormattedTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSSz");
	}
	
	/**
	 * Gets the ISO of the version "yyyy-MM-dd'T'HH:mm:ss.SSSz" from the
	 * formatted time of the version provided.
	 * @param formatedTime : time formatted for the provided version.
	 * @return ISO time.
	 */
	public static String getISOTime(String formatedTime, String version) {
		return convertTimeFormat(formatedTime, version, "yyyy-MM-dd'T'HH:mm:ss.SSSz");
	}
	
	/**
	 * Reads the input in the given zone and writes it in UTC with the ISO pattern.
	 */
	public static String getISOTime(String formatedTime, String version, String timezone) {
		return convertTimeWithZones(formatedTime, version, timezone, "yyyy-MM-dd'T'HH:mm:ss.SSSz", "UTC");
	}
	
	/**
	 * Converts the time from the given input format to the given output format,
	 * both read and written in UTC.
	 * @param formatedTime : time formatted for the provided version.
	 * @return time in output format.
	 */
	private static String convertTimeFormat(String formatedTime, String fromVersion, String outputVersion) {
		return convertTimeWithZones(formatedTime, fromVersion, "UTC", outputVersion, "UTC");
	}
	
	/**
	 * null in gives null out; output is in the device's default zone with a numeric offset.
	 */
	public static String convertTimeFromISOToOffset(String isoTime) {
		String offsetFormattedTime = null;
		
		if(isoTime != null) {
			offsetFormattedTime = convertTimeWithZones(isoTime, "yyyy-MM-dd'T'HH:mm:ss.SSSz", "UTC",
					"yyyy-MM-dd'T'HH:mm:ss.SSS Z", TimeZone.getDefault().getID());
		}
		return offsetFormattedTime;
	}
	
	/**
	 * Inverse of convertTimeFromISOToOffset; null in gives null out and unparseable input comes
	 * back unchanged.
	 */
	public static String convertTimeFromOffsetToISO(String isoTime) {
		String offsetFormattedTime = null;
		
		if(isoTime != null) {
			offsetFormattedTime = convertTimeWithZones(isoTime, "yyyy-MM-dd'T'HH:mm:ss.SSS Z",
					TimeZone.getDefault().getID(), "yyyy-MM-dd'T'HH:mm:ss.SSSz", "UTC");
		}
		return offsetFormattedTime;
	}

	/**
	 * Gets the time in provided output format, from the given input format
	 * @param time : time object.
	 * @param fromInputFormat : input format.
	 * @param toOutputFormat : output format.
	 * @param fromInputZone : input zone
	 * @param toOutputZone : output zone
	 * @return time in output format.
	 */
	private static String convertTimeWithZones(String time, String fromInputFormat, String fromInputZone, String toOutputFormat, String toOutputZone) {
		// The input string is returned unchanged when it cannot be parsed. A null time is not
		// caught here, so public callers test for null first.
		String convertedTime = time;
		SimpleDateFormat fromFormatter = new SimpleDateFormat(fromInputFormat);
		fromFormatter.setTimeZone(TimeZone.getTimeZone(fromInputZone));
		SimpleDateFormat toFormatter = new SimpleDateFormat(toOutputFormat);
		toFormatter.setTimeZone(TimeZone.getTimeZone(toOutputZone));


		try {
			convertedTime = toFormatter.format(fromFormatter.parse(time));
			Log.i("DeviceUtils", time + " from: " + fromInputFormat +
					" to: " + toOutputFormat + " is " + convertedTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return convertedTime;
	}

	/**
	 * Gets the difference between two ISO formatted timestamps of the version "yyyy-MM-dd'T'HH:mm:ss.SSSz".
	 * @param oldTime : timestamp with older time. 
	 * @param newTime : timestamp with latest time. 
	 * @return the difference between two timestamps.
	 */
	public static long getISOTimeDiff(String oldTime, String newTime) {
		// -1 signals a parse failure; any parsed result is non-negative because the difference is
		// absolute.
		long diff = -1;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			Date oldDate = format.parse(oldTime);
			Date newDate = format.parse(newTime);
			diff = getAbsoluteTimeDiff(oldDate, newDate);
		} catch (ParseException e) {
			Log.e("DeviceUtils", "Parse Exception", e);
		}
		return diff;
	}
	
	/**
	 * Gets the exact difference between two timestamps.(The diff is independent of the order they are passed in).
	 * @param date1 : first timestamp. 
	 * @param date2 : second timestamp. 
	 * @return the difference between two timestamps.
	 */
	private static long getAbsoluteTimeDiff(Date date1, Date date2) {
		long diff = 0;
		if(date2.getTime() > date1.getTime()) {
			diff = date2.getTime() - date1.getTime();
		} else {
			diff = date1.getTime() - date2.getTime();
		}
		return diff;
	}

	/**
	 * Gets the timezone difference between two ISO formatted timestamps of the version "yyyy-MM-dd'T'HH:mm:ss.SSSz".
	 * @param localTime : device local time. 
	 * @param newTime : timestamp with offset value. 
	 * @return the timezone difference between two timestamps.
	 */
	public static long getISOTimeOffset(String localTime, String newTime) {
		// Signed result: positive when localTime is later than newTime; -1 when either string
		// fails to parse.
		long offset = -1;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			Date localDate = format.parse(localTime);
			Date newDate = format.parse(newTime);
			offset = localDate.getTime() - newDate.getTime(); 
		} catch (ParseException e) {
			Log.e("DeviceUtils", "Parse Exception", e);
		}
		return offset;
	}

	public static int getAppVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		// Stays 0 if the app's own package info cannot be found.
		int versionCode = 0;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getCarrier(Context context) {
		return "";
	}

	public static String getPlatform() {
		return "Android";
	}

	public static int getBatteryPercentage(Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		if (level == -1 || scale == -1) {
			return -1;
		}

		// Integer division truncates. Example: level 3, scale 5 gives 60. Either extra missing
		// gives -1.
		return (level * 100) / scale;
	}
	
	public static boolean isConnected(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
		// No active network gives null, reported as not connected.
		return (networkInfo == null)?false:networkInfo.isConnected();
	}
	
	public static boolean isWiFiConnected(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return (wifiNetwork != null && wifiNetwork.isConnected());
	}
	
	public static boolean isDeviceInAirplaneMode(Context context) {
		boolean isAirplaneModeOn;
		// The airplane-mode setting moved from System to Global settings in API 17, so the table
		// read depends on the running SDK.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			isAirplaneModeOn = Settings.System.getInt(context.getContentResolver(), 
					Settings.System.AIRPLANE_MODE_ON, 0) == 0 ? false : true;
		} else {
			isAirplaneModeOn = Settings.Global.getInt(context.getContentResolver(), 
					Settings.Global.AIRPLANE_MODE_ON, 0) == 0 ? false : true;

		} 
		return isAirplaneModeOn;
	}

	/**
	 * Computes the missing checkdigit given the preceding N-1 digits of an
	 * N-digit Luhn algorithm code. All input and output values are in the form
	 * of strings.
	 * 
	 * @param num code without the checkdigit
	 * @return Single checkdigit such that num+checkdigit is a valid Luhn code
	 *         string
	 */
	private static String computeLuhnCheckDigit(String num) {

		String full = num;
		int checksum = 0;
		boolean oddPos = true;
		for (int j = full.length() - 1; j >= 0; j--) {
			int digit = Character.getNumericValue(full.charAt(j));
			if (oddPos) {
				digit *= 2;
				if (digit > 9)
					digit -= 9;
			}
			checksum += digit;
			oddPos = !oddPos;
		}
		if (checksum % 10 == 0)
			return "0";
		else
			return String.valueOf(10 - (checksum % 10));
	}

	public static String convertStreamToString(InputStream is) throws IOException {
		/*
		 * Reads the stream line by line as UTF-8, appending a newline after
		 * each line, and closes the stream when done.
		 */
		String response = "";
		// A null stream gives an empty string; otherwise every line, including the last, ends with
		// a newline, and the stream is closed even if reading fails.
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"));
				while ((line = reader.readLine()) != null) {
					sb.append(line).append("\n");
				}
			} finally {
				is.close();
			}
			response = sb.toString();
		}
		return response;
	}
}
