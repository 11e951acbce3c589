/*
 * Reads the first line of the factorymode file under the EFS root and reports whether factory mode
 * is on. The root comes from the sta.efs.path system property and defaults to /efs. The match is
 * ON in any letter case, after trimming surrounding whitespace.
 */
package com.samsung.dct.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SystemConfig {

    
    private static final String TAG = SystemConfig.class.getSimpleName();
    /**
     * read file and check factory mode
     * /efs/FactoryApp/factorymode
     * @return true if factory mode is on
     */
    public static boolean isFactoryUserMode(){
        BufferedReader bufferedReader = null;
        // Stays empty when the file is missing, unreadable or empty, so any failure yields false
        // instead of throwing.
        String factoryMode = "";
        try{
            bufferedReader = new BufferedReader(new FileReader(System.getProperty("sta.efs.path", "/efs") + "/FactoryApp/factorymode"));
            String mode = bufferedReader.readLine();
            if(mode != null){
                factoryMode = mode.trim();
            }
        }
        catch(IOException e){
            Log.e(TAG, e.getMessage(), e);
        }
        finally{
            if(bufferedReader != null){
                try {
                    bufferedReader.close();
                }
                catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
        Log.e("factoryMode", "factoryMode "+factoryMode);
        // Constant-first comparison, so an empty value simply returns false; for example " on " is
        // trimmed to "on" and counts as true.
        return "ON".equalsIgnoreCase(factoryMode);
    }
}
