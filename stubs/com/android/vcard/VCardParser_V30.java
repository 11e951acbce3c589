// Stand-in for the AOSP vCard library (not served by any registry): parser for vCard 3.0 data.
package com.android.vcard;

public class VCardParser_V30 extends VCardParser {
    public VCardParser_V30() {
        super("3.0");
    }
}
