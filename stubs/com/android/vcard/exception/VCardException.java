// Stand-in for the AOSP vCard library (not served by any registry): a vCard could not be parsed.
package com.android.vcard.exception;

public class VCardException extends Exception {
    public VCardException(String message) {
        super(message);
    }

    public VCardException(String message, Throwable cause) {
        super(message, cause);
    }
}
