package com.sec.analytics.data.collection.utils;

import android.util.Log;

import java.io.IOException;

/**
 * Runs an input/output job: opens the input, then the output, processes and flushes, and always closes
 * what was opened. An I/O failure is logged, not thrown.
 */
public class IOExceptionHandler {

	private static final String TAG = "IOExceptionHandler";

	public static <I, O> void process( final IOProcessors<I, O> processors ) {

		I in = null;
		O out = null;

		try {

			in = processors.openIn();
			out = processors.openOut();
			processors.process( in, out );
			processors.flush( out );

		} catch ( final IOException e ) {

			Log.e( TAG, "I/O failed", e );

		} finally {

			try {
				if ( in != null ) processors.closeIn( in );
			} catch ( final IOException e ) {
				Log.e( TAG, "closing input failed", e );
			}

			try {
				if ( out != null ) processors.closeOut( out );
			} catch ( final IOException e ) {
				Log.e( TAG, "closing output failed", e );
			}

		}

	}

	/**
	 * The steps of one job; I is the input type and O the output type.
	 */
	public interface IOProcessors<I, O> {

		public I openIn() throws IOException;

		public O openOut() throws IOException;

		public void process( final I in, final O out ) throws IOException;

		public void flush( final O out ) throws IOException;

		public void closeIn( final I in ) throws IOException;

		public void closeOut( final O out ) throws IOException;

	}

}
