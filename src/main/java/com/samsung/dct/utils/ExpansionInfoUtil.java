/*
 * Loads com.samsung.dct.retailagent.ExpansionInfo by reflection once, when this class initializes.
 * Callers then read its public static int and String fields by name. Each getter returns the
 * supplied default whenever the class or field is missing or cannot be read.
 */
package com.samsung.dct.utils;

import android.util.Log;

public class ExpansionInfoUtil {
	private final static String logTag = ExpansionInfoUtil.class.getSimpleName();
	private final static Class<?> expansionInfoClass;

	static {
		// Stays null when the class cannot be found, and both getters then log and return their
		// default.
		Class<?> clazz = null;
		try {
			clazz = Class.forName("com.samsung.dct.retailagent.ExpansionInfo");
		} catch (ClassNotFoundException e) {
			Log.e(logTag, "ExpansionInfo class is not found \n" + e.getMessage(), e);
		}
		expansionInfoClass = clazz;
	}

	public static int getStaticInt(final String name, final int defaultValue) {
		int result = defaultValue;
		if (expansionInfoClass == null) {
			Log.e(logTag, "can not find class: com.samsung.dct.retailagent.ExpansionInfo");
		} else {
			try {
				// getField finds public fields only; a field whose type getInt cannot widen to int
				// throws IllegalArgumentException, and the default is kept.
				result = expansionInfoClass.getField(name).getInt(null);
			} catch (NoSuchFieldException e) {
				Log.e(logTag, "can not find field: " + name + " " + e.getMessage(), e); 
			} catch (IllegalArgumentException e) {
				Log.e(logTag, "can not find field: " + name + " " + e.getMessage(), e); 
			} catch (IllegalAccessException e) {
				Log.e(logTag, "can not find field: " + name + " " + e.getMessage(), e); 
			}
		}
		return result;
	}

	public static String getStaticString(final String name,
			final String defaultValue) {
		String result = defaultValue;
		if (expansionInfoClass == null) {
			Log.e(logTag, "can not find class: com.samsung.dct.retailagent.ExpansionInfo");
		} else {
			try {
				result = (String) expansionInfoClass.getField(name).get(null);
			} catch (NoSuchFieldException e) {
				Log.e(logTag, "can not find field: " + name + " " + e.getMessage(), e); 
			} catch (IllegalArgumentException e) {
				Log.e(logTag, "can not find field: " + name + " " + e.getMessage(), e); 
			} catch (IllegalAccessException e) {
				Log.e(logTag, "can not find field: " + name + " " + e.getMessage(), e); 
			}
		}
		return result;
	}
}
