/*
 * Merges the entries of one or more zip4j archives into a single index that maps each entry name
 * to the archive that supplies it. Archives added later through addPatchFile take over any entry
 * name they share with earlier ones. A password is pushed to every archive opened so far, and
 * checkPassword tests a candidate by reading the smallest non-empty entry to its end. Entries
 * inside "optional/" folders are hidden by getAllEntriesWithOptional unless they fall under the
 * folder chosen through setOptionalDir.
 */
package com.samsung.dct.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

/**
 * This class is used to provide access to a Zip4j ZIP resource file(s).
 */
public class Zip4jResourceFile
{
        /**
         * Insertion order keeps entry listings in the order names were first seen; when a later
         * archive repeats a name, the value is replaced but the name keeps its original position.
         */
        private Map<String, ZipFile> zipFileByEntry = new LinkedHashMap<String, ZipFile>() ;
        /**
         * Holds every archive that was constructed successfully, in the order it was added;
         * isEcrypted inspects only the first one.
         */
        private List<ZipFile> zipFiles = new ArrayList<ZipFile>() ;
        private String password = null ;
        /**
         * Matched against lower-cased entry names, so "Optional/" or "OPTIONAL/" in an archive are
         * found as well.
         */
        private static final String OPTIONAL_DIR_NAME = "optional" + File.separator ; 
        /**
         * Name of the single optional subfolder whose entries getAllEntriesWithOptional keeps;
         * while it is null, every optional entry is left out.
         */
        private String optionalDir = null ;
        public Zip4jResourceFile(String pathToZip) 
        {
                this.zipFileByEntry = new LinkedHashMap<String, ZipFile>() ;
                this.zipFiles = new ArrayList<ZipFile>() ;
                // A path that fails to open is only logged, which leaves the object with no
                // archives and an empty index.
                addPatchFile(pathToZip) ;
                if (this.password != null)
                {
                        setPassword(this.password) ;
                }
        }
        public void setOptionalDir(String models)
        {
            this.optionalDir = models ;
        }
        public void setPassword(String password)
        {
                this.password = password ;
                
                // Reaches only archives that are already added; addPatchFile does not apply the
                // stored password to archives it opens later.
                for (ZipFile zipFile : zipFiles) 
                {
                    try
                    {
                            zipFile.setPassword(password) ;
                    }
                    catch (ZipException e)
                    {
                            // A failure on one archive is logged and the loop goes on with the
                            // rest.
                            Log.e("RetailMode.ZipResourceFile", "set password failure!! ", e) ;
                    }
    }
        }

        
    public void addPatchFile(String path)
    {
        try
        {
                ZipFile zipFile = new ZipFile(path) ;
                // The archive is recorded before its headers are listed, so if listing throws, the
                // archive still receives passwords but contributes no entries.
                zipFiles.add(zipFile) ;
                @SuppressWarnings("unchecked")
                List<FileHeader> entriesList = zipFile.getFileHeaders() ;
                for (FileHeader entry : entriesList) 
                {
                        zipFileByEntry.put(entry.getFileName(), zipFile) ;
                }
        }
        catch (ZipException e)
        {
                if (e != null)
                {
                        Log.e("RetailMode.ZipResourceFile", "cannot open Zip File!! " + path + " - " + e.getMessage(), e) ;
                }
        }
    }
        
        /**
         * 
         * @param name the path of the zip entry, e.g. /assets/countries/acb.dfw.
         * @return An input stream for the contents of the entry, or null if it cannot be opened.
         */
        public InputStream getInputStream(String name) 
        {
                // The lookup needs the exact header name, so case and separators must match what
                // the archive stores.
                ZipFile zipFile = zipFileByEntry.get(name) ;
                if (zipFile == null)
                {
                        return null ;
                }
                // The result is null both when the name is not indexed and when zip4j cannot open
                // the entry.
                ZipInputStream  is = null;
            try
            {
                is = zipFile.getInputStream(zipFile.getFileHeader(name));
            }
            catch (ZipException e)
            {
                    Log.e("RetailMode.ZipResourceFile", "cannot find path in Zip File!! " + name + " - " + e.getMessage(), e) ;
            }
                return is ;
        }

