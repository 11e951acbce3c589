/*
 * Computes a Base64 SHA-1 digest of a string and checks a given digest against it.
 */
package com.cyretra.retailmode.tool;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestSha1 {

	public static String SHA1(String text)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest md;
		md = MessageDigest.getInstance("SHA-1");

		// ISO-8859-1 encodes each char as one byte, so text.length() is the number of bytes to
		// hash.
		md.update(text.getBytes("iso-8859-1"), 0, text.length());
		byte[] sha1hash = md.digest();
		return Base64.encodeToString(sha1hash, 0);
	}

	/**
	 * Returns false when either argument is null; otherwise returns true only on an exact string
	 * match with the computed digest.
	 */
	public static boolean verifyDigest(String text, String digest)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		String inDigest = digest;
		boolean ret = false;
		if (text == null || inDigest == null) {
			return ret;
		}
		String outDigest = SHA1(text); // calculate Digest for input data

		System.out.println("Digest:  inDigest: " + inDigest + " outDigest: "
				+ outDigest);

		if (outDigest.equals(inDigest)) {
			System.out.println(" Digests are equal");
			ret = true;
		} else {
			System.out.println(" Digests are not equal");
		}
		return ret;
	}
}
