package com.sec.analytics.data.collection.serviceif;

/**
 * Each call carries one log line together with the single LOG_GROUP bit it belongs to.
 */
public interface LogCollector$LogCollectorCallback {
	/**
	 * Provides logs captured by the logCollector
	 *
	 * The client app needs to implement this method to access the log event
	 *
	 * @param logGroup - the LOG_GROUP for which the given logLine belongs
	 * @param logLine - log line for the given log group
	 *
	 */
	public void processLog(int logGroup, String logLine);
}
