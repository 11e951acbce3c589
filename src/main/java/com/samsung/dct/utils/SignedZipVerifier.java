/*
 * Checks that a signed zip archive is intact and signed with one given X.509 certificate.
 * verifyZip parses the certificate, opens the archive with JAR verification on, and reads each
 * entry in full so its code signers become available. It rejects unsigned ordinary entries,
 * signers whose certificate path lacks the given certificate, and signature files whose base names
 * differ. During the scan, extractSignatureBaseName stores the signature file and block base names
 * in instance fields, and verifyZip later requires both to be set. Last, the archive's entries are
 * matched against the manifest's per-entry sections to find removed or added files.
 */
package com.samsung.dct.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.CodeSigner;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class SignedZipVerifier {

    /**
     * Uppercased base name of a META-INF .SF file, set only by extractSignatureBaseName and
     * checked after the entry scan.
     */
    private String sfBaseName;
    /**
     * Uppercased base name of a META-INF .DSA or .RSA signature block, set the same way.
     */
    private String blockBaseName;
    
    /**
     * Returns the uppercased name without extension for an entry directly inside META-INF ending
     * in .SF, .DSA or .RSA, and null otherwise; for example "META-INF/cert.rsa" gives "CERT" and
     * also stores it in blockBaseName.
     */
    private String extractSignatureBaseName(String filename) {
        String baseName = null;
        File file = new File(filename);
        
        // Top-level entries such as "a.txt" have no parent and are never treated as signature
        // files.
        if (file.getParent() == null) {
            return baseName;
        }
        
        // Only direct children of META-INF match, so "META-INF/x/CERT.SF" is ignored because its
        // parent is "META-INF/x".
        if (file.getParent().equals("META-INF")) {
            filename = file.getName();
            // Uppercasing makes both the extension test and the later base-name comparison
            // case-insensitive.
            filename = filename.toUpperCase();
            
            if (filename.endsWith(".SF")) {            
                baseName = filename.substring(0, filename.lastIndexOf('.'));
                this.sfBaseName = baseName;
            } else if (filename.endsWith(".DSA") || filename.endsWith(".RSA")) {
                baseName = filename.substring(0, filename.lastIndexOf('.'));
                this.blockBaseName = baseName;
            }
        }
        
        return baseName;
    }
    
    /**
     * Each failure is logged and returns false rather than throwing, and the finally block closes
     * the archive on every path, including the early returns.
     */
    public boolean verifyZip(String zipPath, InputStream localCrt) {
        Certificate localCertificate;
        
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            localCertificate = certFactory.generateCertificate(localCrt);
        } catch (CertificateException e) {
            // With a null certificate, no signer's certificate list contains it, so the first
            // signed entry makes verification fail.
            localCertificate = null;
            Log.e("SingedZipVerifier", "can not find local cert!", e);
        }
        
        JarFile jarFile = null;
        boolean isSameFile = false;
        
        try {
            // The second argument turns on signature verification, which JarFile applies as each
            // entry's stream is read.
            jarFile = new JarFile(zipPath, true);
            
            Vector<JarEntry> zipEntries = new Vector<JarEntry>();
            byte[] readBuffer = new byte[8192];
            InputStream is = null;
            String baseName = null;
            String tmpBaseName = null;
            
            Enumeration<?> entries = jarFile.entries();
            
            while (entries.hasMoreElements()) {
                JarEntry jarEntry = (JarEntry) entries.nextElement();
                String currentEntryName = jarEntry.getName();
                tmpBaseName = extractSignatureBaseName(currentEntryName);
                
                // The first signature base name found is kept and carried past ordinary entries,
                // so CERT.SF followed later by KEY.RSA returns false.
                if (baseName != null) {
                    if (tmpBaseName != null && !baseName.equals(tmpBaseName)) {
                        Log.i("SingedZipVerifier", "not same signature related file name (SF and Block)");
                        return false;
                    }
                    tmpBaseName = baseName;
                }
                
                // Every entry is collected, including directories and META-INF files, for the
                // manifest comparison below.
                zipEntries.addElement(jarEntry);
                
                try {
                    is = jarFile.getInputStream(jarEntry);
                    
                    while ((is.read(readBuffer, 0, readBuffer.length)) != -1) {
                        // just read until we
                        // get the whole file,
                        // this is necessary
                        // in order for the
                        // certificates to be
                        // available.
                    }
                    // Setting the reference to null after closing keeps the finally block from
                    // closing the same stream a second time.
                    if (is != null) {
                        is.close();
                        is = null;
                    }
                    
                    CodeSigner[] signers = jarEntry.getCodeSigners();
                    // Directories, the manifest and the signature files carry no signers, so only
                    // other entries count as unsigned.
                    if (signers == null && !jarEntry.isDirectory()
                            && !currentEntryName.equalsIgnoreCase(JarFile.MANIFEST_NAME)
                            && extractSignatureBaseName(currentEntryName) == null) {
                        Log.i("SingedZipVerifier", "unsigned entry: " + currentEntryName);
                        return false;
                    }
                    if (signers != null) {
                        for (CodeSigner signerFor : signers) {
                            // Each signer's certificate path must include the given certificate,
                            // compared with Certificate.equals.
                            List<? extends Certificate> signerCerts = signerFor.getSignerCertPath().getCertificates();
                            if (signerCerts != null && !signerCerts.contains(localCertificate)) {
                                return false;
                            }
                        }
                    }
                } catch (SecurityException se) {
                    // JarFile throws SecurityException during reading when an entry's digest or
                    // signature does not match.
                    Log.e("SingedZipVerifier", se.getMessage(), se);
                    return false;
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
                baseName = tmpBaseName;
            }

            // Both a signature file and a signature block must have appeared during the scan.
            if (sfBaseName == null || blockBaseName == null) {
                Log.i("SingedZipVerifier", "not exist SF or Block file");
                isSameFile = false;
                return isSameFile;
            }
            
            Manifest manifest = jarFile.getManifest();
            if (manifest != null) {
                // The key set is a live view, so removing names below also removes those sections
                // from this Manifest object.
                Set<String> mfEntries = manifest.getEntries().keySet();
                Iterator<JarEntry> tmpEntires = zipEntries.iterator();
                
                while (tmpEntires.hasNext()) {
                    JarEntry jarEntry = tmpEntires.next();
                    // After each removal from the Vector the iterator is rebuilt from the start,
                    // since continuing with the old one would throw
                    // ConcurrentModificationException.
                    if (jarEntry.isDirectory()) {
                        zipEntries.remove(jarEntry);
                        tmpEntires = zipEntries.iterator();
                    } else {
                        String currentEntryName = jarEntry.getName();
                        for (String entryInMF : mfEntries) {
                            if (currentEntryName.equals(entryInMF)) {
                                // Breaking right after the removal means the set is not iterated
                                // further after it changes; names that match leave both
                                // collections, so what remains is unmatched.
                                mfEntries.remove(entryInMF);
                                zipEntries.remove(jarEntry);
                                tmpEntires = zipEntries.iterator();
                                break;
                            }
                        }
                    }
                }
                // Only the manifest, signature file and signature block may remain unlisted
                if (!mfEntries.isEmpty()) {
                    Log.i("SingedZipVerifier", "File is deleted in zip.");
                    isSameFile = false;
                } else if (zipEntries.size() != 3) {
                    Log.i("SingedZipVerifier", "File is added in ZIP.");
                    isSameFile = false;
                } else {
                    isSameFile = true;
                }
            } else {
                isSameFile = false;
                Log.i("SingedZipVerifier", "not exist MANIFEST.MF");
            }
        } catch (NoSuchElementException nsee) {
            Log.e("SingedZipVerifier", "not exist MANIFEST.MF " + nsee.getMessage(), nsee);
            isSameFile = false;
        } catch (IOException ioe) {
            Log.e("SingedZipVerifier", "not exist MANIFEST.MF " + ioe.getMessage(), ioe);
            isSameFile = false;
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    Log.e("SingedZipVerifier", e.getMessage(), e);
                }
            }
        }
        
        return isSameFile;
    }
}
