/*
 * Loads the native crypto library once, when the class is first initialised, and exposes its file
 * encrypt and decrypt entry points. Loading first tries the library path by name. If that fails
 * with UnsatisfiedLinkError, loadJarDll pulls native-crypto.dll out of the jar this class was
 * loaded from, writes it to the temp directory and loads it by absolute path. The creator classes
 * create an instance in operation mode 1 and pass it file paths and a key string.
 */
package com.cyretra.retailmode.tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.CodeSource;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class NativeInterface {

	private final String TAG = NativeInterface.class.getSimpleName();
	private static final String NATIVE_DLL = "native-crypto.dll";

	static {
		try {
			System.out.println("NativeInterface: trying to load " + NATIVE_DLL + " ");
			System.loadLibrary("native-crypto");
			System.out.println("NativeInterface: " + NATIVE_DLL
					+ " load is completed ");
		} catch (UnsatisfiedLinkError e) {
			System.out.println("NativeInterface: loading from jar ");
			loadJarDll(NATIVE_DLL);
		} catch (Exception e) {
			System.err.println("Native code library failed to load.\n" + e);
			e.printStackTrace();
		}
	}

	// Copies the named library out of this jar to the temp directory and loads it from there
	private static boolean loadJarDll(String name) {
		boolean ret = false;
		CodeSource codeSource = NativeInterface.class.getProtectionDomain()
				.getCodeSource();
		// Returns false when the code source is unknown, when no entry matches, or when reading
		// fails.
		if (codeSource == null) {
			return ret;
		}
		URL url = codeSource.getLocation();
		try (ZipInputStream zip = new ZipInputStream(url.openStream())) {
			while (true) {
				ZipEntry e = zip.getNextEntry();
				if (e == null)
					break;
				String dllName = e.getName();
				// Entry names include their folders, so only an entry at the jar root matches the
				// bare file name.
				if (dllName.equals(name)) {
					System.out.println("found: " + name);
					byte[] buffer = new byte[5 * 1024];
					File f = new File(new File(
							System.getProperty("java.io.tmpdir")), dllName);
					System.out.println("NativeInterface: Copying dll to temp location: "
							+ f.getAbsolutePath());

					try (FileOutputStream os = new FileOutputStream(f)) {
						int len = 0;
						// After getNextEntry, reading the stream yields just this entry's bytes
						// and returns -1 at its end.
						while ((len = zip.read(buffer)) != -1) {
							os.write(buffer, 0, len);
						}
					}

					System.out
							.println("NativeInterface: load dll from temp location: "
									+ f.getAbsolutePath());
					System.load(f.getAbsolutePath());
					System.out
							.println("NativeInterface: Native library loaded successful: "
									+ name);
					ret = true;
					break;

				}
			}
			zip.close();

		} catch (IOException e) {
			System.out.println("NativeInterface: Native library loaded failed: "
					+ name);
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Both methods take absolute input and output paths, where the output may be null, plus the
	 * key string, and report success.
	 */
	public native boolean C_Encrypt(String inFilePath, String outFilePath,
			String keyData);

	public native boolean C_Decrypt(String inFilePath, String outFilePath,
			String keyData);

}
