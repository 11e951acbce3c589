/*
 * Reads a text file line by line after detecting its encoding from a byte order mark. The
 * constructor opens the file once to inspect its first bytes, picks a charset and the mark's
 * length, then reopens the file and skips that many bytes before wrapping the stream in a
 * BufferedReader. readLine then returns successive lines, and on an I/O error it closes the
 * reader.
 */
package com.samsung.dct.sta.manager.appcontents;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DataReader {
	private BufferedReader reader;
	private String path;
	private final String charset;
	/**
	 * Set only when an operation fails; the finally block then closes the reader and resets the
	 * flag, so it never carries over to the next call.
	 */
	private boolean failed = false;

	public DataReader(String path) {
		String charset = null;
		InputStream in = null;
		{
			byte[] bytes = new byte[4];
			Integer byteOrderMark = 0;
			try {
				in = new FileInputStream(new File(path));
				// Reads up to four bytes; for a shorter file the unread slots stay zero, and the
				// file falls through to ASCII.
				in.read(bytes); 
				if (bytes[0] == (byte)0xFF
						&& bytes[1] == (byte)0xFE) {
					charset = "UTF-16LE";
					byteOrderMark = 2;
				}
				else if (bytes[0] == (byte)0xFE
						&& bytes[1] == (byte)0xFF) { 
					charset = "UTF-16BE";
					byteOrderMark = 2;
				}
				else if (bytes[0] == (byte)0xEF
						&& bytes[1] == (byte)0xBB
						&& bytes[2] == (byte)0xBF) {
					charset = "UTF-8";
					byteOrderMark = 3;
				} else {
					charset = "ASCII";
				}
			} catch (IOException e) {
				Log.e("RetailMode-DataReader", e.getMessage(), e);
			} finally {
				if (in != null) {
					try { in.close(); } catch (IOException e) {
						Log.e("RetailMode-DataReader", e.getMessage(), e);
					}
				}
			}

			// Falls back to ASCII when the first open threw before any charset was chosen.
			this.charset = charset == null ? "ASCII" : charset;

			try {
				this.path = path;
				in = new FileInputStream(path);
				// Consumes the mark, for example 3 bytes for a file starting EF BB BF, so the
				// reader begins at the first real character; with no mark it reads zero bytes.
				bytes = new byte[byteOrderMark];
				in.read(bytes);
				reader = new BufferedReader(new InputStreamReader(in, this.charset));
			} catch (IOException e) {
				failed = true;
				Log.e("RetailMode-DataReader", "DataReader open error!!", e);
			} finally {
				if (failed) {
					if (in != null) {
						try { in.close(); } catch (IOException e) {
							Log.e("RetailMode-DataReader", e.getMessage(), e);
						}
					}
					close();
					failed = false;
				}
			}
		}
	}

	public String readLine() {
		String data = null;
		try {
			try {
				// Returns null at end of file, and also when the reader was never opened.
				data = reader == null ? null : reader.readLine();
			} catch (IOException e) {
				failed = true;
				Log.e("RetailMode-DataReader", e.getMessage(), e);
			}
		} finally {
			if (failed) {
				close();
				failed = false;
			}
		}
		return data;
	}

	public void close() {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				Log.e("RetailMode-DataReader", e.getMessage(), e);
			}
		};
	}
}
