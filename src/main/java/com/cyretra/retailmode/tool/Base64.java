package com.cyretra.retailmode.tool;

public class Base64 {

	/**
	 * Encodes the data as Base64 in the DEFAULT form (flags 0): lines of 76 characters, each
	 * ended by '\n'.
	 */
	public static String encodeToString(byte[] data, int flags) {
		String encoded = java.util.Base64.getMimeEncoder(76, new byte[] { '\n' })
				.encodeToString(data);
		return encoded.isEmpty() ? encoded : encoded + "\n";
	}
}
