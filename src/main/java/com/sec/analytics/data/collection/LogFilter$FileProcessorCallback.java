package com.sec.analytics.data.collection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Reads from in and writes to out. Opening, flushing and closing are handled outside the callback.
 */
interface LogFilter$FileProcessorCallback {

	public void process( final BufferedReader in, final BufferedWriter out ) throws IOException;

}
