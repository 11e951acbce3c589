// Stand-in for the AOSP vCard library (not served by any registry): writes each entry to the contacts provider
// as one raw contact (no account) with its data rows, in one batch per entry.
package com.android.vcard;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import java.util.ArrayList;

public class VCardEntryCommitter implements VCardEntryHandler {
    private static final String LOG_TAG = "VCardEntryCommitter";
    private final ContentResolver resolver;

    public VCardEntryCommitter(ContentResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void onEntryCreated(VCardEntry entry) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build());
        for (ContentValues row : entry.getDataRows()) {
            operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValues(row)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .build());
        }
        try {
            // Each entry is applied at once as its own batch, whereas the AOSP committer gathers
            // the operations of several entries before applying them in one call.
            resolver.applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (RemoteException e) {
            Log.e(LOG_TAG, "contact not saved", e);
        } catch (OperationApplicationException e) {
            Log.e(LOG_TAG, "contact not saved", e);
        }
    }
}
