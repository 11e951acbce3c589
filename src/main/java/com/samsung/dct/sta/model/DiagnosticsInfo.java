/*
 * Groups per-package ANR, Java crash and native crash counts with battery state and a connection
 * speed string into one report object, filled only through setters.
 */
package com.samsung.dct.sta.model;

/**
 * Crash, ANR and battery figures of the diagnostics report.
 */
public class DiagnosticsInfo {

	/** How often one package crashed or stopped answering. */
	public static class DiagAppInfo {
		String packageName;
		int count;

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}

	/**
	 * One DiagAppInfo per package in each array; the setters keep the reference they are given.
	 */
	DiagAppInfo[] anr;
	DiagAppInfo[] javaCrash;
	DiagAppInfo[] nativeCrash;
	BatteryInfo batteryStats;
	String connectionSpeed;

	public void setAnr(DiagAppInfo[] anr) {
		this.anr = anr;
	}

	public void setJavaCrash(DiagAppInfo[] javaCrash) {
		this.javaCrash = javaCrash;
	}

	public void setNativeCrash(DiagAppInfo[] nativeCrash) {
		this.nativeCrash = nativeCrash;
	}

	public void setBatteryStats(BatteryInfo batteryStats) {
		this.batteryStats = batteryStats;
	}

	public void setConnectionSpeed(String connectionSpeed) {
		this.connectionSpeed = connectionSpeed;
	}
}
