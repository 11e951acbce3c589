package com.cyretra.retailmode.tool;

import java.io.File;

/**
 * The content tool's entry point: encrypts or decrypts a content package with a key.
 * Usage: ReadSource encrypt|decrypt FILE KEY [java|native]
 * encrypt writes ./RetailMedia.zip, decrypt replaces FILE. native uses the native-crypto library.
 */
public class ReadSource {

	private static final String OUTPUT_FILE = "RetailMedia.zip";
	private static final String USAGE = "Usage: ReadSource encrypt|decrypt FILE KEY [java|native]";

	// 1: native-crypto library, 0: Java path
	private static int mOperationMode = 0;

	public static int getOperationMode() {
		return mOperationMode;
	}

	public static void main(String[] args) {
		if (args.length < 3
				|| !(args[0].equals("encrypt") || args[0].equals("decrypt"))) {
			System.out.println(USAGE);
			System.exit(2);
		}
		mOperationMode = (args.length > 3 && args[3].equals("native")) ? 1 : 0;

		boolean encrypt = args[0].equals("encrypt");
		boolean ret;
		if (encrypt)
			ret = EncryptedContentCreator.generate(args[1], OUTPUT_FILE, args[2]);
		else
			ret = DecryptedContentCreator.generate(args[1], null, args[2]);

		if (!ret) {
			System.out.println(args[0] + " failed: " + args[1]
					+ " (input missing or wrong key)");
			System.exit(1);
		}
		System.out.println(args[0] + " done: "
				+ new File(encrypt ? OUTPUT_FILE : args[1]).getAbsolutePath());
	}
}
