// Stand-in for the AOSP vCard library (not served by any registry): the data's VERSION is not the parser's.
package com.android.vcard.exception;

public class VCardVersionException extends VCardException {
    public VCardVersionException(String message) {
        super(message);
    }
}
