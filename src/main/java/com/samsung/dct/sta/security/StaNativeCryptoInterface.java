package com.samsung.dct.sta.security;

/**
 * Interface that references to native methods.
 */
public class StaNativeCryptoInterface {

	static {
        // Runs once when the class loads. A missing library makes the load fail with
        // UnsatisfiedLinkError. The native symbol names depend on this package, class and method
        // names.
        System.loadLibrary("native-crypto");
	}

	/**
	 * Encrypts a file
	 * @param password
	 * @param encInFileName original file path
	 * @param encOutFileName encrypted file path
	 * @return true on success, false otherwise
	 */
	public native boolean C_Encrypt(String password, String encInFileName, String encOutFileName);
	   /**
     * Decrypts a file
     * @param password
     * @param decInFileName encrypted file path
     * @param decOutFileName original file path
     * @return true on success, false otherwise
     */
	public native boolean C_Decrypt(String password, String decInFileName, String decOutFileName);
}
