package com.sec.analytics.data.collection.serviceif;

/**
 * Collects the logcat logs. Log groups to be collected can be specified by using "filter type". 
 * 
 */
public interface LogCollector {
    /**
     * Each group is a distinct bit so groups can be OR-ed into one mask. For example, application
     * plus input gives 1 | 4 = 5.
     */
    public static final int LOG_GROUP_APPLICATION = 1;
    public static final int LOG_GROUP_BROWSER = 2;
    public static final int LOG_GROUP_INPUT = 4;

    /**
     * @return int, A bitmask containing flags for all enabled log groups. 0 if none of the groups are enabled
     */
    public int getActiveLogGroups();

    /**
     * @return int, A bitmask containing flags for all supported log groups. 0 if no groups are supported. (applicable to the device)
     */
    public int getSupportedLogGroups();

    /**
     * Driver program for support LogCollection.  
     * 
     * Clients should get instance of this interface before calling this API.  
     * 
     * @param logGroups - log group to start collection 
     * 
     */ 
    public void startLogCollection(int logGroups);
    
    /**
     * Driver program for stop sending the current logcat buffer
     * 
     * Clients should get instance of this interface before calling this API.  
     * 
     */ 
    public void stopLogCollection();

    /**
     * This function drops all the previous cached information for each log groups.
     * Next time log events are fetched after calling this method will ONLY have logs 
     *      that are logged AFTER this method is called.
     * @param logGroups - log group to restart collection 
     */
    public void restartLogCollection(int logGroups);

    /**
     * Register a method to be called when a log is observed for any LOG_GROUP
     * @param observer
     */
    public void registerLogCollectorCallback(LogCollector.LogCollectorCallback observer);
    
    /**
     * Remove the previously registered {@link LogCollector.LogCollectorCallback} 
     * @param observer
     */
    public void unregisterLogCollectorCallback(LogCollector.LogCollectorCallback observer);

    /**
     * Each call carries one log line together with the single LOG_GROUP bit it belongs to.
     */
    public interface LogCollectorCallback {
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
}
