// Stand-in for the AOSP vCard library (not served by any registry): one contact, as the contacts provider's
// data rows (ContactsContract.Data columns, MIMETYPE included).
package com.android.vcard;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

public class VCardEntry {
    private final List<ContentValues> dataRows = new ArrayList<ContentValues>();

    public List<ContentValues> getDataRows() {
        return dataRows;
    }
}
