package com.cyretra.retailmode.tool;

import java.io.Closeable;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class RmUtil {

	// The native-crypto library (src/main/c/native-crypto.c) derives the key the same way
	private static final String SALT = "RetailMedia";
	private static final int ITERATIONS = 1000;
	private static final int KEY_LENGTH = 128;

	/**
	 * Derives the AES key from the key string: PBKDF2-HMAC-SHA1 of its UTF-8 bytes, fixed salt,
	 * 1000 iterations, 128 bits.
	 */
	public static SecretKey generateKey(String keyData)
			throws NoSuchAlgorithmException, InvalidKeySpecException {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		PBEKeySpec spec = new PBEKeySpec(keyData.toCharArray(), SALT.getBytes(),
				ITERATIONS, KEY_LENGTH);
		return new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
	}

	/** Closes the stream if there is one; a failure to close is only printed. */
	static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
