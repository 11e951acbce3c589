/*
 * Checks the content tool ReadSource end to end: a generated zip is encrypted with a store key in
 * the java and native modes, then decrypted back in place. The encrypt helper runs the
 * command-line entry point, which leaves its output as RetailMedia.zip in the working directory,
 * and moves it to a temp file; the After hook deletes any copy a failing test left there. The
 * second test also calls the EncryptedContentCreator and DecryptedContentCreator generators
 * directly.
 */
package com.cyretra.retailmode.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReadSourceTest {

	/**
	 * Shared with CarrierCertActivityTest, which packs its content with this key.
	 */
	public static final String KEY = "store-key-1";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Writes a small zip to the file and returns its bytes. */
	public static byte[] zip(File file) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("content/readme.txt"));
		for (int i = 0; i < 3000; i++)
			zip.write(("line " + i + "\n").getBytes());
		zip.close();
		Files.write(file.toPath(), bytes.toByteArray());
		return bytes.toByteArray();
	}

	/** Runs the tool's encrypt and moves its ./RetailMedia.zip to the given file. */
	public static File encrypt(File in, File to, String mode) throws Exception {
		ReadSource.main(new String[] { "encrypt", in.getPath(), KEY, mode });
		Files.move(new File("RetailMedia.zip").toPath(), to.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		return to;
	}

	@After
	public void cleanUp() {
		new File("RetailMedia.zip").delete();
	}

	@Test
	public void encryptThenDecryptInBothModesGivesTheZipBack() throws Exception {
		File in = tmp.newFile("content.zip");
		byte[] plain = zip(in);
		File java = encrypt(in, tmp.newFile("java.enc"), "java");
		File nat = encrypt(in, tmp.newFile("native.enc"), "native");
		// Both modes must produce byte-identical output for the same input and key.
		assertArrayEquals(Files.readAllBytes(java.toPath()), Files.readAllBytes(nat.toPath()));

		byte[] encrypted = Files.readAllBytes(nat.toPath());
		// A wrong key makes the native decrypt return false and leave the file unchanged, as the
		// next assertion checks.
		assertFalse(new NativeInterface().C_Decrypt(nat.getPath(), null, "wrong key"));
		assertArrayEquals(encrypted, Files.readAllBytes(nat.toPath()));

		ReadSource.main(new String[] { "decrypt", nat.getPath(), KEY, "native" });
		ReadSource.main(new String[] { "decrypt", java.getPath(), KEY, "java" });
		// Decryption writes over the encrypted file, so both paths now hold the original zip.
		assertArrayEquals(plain, Files.readAllBytes(nat.toPath()));
		assertArrayEquals(plain, Files.readAllBytes(java.toPath()));
	}

	@Test
	public void aSecondKeyInTheSameRunIsUsed() throws Exception {
		File in = tmp.newFile("content.zip");
		byte[] plain = zip(in);
		File first = encrypt(in, tmp.newFile("first.enc"), "java");
		ReadSource.main(new String[] { "decrypt", first.getPath(), KEY, "java" });

		// After a run with KEY, encrypting and decrypting with a different key must still
		// round-trip, so that key is not reused from the first run.
		File second = new File(tmp.getRoot(), "second.enc");
		assertTrue(EncryptedContentCreator.generate(in.getPath(), second.getPath(), "store-key-2"));
		assertTrue(DecryptedContentCreator.generate(second.getPath(), null, "store-key-2"));
		assertArrayEquals(plain, Files.readAllBytes(second.toPath()));
	}
}
