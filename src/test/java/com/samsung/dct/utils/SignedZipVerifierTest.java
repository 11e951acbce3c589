/*
 * Checks SignedZipVerifier against a zip test resource and the retail.x509 certificate asset. The
 * zip as shipped must verify. A copy rebuilt entry by entry in the cache directory, with one extra
 * entry, must not.
 */
package com.samsung.dct.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignedZipVerifierTest {

    @Test
    public void acceptsThePackageSignedForTheAssetCertificateAndRefusesAnAddedEntry() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File signed = new File(getClass().getResource("/com/samsung/dct/sta/Apps.zip").toURI());
        assertTrue(new SignedZipVerifier().verifyZip(signed.getPath(), context.getAssets().open("retail.x509")));

        File changed = new File(context.getCacheDir(), "changed.zip");
        ZipFile in = new ZipFile(signed);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(changed));
        for (Enumeration<? extends ZipEntry> e = in.entries(); e.hasMoreElements();) {
            ZipEntry entry = e.nextElement();
            // Only the name is carried into each new entry, so entries get fresh metadata while
            // their bytes are copied unchanged.
            out.putNextEntry(new ZipEntry(entry.getName()));
            out.write(in.getInputStream(entry).readAllBytes());
        }
        // This one-byte entry, absent from the signed package, is the change the verifier has to
        // refuse.
        out.putNextEntry(new ZipEntry("other.apk"));
        out.write(1);
        out.close();
        in.close();
        assertFalse(new SignedZipVerifier().verifyZip(changed.getPath(), context.getAssets().open("retail.x509")));
    }
}
