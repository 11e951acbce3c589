package com.sec.analytics.data.collection;

/**
 * Collector whose data is read on demand: each update() refreshes its values, e.g. from a {@link DataPoller}.
 */
public interface SyncDataCollector {

	public void update();

}
