/*
 * Encrypts a file with AES/CBC and PKCS5 padding, as the counterpart of DecryptedContentCreator,
 * with the same IV and the same kind of cached key. In operation mode 1 it hands the paths and key
 * string to NativeInterface.C_Encrypt. Otherwise it streams the input through a Cipher in 10 KB
 * blocks into the output, which defaults to RetailMedia.zip in the working directory. An input
 * with that default name is first renamed aside and keeps its new name afterwards; the input is
 * never deleted. Exceptions are printed and yield false.
 */
package com.cyretra.retailmode.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedContentCreator {

	private static SecretKey mkey = null;
	private static String mkeyData = null;

	/**
	 * Returns true once the last cipher block is written and both streams are closed.
	 */
	public static boolean generate(String inputFilePath, String outputFilePath,
			String keyDataStirng) {
		boolean ret = false;
		long currentPosition = 0;
		int encryptCount = 1;

		if (inputFilePath == null) {
			return ret;
		}

		File inputFile = new File(inputFilePath);

		if (!inputFile.exists() || !inputFile.canRead()) {
			System.out.println("inputFile: " + inputFilePath
					+ " not exist or can not read");
			return ret;
		}
		// Operation mode 1: encrypt through the native library
		if (ReadSource.getOperationMode() == 1) {
			String outJniPath = null;
			if (outputFilePath != null)
				outJniPath = (new File(outputFilePath)).getAbsolutePath();
			NativeInterface nativeInterface = new NativeInterface();

			try {
				ret = nativeInterface.C_Encrypt(inputFile.getAbsolutePath(),
						outJniPath, keyDataStirng);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		// An input already named like the output is renamed with an "_E" suffix first
		String inFsImpName = inputFile.getName();
		if (inFsImpName.equals("RetailMedia.zip")) {
			String path = inputFilePath.substring(0,
					inputFilePath.indexOf(inFsImpName));

			// Splits at the last dot only: "RetailMedia.zip" becomes "RetailMedia" and "zip",
			// which gives "RetailMedia_E.zip" in the same directory.
			String[] parts = inFsImpName.split("\\.(?=[^\\.]+$)");
			String output = parts[0] + "_E" + "." + parts[1];
			String out = path + output;
			// A failed rename ends the call with false before any output is opened.
			if (!inputFile.renameTo(new File(out))) {
				System.out.println("inputFile: " + inputFilePath
						+ " can not be renamed to " + out);
				return ret;
			}
			inputFilePath = out;
		}

		// The size is read from the path after any rename.
		File inputFile1 = new File(inputFilePath);
		long fileSize = inputFile1.length();
		long onePart = fileSize / 100;
		FileOutputStream os = null;
		FileInputStream is = null;
		try {
			// Opening the output truncates any existing file of that name, which is why an input
			// with the default name was moved first.
			os = new FileOutputStream(outputFilePath != null ? outputFilePath
					: "RetailMedia.zip");
			is = new FileInputStream(inputFilePath);

			byte[] Iv = "1234567887654321".getBytes();
			IvParameterSpec ivspec = new IvParameterSpec(Iv);

			Cipher encipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// These IV bytes must match the ones DecryptedContentCreator decrypts with.
			encipher.init(Cipher.ENCRYPT_MODE, getKey(keyDataStirng), ivspec);
			System.out.println("Algoritham :  " + encipher.getAlgorithm());
			System.out.println("IV :  " + new String(encipher.getIV()));

			byte[] block = new byte[10 * 1024];
			int i;
			long startTime = System.currentTimeMillis();

			while ((i = is.read(block)) > 0) {
				// The output can lag the input by up to one block, which the cipher holds until a
				// later update or doFinal.
				byte[] output = encipher.update(block, 0, i);
				os.write(output, 0, output.length);
				currentPosition += i;
				// onePart is fileSize / 100; for files under 100 bytes it is 0, so every block
				// logs a step.
				if (currentPosition >= (onePart * encryptCount)) {
					System.out
							.println("Encryption completed sofar :  "
									+ currentPosition + " outof " + fileSize);
					System.out.println("Encryption :  " + encryptCount
							+ " % precent completed");
					encryptCount++;
				}

			}

			// Pads and emits the final block, so the file grows by 1 to 16 bytes: a 10,240-byte
			// input becomes 10,256 bytes.
			byte[] output = encipher.doFinal();
			os.write(output, 0, output.length);
			os.close();
			is.close();
			ret = true;
			currentPosition += output.length;
			System.out.println("Encryption completed  :  " + currentPosition
					+ " outof " + fileSize);
			long endTime = System.currentTimeMillis();
			System.out.println("Encryption time: Strat: " + startTime + " end: "
					+ endTime);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			RmUtil.closeQuietly(os);
			RmUtil.closeQuietly(is);
		}
		return ret;
	}

	/**
	 * Reuses the cached key while the key string equals the one it came from; this cache is
	 * separate from DecryptedContentCreator's.
	 */
	private static SecretKey getKey(String keyDataStirng)
			throws NoSuchAlgorithmException, InvalidKeySpecException {
		if (mkey == null || !keyDataStirng.equals(mkeyData)) {
			mkey = RmUtil.generateKey(keyDataStirng);
			mkeyData = keyDataStirng;
		}
		return mkey;
	}

}
