package com.sec.analytics.data.collection;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * {@link DataPoller} polls a {@link SyncDataCollector} at the provided interval
 * and executes the {@link DataPoller.OnChangeListener#onChange(SyncDataCollector)}
 * callback each polling interval.
 * <p>
 * Remember to {@link DataPoller#stopPolling()} when done or we will post a
 * message to the {@link DataPoller.OnChangeListener#onChange(SyncDataCollector)} call
 * back each polling interval!
 */
public class DataPoller {

	/** {@link SyncDataCollector} to poll. */
	final SyncDataCollector syncDataCollector;

	/** {@link DataPoller.OnChangeListener#onChange(SyncDataCollector)} callback. */
	final DataPoller.OnChangeListener listener;

	/** Interval between each polling event. */
	private final long pollingInterval;

	/** We only want one thread to be instantiated! */
	private ScheduledExecutorService executor;

	/** Flag to indicate if a thread is already instantiated! */
	private boolean isExecuting;

	/**
	 * Start a new {@link DataPoller}.
	 * <p>
	 * 
	 * @param syncDataCollector
	 *            {@link SyncDataCollector} to poll.
	 * @param listener
	 *            Callback to execute on {@link DataPoller} update.
	 * @param pollingInterval
	 *            Interval in seconds.
	 */
	public DataPoller( final SyncDataCollector syncDataCollector, final DataPoller.OnChangeListener listener, final long pollingInterval ) {

		// The interval is in whole seconds and must be at least 1; both references are required.
		if ( syncDataCollector == null || listener == null || pollingInterval < 1 ) {
			throw new IllegalArgumentException();
		}

		this.syncDataCollector = syncDataCollector;
		this.listener = listener;
		this.pollingInterval = pollingInterval;

	}

	/**
	 * Call to start polling the {@link SyncDataCollector} provided at the
	 * specified interval.
	 * <p>
	 * The method is synchronized so the caller can never start two pollers
	 * simultaneously.
	 */
	public synchronized void startPolling() {

		System.out.println( "startPolling" );

		// A second call while polling does nothing, so only one executor thread ever runs.
		if ( isExecuting ) {

			System.out.println( "Already executing" );

		} else {

			executor = Executors.newSingleThreadScheduledExecutor();

			// Initial delay 0 runs the first update at once on the executor thread. A run longer
			// than the interval delays the next one rather than overlapping it.
			executor.scheduleAtFixedRate( new Runnable() {

				@Override
				public void run() {

					// Update and listener failures are printed and swallowed so polling continues
					// (an exception leaving run() would suppress every later run).
					try {

						syncDataCollector.update();
						listener.onChange( syncDataCollector );

					} catch ( final Exception e ) {

						e.printStackTrace();

					}

				}

			}, 0, pollingInterval, TimeUnit.SECONDS );

			isExecuting = true;

		}

	}

	/**
	 * Call to stop the {@link ScheduledExecutorService} in {@link #startPolling()}.
	 * <p>
	 * The method is synchronized so the caller can never stop two pollers
	 * simultaneously.
	 */
	public synchronized void stopPolling() {

		System.out.println( "stopPolling" );

		// shutdownNow interrupts a run in progress, and the wait below is capped at 500 ms.
		executor.shutdownNow();

		try {

			final boolean result = executor.awaitTermination( 500, TimeUnit.MILLISECONDS );
			System.out.println( result );
			// Reset even when termination timed out (result false), so startPolling can then
			// create a new executor. It is not reset if interrupted.
			isExecuting = false;

		} catch ( final InterruptedException e ) {

			e.printStackTrace();

		}

	}

	/**
	 * Returns a {@link String} describing the state of this object.
	 */
	@Override
	public String toString() {

		final StringBuilder builder = new StringBuilder();
		builder.append( "DataPoller [pollingInterval=" ).append( pollingInterval ).append( ", syncDataCollector=" ).append( syncDataCollector ).append( ", listener=" ).append( listener ).append( "]" );

		return builder.toString();

	}

	/**
	 * Called after each update(), on the poller's executor thread.
	 */
	public interface OnChangeListener {

		public void onChange( final SyncDataCollector collector );

	}
}
