/*
 * Checks that StaNativeCryptoInterface.C_Decrypt can decrypt a package built with the
 * ReadSourceTest tool helpers. The test zips a file, encrypts it into RetailMedia.main, decrypts
 * it in place with the shared KEY, and expects the file to hold the original zip bytes again.
 */
package com.samsung.dct.sta.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cyretra.retailmode.tool.ReadSourceTest;

public class StaNativeCryptoInterfaceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void cleanUp() {
		// Removes any RetailMedia.zip left in the working directory after each test.
		new File("RetailMedia.zip").delete();
	}

	@Test
	public void decryptsAToolMadePackageInPlace() throws Exception {
		File in = tmp.newFile("content.zip");
		// Keeps the plain zip bytes to compare against the decrypted file.
		byte[] plain = ReadSourceTest.zip(in);
		File main = ReadSourceTest.encrypt(in, tmp.newFile("RetailMedia.main"), "java");

		// as RetailContentDecryptTask calls it
		assertTrue(new StaNativeCryptoInterface().C_Decrypt(main.getPath(), null, ReadSourceTest.KEY));
		// Decryption writes back over the input path, so the .main file itself must now equal the
		// plain zip.
		assertArrayEquals(plain, Files.readAllBytes(main.toPath()));
	}
}