    /**
     * Judges the whole set by the first archive; it returns false when there are no archives or
     * when the check throws.
     */
    public boolean isEcrypted()
    {
        boolean ret = false ;
        try
        {
                if (zipFiles.size() > 0 && zipFiles.get(0).isEncrypted())
                {
                        ret = true ;
                }
        }
        catch (ZipException e)
        {
                Log.e("RetailMode.ZipResourceFile", "cannot open Zip File!! ", e) ;
        }
        return ret ;
    }
        public boolean checkPassword(String password)
        {
                boolean ret = false ;
                InputStream in = null ;
                // Only an encrypted set with a non-empty candidate is tested; otherwise the result
                // is false and the stored password is left unchanged.
                if (isEcrypted() && password != null && !password.isEmpty())
                {
                        // The candidate is stored and applied to all archives before the test, and
                        // it stays set even if the test fails.
                        if (password != null) this.setPassword(password) ;
                        // Starting at Long.MAX_VALUE lets the first non-empty file become the
                        // candidate; the loop keeps the smallest one. Example: file entries of 10,
                        // 0 and 4 bytes select the 4-byte entry, and the 0-byte entry is never
                        // chosen.
                        long size = Long.MAX_VALUE ;
                        String fileToRead = null ;
                        List<String> entryList = this.getAllEntries() ;
                        for (String path : entryList)
                        {
                                // Names ending in the separator are directory headers and have no
                                // content to read.
                                if (!path.endsWith(File.separator)) 
                                {
                                        ZipFile zipFile = zipFileByEntry.get(path) ;
                                        long itemSize = 0 ;
                                        FileHeader fileHeader = null ;
                                        try
                                        {
                                                fileHeader = zipFile.getFileHeader(path) ;
                                        }
                                        catch (ZipException e)
                                        {
                                                Log.e("RetailMode.ZipResourceFile", "Zip File : cannot file header!! ", e) ;
                                                // A header lookup failure on any file ends the whole
                                                // check with false.
                                                return false ;
                                        }
                                        
                                        if (fileHeader != null)
                                        {
                                                itemSize = fileHeader.getUncompressedSize() ;
                                        }
                                        if (itemSize > 0 && itemSize < size)
                                        {
                                                size = itemSize ;
                                                fileToRead = path ;
                                        }
                                }
                        }
                
                        // If every file entry is empty, nothing is read and the result stays
                        // false.
                        if (fileToRead != null) 
                        {
                                try
                                {
                                        byte[] buf = new byte[4096];
                                        in = this.getInputStream(fileToRead);
                                        // the entry could not be opened, e.g. because the password is wrong
                                        if (in == null)
                                        {
                                                return false ;
                                        }
                                        int len ;
                                        // Reads the whole entry; zip4j reports a wrong password
                                        // as an IOException (a CRC error) when the stream is closed.
                                        while ((len = in.read(buf, 0, buf.length)) != -1) 
                                        {
                                                size += len ;
                                        }
                                        in.close() ;
                                        // Reaching this point means the read and the close
                                        // finished without an IOException, which is taken to mean
                                        // the password is right.
                                        ret = true ;
                                }
                                catch (IOException e)
                                {
                                        Log.e("RetailMode.ZipResourceFile", "Zip File : wrong password (IO)!! ", e) ;
                                        ret = false ;
                                }
                                finally
                                {
                                        if (in != null)
                                        {
                                            try
                                            {
                                                    in.close() ;
                                            }
                                            catch (IOException e)
                                            {
                                                    Log.e("RetailMode.ZipResourceFile",e.getMessage(), e) ;
                                            }
                                        }
                                }
                        }
                }
                return ret ;
        }
        /**
         * Collects the distinct folder names found directly after each "optional/" marker, in
         * first-seen order, keeping the entry's own case. Example: "assets/Optional/US/a.mp4"
         * gives i=7 and l=9, so the text after the marker is "US/a.mp4"; with f=2 the result is
         * "US". An entry with no separator after the folder name, such as "optional/x", adds
         * nothing.
         */
        public List<String> getOptinalDirs()
        {
                List<String> entries = getAllEntries() ;
                List<String> optinalDirs = new ArrayList<String>() ;
                int l = OPTIONAL_DIR_NAME.length() ;
                for(String e : entries)
                {
                    String lower = e.toLowerCase() ;
                    int i = lower.indexOf(OPTIONAL_DIR_NAME) ;
                    if (i >= 0 && lower.length() > (i + l))
                    {
                        int f = lower.substring(i + l).indexOf(File.separator) ;
                        if (f > 0)
                        {
                            String dir = e.substring(i + l, i + l + f) ;
                            if (!optinalDirs.contains(dir))
                            {
                                optinalDirs.add(dir) ;
                            }
                        }
                    }
                }
                return optinalDirs ;
        }
        /**
         * Keeps every entry outside an optional folder, plus the optional entries whose
         * lower-cased name contains "optional/" followed by the chosen name. Because this is a
         * substring test, choosing "us" also keeps entries under "optional/usa/".
         */
        public List<String> getAllEntriesWithOptional()
        {
                List<String> entryList = new ArrayList<String>() ;
                // When optionalDir is null this builds the text "optional/null", but the null
                // check inside the loop stops it from matching anything.
                String optionalPath = OPTIONAL_DIR_NAME + optionalDir ;
                optionalPath = optionalPath.toLowerCase() ;
                for (String path : zipFileByEntry.keySet()) 
                {
                    if (path.toLowerCase().contains(OPTIONAL_DIR_NAME))
                    {
                        if (optionalDir != null && path.toLowerCase().contains(optionalPath))
                        {
                            entryList.add(path) ;
                        }
                    }
                    else
                    {
                        entryList.add(path) ;
                    }
                }
                return entryList ;
        }
        public List<String> getAllEntries()
        {
                // Returns a new list on each call, so callers can change it without touching the
                // index.
                List<String> entryList = new ArrayList<String>(zipFileByEntry.keySet()) ;
                return entryList ;
        }
}
