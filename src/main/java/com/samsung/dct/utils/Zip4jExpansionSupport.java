package com.samsung.dct.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Vector;

/**
 * Static helpers that find a package's main and patch .obb expansion files and open them together
 * as one Zip4jResourceFile.
 */
public class Zip4jExpansionSupport {
    public enum ExpansionFileFilter{
        PATCH_ONLY, MAIN_ONLY, ANY
    }

        /**
         * Not instantiable; every member is static.
         */
        private Zip4jExpansionSupport() {}
    
        /**
         * 
         * Function to get the full path and file name of APK expansion file(s).
         * 
         * @param context - An instance of the application Context.
         * @param mainVersion - The main version of the application. 
         * @param patchVersion - The patch version of the application.
         * @return A String[] that contains the full path and file name of APK expansion file(s).
         */
        public static String[] getAPKExpansionFilePaths(Context context, int mainVersion, int patchVersion, ExpansionFileFilter filter) 
        {   
                String pkgName = context.getPackageName() ;
                Vector<String>  ret = new Vector<String>() ;

                // When shared storage is not mounted, the result is an empty array, never null.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
                {
                    // Build the full path to the app's expansion files
                    File root = Environment.getExternalStorageDirectory() ;
                    // For package com.example.app this is <storage
                    // root>/Android/obb/com.example.app.
                    File expPath = new File(root.toString() + "/Android/obb/" + pkgName);

                    // Check that expansion file path exists
                    if (expPath.exists()) 
                    {
                        // The main file is only looked up for a positive version and is skipped
                        // under PATCH_ONLY. With mainVersion 3 the name is main.3.<package>.obb.
                        if (mainVersion > 0 && !filter.equals(ExpansionFileFilter.PATCH_ONLY)) 
                        {
                                String strMainPath = expPath + File.separator + "main." +
                                                mainVersion + "." + pkgName + ".obb" ;
                                File main = new File(strMainPath) ;
                                if (main.isFile()) 
                                {
                                        ret.add(strMainPath) ;
                                }
                        }
                        // The patch version is not range-checked, so patchVersion 0 looks for
                        // patch.0.<package>.obb.
                        if (!filter.equals(ExpansionFileFilter.MAIN_ONLY))
                        {
                                String strPatchPath = expPath + File.separator + "patch." +
                                                 patchVersion + "." + pkgName + ".obb" ;
                                File patch = new File(strPatchPath) ;
                                if (patch.exists() && patch.isFile()) 
                                {
                                        ret.add(strPatchPath) ;
                                }
                        }
                    }
                }
                
                // The main path, when present, always comes before the patch path.
                // getResourceZipFile opens the first path as the base and the rest as patches.
                String[] expansionPaths = new String[ret.size()];
                ret.toArray(expansionPaths) ;
                return expansionPaths ;
        }

        /**
         * 
         * Function to get a ZipResourceFile representing the APK expansion file(s).
         * 
         * @param paths - ZIP file pathes
         */
        public static Zip4jResourceFile getResourceZipFile(String paths[]) 
        { 
                Zip4jResourceFile resourceFile = null ;
                // An empty array yields null. Later paths are added as patches, so their entries
                // replace same-named entries from earlier files.
                for (String path : paths) 
                {
                        if (resourceFile == null) 
                        {
                                resourceFile = new Zip4jResourceFile(path) ;
                        }
                        else
                        {
                                resourceFile.addPatchFile(path) ;
                        }
                }
                return resourceFile ;
        }

        /**
         * 
         * Function to get a ZipResourceFile representing the APK expansion file(s).
         * 
         * @param context - An instance of the application Context.
         * @param mainVersion  - The main version of the application. 
         * @param patchVersion - The patch version of the application.
         * @return A ZipResourceFile representing the APK expansion file.
         */
        public static Zip4jResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion, ExpansionFileFilter filter) 
        {
                // Returns null when no expansion file was found.
                String paths[] = getAPKExpansionFilePaths(context, mainVersion, patchVersion, filter) ;
                return getResourceZipFile(paths) ;
        }
}
