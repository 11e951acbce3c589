// Stand-in for the AOSP vCard library (not served by any registry): receives what a VCardParser reads.
package com.android.vcard;

public interface VCardInterpreter {
    /** BEGIN:VCARD was read. */
    void onEntryStarted();

    /** END:VCARD was read. */
    void onEntryEnded();

    /** One property line of the current entry, decoded. */
    void onPropertyCreated(VCardProperty property);
}
