/*
 * Collector contract in which a listener set on the collector is called through onChange(T) when
 * it changes.
 */
package com.sec.analytics.data.collection;

public interface AsyncDataCollector<T> {
	
	public abstract void setOnChangeListener( AsyncDataCollector.OnChangeListener<T> listener );

	public interface OnChangeListener<T> {

		public void onChange( final T collector );

	}
}
