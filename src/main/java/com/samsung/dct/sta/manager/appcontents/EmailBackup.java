/*
 * Hands an email database file to another component by broadcast. backup looks through this app's
 * requested permissions for one ending in "email.LiveDemoUnit", then uses that string both as the
 * intent action and as the permission a receiver must hold. The intent carries the file's absolute
 * path in "email_db_path". Nothing is sent when the file is absent or no such permission is found.
 */
package com.samsung.dct.sta.manager.appcontents;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.samsung.dct.utils.Log;

import java.io.File;

public class EmailBackup {
    public final static String EMAIL_DATA = "email";
    
    private EmailBackup() {
    }
    
    public final static void backup(final Context context, File backup) {
        String emailPermission = null;            
        if (backup != null && backup.exists()) {
            if ((emailPermission = findEmailPermission(context)) != null) {
                Log.d("EmailBackup", "sendBoradcast email : " + backup.getAbsolutePath());
                Intent i = new Intent(emailPermission);
                i.putExtra("email_db_path", backup.getAbsolutePath());
                context.sendBroadcast(i, emailPermission);                            
            }
        } else {
            // Also reached with a null backup, which is logged as "null".
            Log.w("EmailBackup", "email: " + backup +" doesn't exist");
        }        
    }
    
    private final static String findEmailPermission(final Context context) {
        String permission = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // The first matching permission wins.
            for (String p : packageInfo.requestedPermissions) {
                if (p.endsWith("email.LiveDemoUnit")) {
                    permission = p;
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("EmailBackup", "wrong context = " +context.getPackageName(),  e);
        }
        Log.d("EmailBackup","email permission: " + permission);
        return permission;
    }

}
