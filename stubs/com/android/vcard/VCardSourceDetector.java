// Stand-in for the AOSP vCard library (not served by any registry): estimates how the data was written
// (its vCard version), which decides how VCardEntryConstructor unescapes the values.
package com.android.vcard;

public class VCardSourceDetector implements VCardInterpreter {
    private int type = VCardEntryConstructor.TYPE_V21;

    public int getEstimatedType() {
        return type;
    }

    @Override
    public void onEntryStarted() {
    }

    @Override
    public void onEntryEnded() {
    }

    @Override
    public void onPropertyCreated(VCardProperty property) {
        if (property.getName().equals("VERSION")) {
            type = property.getValue().trim().equals("3.0") ? VCardEntryConstructor.TYPE_V30 : VCardEntryConstructor.TYPE_V21;
        }
    }
}
