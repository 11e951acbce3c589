package com.sec.analytics.data.collection;

/**
 * Called after each update(), on the poller's executor thread.
 */
public interface DataPoller$OnChangeListener {

	public void onChange( final SyncDataCollector collector );

}
