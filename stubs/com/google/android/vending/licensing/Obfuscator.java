// Stand-in for the licensing library (its server can't be had): hides the values a Policy stores.
package com.google.android.vending.licensing;

public interface Obfuscator {
    String obfuscate(String original, String key);

    /** @return the original, or null if the data was not obfuscated here under this key */
    String unobfuscate(String obfuscated, String key);
}
