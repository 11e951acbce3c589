/*
 * Offers SHA-256 hashing to newline-free Base64 text, AES key derivation, and Cipher encryption
 * and decryption over Base64 strings. encodeString is also the hash that setMasterPassword and
 * setCommonPassword write to the files "master" and "common" under the app's "sta" directory, and
 * the two getters read that text back. reloadDeviceKey chains the other helpers: it hashes the
 * device identifiers into Base64 text, then hashes those text bytes again to get the AES key.
 */
package com.samsung.dct.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {

	private static final String logTag = SecurityUtils.class.getSimpleName();

	public static final String COMMON_DEFAULT_PASSWORD = "c5afVscJb7TIqJZQ6E87xuwe7+n0cKxmnYAAyoAXjMM=";

	private SecurityUtils() {
	}

	/**
	 * Hashes the platform-default-charset bytes of str with SHA-256. The 32-byte digest always
	 * encodes to 44 Base64 characters, the last being "=" (11 three-byte groups, 4 characters
	 * each).
	 */
	public static String encodeString(String str) {
		String hashedStr = null;
		MessageDigest digest = null;
		
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			Log.e(logTag, e.getMessage(), e);
		}

		// Base64.DEFAULT ends its output with a line break, so the regex strips every line break
		// form to keep stored and compared hashes on a single line.
		hashedStr = Base64.encodeToString(digest.digest(str.getBytes()), Base64.DEFAULT).replaceAll("\\r\\n|\\r|\\n", "");
		
		return hashedStr;
	}	

	public static String getSHA256deviceID(Context ctx) {
		String hashedStr = null;
		MessageDigest digest = null;

		TelephonyManager telephonyMgr = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns null in this case.
		if(telephonyMgr == null) {
			Log.w(logTag, "[DeviceCollector][SHA256deviceID] : TelephonyManager is null");
		} else {
			// Java string concatenation turns a null device id or a null ANDROID_ID into the text
			// "null", so the hash can still be computed.
			String deviceID = telephonyMgr.getDeviceId() + Build.SERIAL + Secure.getString(ctx.getContentResolver(), Secure.ANDROID_ID);

			try {
				digest = MessageDigest.getInstance("SHA-256");
			} catch (NoSuchAlgorithmException e) {
				Log.e(logTag, e.getMessage(), e);
			}

			hashedStr = Base64.encodeToString(digest.digest(deviceID.getBytes()), Base64.DEFAULT).replaceAll("\\r\\n|\\r|\\n", "");
		}

		return hashedStr;
	}

	/**
	 * Returns null only when SHA-256 is unavailable. Because the input is hashed first, any input
	 * length gives a 32-byte key.
	 */
	public static Key getGenerationKey(byte[] genKey) {
		Key key = null;

		try {
			// A 256-bit AES key from the SHA-256 of the given bytes.
			key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(genKey), "AES");
		} catch (NoSuchAlgorithmException e) {
			Log.e(logTag, e.getMessage(), e);
		}

		return key;
	}

	/**
	 * String.getBytes() uses the platform default charset here, while encrypt encodes its
	 * plaintext as UTF-8.
	 */
	public static Key getGenerationKey(String genKey) {
		return getGenerationKey(genKey.getBytes());
	}

	/**
	 * algorithm goes straight to Cipher.getInstance, so its mode and padding must match the ones
	 * used by encrypt. Every listed exception is logged and rethrown unchanged, and the plaintext
	 * is rebuilt with the platform default charset.
	 */
	public static String decrypt(String algorithm, String encryptedData, Key key)
			throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		String plainText = null;
		Cipher cipher = null;

		try {
			cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.DECRYPT_MODE, key);
			// Malformed Base64 makes Base64.decode throw IllegalArgumentException, which the
			// matching catch below logs and rethrows.
			byte[] planByte = cipher.doFinal(Base64.decode(encryptedData, Base64.DEFAULT));
			plainText = new String(planByte);
		} catch (InvalidKeyException e) {
			Log.e(logTag, "decrypt Failed!! " + e.getMessage(), e);
			throw e;
		} catch (NoSuchAlgorithmException e) {
			Log.e(logTag, "decrypt Failed!! " + e.getMessage(), e);
			throw e;
		} catch (NoSuchPaddingException e) {
			Log.e(logTag, "decrypt Failed!! " + e.getMessage(), e);
			throw e;
		} catch (IllegalArgumentException e) {
			Log.e(logTag, "decrypt Failed!! " + e.getMessage(), e);
			throw e;
		} catch (IllegalBlockSizeException e) {
			Log.e(logTag, "decrypt Failed!! " + e.getMessage(), e);
			throw e;
		} catch (BadPaddingException e) {
			Log.e(logTag, "decrypt Failed!! " + e.getMessage(), e);
			throw e;
		} catch (IllegalStateException e) {
			Log.e(logTag, "decrypt Failed!! " + e.getMessage(), e);
			throw e;
		}
		return plainText;
	}

	public static String encrypt(String algorithm, String plainText, Key key)
			throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] encryptedByte = null;
		Cipher cipher = null;

		try {
			cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			encryptedByte = cipher.doFinal(plainText.getBytes("UTF-8"));
		} catch (InvalidKeyException e) {
			Log.e(logTag, "decrypt Failed!! " + e.getMessage(), e);
			throw e;
		} catch (NoSuchAlgorithmException e) {
			Log.e(logTag, "decrypt Failed!! " + e.getMessage(), e);
			throw e;
		} catch (NoSuchPaddingException e) {
			Log.e(logTag, "decrypt Failed!! " + e.getMessage(), e);
			throw e;
		} catch (IllegalArgumentException e) {
			Log.e(logTag, "decrypt Failed!! " + e.getMessage(), e);
			throw e;
		} catch (IllegalBlockSizeException e) {
			Log.e(logTag, "decrypt Failed!! " + e.getMessage(), e);
			throw e;
		} catch (BadPaddingException e) {
			Log.e(logTag, "decrypt Failed!! " + e.getMessage(), e);
			throw e;
		} catch (IllegalStateException e) {
			Log.e(logTag, "decrypt Failed!! " + e.getMessage(), e);
			throw e;
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "decrypt Failed!! " + e.getMessage(), e);
			throw e;
		}
		// Unlike encodeString, this output keeps the line breaks that Base64.DEFAULT adds;
		// decrypt's Base64.decode accepts them.
		return Base64.encodeToString(encryptedByte, Base64.DEFAULT);
	}

	/**
	 * Returns the stored hash text as FileIO reads it, or null when setMasterPassword has not yet
	 * written the file.
	 */
	public static String getHashedMasterPassword(Context ctx) {

		File dir = new File(ctx.getFilesDir(), "sta");
		File file = new File(dir, "master");

		if(file.exists()) {
			return FileIO.getInstance(ctx).readFile(file.getAbsolutePath());
		} else {
			return null;
		}
	}

	/**
	 * Only the SHA-256 hash from encodeString is written, replacing any earlier master value.
	 */
	public static void setMasterPassword(Context ctx, String pw) {

		File dir = new File(ctx.getFilesDir(), "sta");
		File file = new File(dir, "master");

		FileIO.getInstance(ctx).writeFile(file.getAbsolutePath(), encodeString(pw));
	}

	public static String getHashedCommonPassword(Context ctx) {

		File dir = new File(ctx.getFilesDir(), "sta");
		File file = new File(dir, "common");

		if(file.exists()) {
			return FileIO.getInstance(ctx).readFile(file.getAbsolutePath());
		} else {
			return null;
		}

	}

	public static void setCommonPassword(Context ctx, String commonPW) {

		File dir = new File(ctx.getFilesDir(), "sta");
		File file = new File(dir, "common");

		FileIO.getInstance(ctx).writeFile(file.getAbsolutePath(), encodeString(commonPW));
	}

	/**
	 * The key is derived in two steps: the 44-character Base64 device hash is taken as bytes, and
	 * SHA-256 of those bytes becomes the AES key.
	 */
	public static Key reloadDeviceKey(Context ctx) {
		return getGenerationKey(getSHA256deviceID(ctx).getBytes());
	}
}
