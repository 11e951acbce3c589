// Stand-in for the AOSP vCard library (not served by any registry): parser for vCard 2.1 data.
package com.android.vcard;

public class VCardParser_V21 extends VCardParser {
    public VCardParser_V21() {
        super("2.1");
    }
}
