/*
 * Decrypts an AES/CBC file back to its plain content, which then takes the encrypted file's place
 * on disk. When ReadSource reports operation mode 1, the whole job goes to
 * NativeInterface.C_Decrypt. Otherwise the file is streamed through a Cipher in 10 KB blocks, with
 * progress logged per percent, into a separate output. The input is then deleted and the output
 * renamed onto the input's path. getKey caches the SecretKey in static fields and rebuilds it only
 * when the key string changes, and every failure is printed and reported as a false return.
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

public class DecryptedContentCreator {

	/**
	 * Static cache holding the key last built and the string it was built from, shared by every
	 * call of this class.
	 */
	private static SecretKey mkey = null;
	private static String mkeyData = null;

	/**
	 * Returns true only after decryption, deletion of the input and the rename all succeed; in
	 * mode 1 it returns whatever the native call reports.
	 */
	public static boolean generate(String inputFilePath, String outputFilePath,
			String keyDataStirng) {
		boolean ret = false;
		long currentPosition = 0;
		// Next percentage step to report, starting at 1.
		int decryptCount = 1;

		if (inputFilePath == null) {
			return ret;
		}

		File inputFile = new File(inputFilePath);

		if (!inputFile.exists() || !inputFile.canRead()) {
			System.out.println("inputFile: " + inputFilePath
					+ " not exist or can not read");
			return ret;
		}
		// Operation mode 1: decrypt through the native library
		if (ReadSource.getOperationMode() == 1) {
			NativeInterface nativeInterface = new NativeInterface();
			String outJniPath = null;
			// A null output path is passed to the native call as null.
			if (outputFilePath != null)
				outJniPath = (new File(outputFilePath)).getAbsolutePath();

			try {
				ret = nativeInterface.C_Decrypt(inputFile.getAbsolutePath(),
						outJniPath, keyDataStirng);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		long fileSize = inputFile.length();
		// One percent of the input size: for 1,000,000 bytes it is 10,000, so 1% is logged after
		// the first 10,240-byte block; below 100 bytes it is 0 and every block logs.
		long onePart = fileSize / 100;

		System.out.println("onepart: " + onePart);
		FileOutputStream os = null;
		FileInputStream is = null;
		try {
			String encFileName = inputFile.getName();
			// Directory prefix of the input path, up to where the file name first appears:
			// "/data/in/media.bin" gives "/data/in/".
			String path = inputFilePath.substring(0,
					inputFilePath.indexOf(encFileName));

			String out;
			if (outputFilePath == null) {
				// The default output sits next to the input.
				out = path + "RMD.zip";
			} else
				out = outputFilePath;

			File outFile = new File(out);
			// An old output is removed first; if that fails, nothing is written and false is
			// returned.
			if (outFile.exists()) {
				if (!outFile.delete()) {
					System.out.println("output file already exist and unable to remove ");
					return ret;
				}
			}
			System.out.println("outputFile: " + out);
			os = new FileOutputStream(out);

			is = new FileInputStream(inputFilePath);

			byte[] block = new byte[10 * 1024];
			int i;
			// These IV bytes must match the ones EncryptedContentCreator encrypts with.
			byte[] Iv = "1234567887654321".getBytes();
			IvParameterSpec ivspec = new IvParameterSpec(Iv);
			long startTime = System.currentTimeMillis();

			Cipher decipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			decipher.init(Cipher.DECRYPT_MODE, getKey(keyDataStirng), ivspec);

			while ((i = is.read(block)) > 0) {
				// update can hold back bytes until a full 16-byte block is available, and when
				// decrypting it keeps the final block until doFinal, so the output can be shorter
				// than i.
				byte[] output = decipher.update(block, 0, i);
				os.write(output, 0, output.length);
				currentPosition += i;

				// At most one percentage step is logged per block, even when one block covers
				// several percent.
				if (currentPosition >= (onePart * decryptCount)) {
					System.out
							.println("Decryption completed sofar :  "
									+ currentPosition + " outof " + fileSize);
					System.out.println("Decryption :  " + decryptCount
							+ "% precent completed");
					decryptCount++;
				}
			}
			// Releases the last block with its PKCS5 padding removed; a wrong key or corrupt data
			// usually fails here with BadPaddingException.
			byte[] output = decipher.doFinal();
			os.write(output, 0, output.length);

			currentPosition += output.length;
			System.out.println("Decryption completed  :  " + currentPosition
					+ " outof " + fileSize);

			// Both streams are closed before the delete and rename so that neither file is still
			// held open.
			is.close();
			os.close();
			// Replace the encrypted input with the decrypted file
			String inFsAbPath = inputFile.getAbsolutePath();
			// The plain file replaces the input only if the input can be deleted; otherwise the
			// output is left at its own path and false is returned.
			if (inputFile.delete()) {
				System.out.println("Encrypted file delete success: "
						+ inputFilePath);

				File decFile = new File(out);
				if (decFile.renameTo(new File(inFsAbPath))) {
					System.out.println("Decrypted file moved to:  "
							+ decFile.getAbsolutePath());
					ret = true;
				} else {
					System.out.println("Decrypted file move failed ");
				}

			} else {
				System.out.println("Encrypted File delete failed ");
			}

			long endTime = System.currentTimeMillis();
			System.out.println("Decryption time: Strat: " + startTime + " end: "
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
			RmUtil.closeQuietly(is);
			RmUtil.closeQuietly(os);
		}
		return ret;
	}

	/**
	 * Returns the cached key while the key string is unchanged; a different string rebuilds it
	 * through RmUtil.generateKey.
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
