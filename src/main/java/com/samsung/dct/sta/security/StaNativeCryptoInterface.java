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
	 * @param encInFileName original file path
	 * @param encOutFileName encrypted file path, null to encrypt in place
	 * @param password
	 * @return true on success, false otherwise
	 */
	public native boolean C_Encrypt(String encInFileName, String encOutFileName, String password);
	   /**
     * Decrypts a file
     * @param decInFileName encrypted file path
     * @param decOutFileName original file path, null to decrypt in place
     * @param password
     * @return true on success, false otherwise
     */
	public native boolean C_Decrypt(String decInFileName, String decOutFileName, String password);
}
