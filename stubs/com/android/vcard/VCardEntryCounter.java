// Stand-in for the AOSP vCard library (not served by any registry): counts the entries a parser reads.
package com.android.vcard;

public class VCardEntryCounter implements VCardInterpreter {
    private int count;

    public int getCount() {
        return count;
    }

    @Override
    public void onEntryStarted() {
    }

    @Override
    public void onEntryEnded() {
        count++;
    }

    @Override
    public void onPropertyCreated(VCardProperty property) {
    }
}
