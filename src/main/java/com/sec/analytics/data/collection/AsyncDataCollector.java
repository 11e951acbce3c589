package com.sec.analytics.data.collection;

/**
 * Collector that reports new data through a registered listener rather than being polled.
 */
public interface AsyncDataCollector<T> {
	
	public abstract void setOnChangeListener( AsyncDataCollector$OnChangeListener<T> listener );

}
