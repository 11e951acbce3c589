// Stand-in for the AOSP vCard library (not served by any registry): receives each entry VCardEntryConstructor builds.
package com.android.vcard;

public interface VCardEntryHandler {
    void onEntryCreated(VCardEntry entry);
}
