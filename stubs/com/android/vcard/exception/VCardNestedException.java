// Stand-in for the AOSP vCard library (not served by any registry): a vCard started inside another one.
package com.android.vcard.exception;

public class VCardNestedException extends VCardException {
    public VCardNestedException(String message) {
        super(message);
    }
}
