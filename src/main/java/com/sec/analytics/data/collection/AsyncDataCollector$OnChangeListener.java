package com.sec.analytics.data.collection;

/**
 * Receives the changed value, whose type is the collector's T.
 */
public interface AsyncDataCollector$OnChangeListener<T> {

	public void onChange( final T collector );
	
}
