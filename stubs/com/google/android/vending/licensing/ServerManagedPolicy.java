// Stand-in for the licensing library (its server can't be had): keeps the server's last answer, obfuscated,
// in the app's preferences, and allows access only while that answer is LICENSED.
package com.google.android.vending.licensing;

import android.content.Context;
import android.content.SharedPreferences;

public class ServerManagedPolicy implements Policy {
    private static final String PREFS = "licensing_policy";
    private static final String KEY_LAST_RESPONSE = "lastResponse";

    private final SharedPreferences preferences;
    private final Obfuscator obfuscator;

    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
        this.preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.obfuscator = obfuscator;
    }

    @Override
    public void processServerResponse(int response) {
        preferences.edit()
                .putString(KEY_LAST_RESPONSE, obfuscator.obfuscate(Integer.toString(response), KEY_LAST_RESPONSE))
                .commit();
    }

    @Override
    public boolean allowAccess() {
        String last = obfuscator.unobfuscate(preferences.getString(KEY_LAST_RESPONSE, null), KEY_LAST_RESPONSE);
        return Integer.toString(LICENSED).equals(last);
    }
}
