// Stand-in for the AOSP vCard library (not served by any registry): turns each parsed vCard into a VCardEntry
// of contacts data rows (N, FN, TEL, EMAIL, ADR, ORG, TITLE, NOTE, PHOTO) and hands it to the handlers.
package com.android.vcard;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.List;

public class VCardEntryConstructor implements VCardInterpreter {
    /** vCard 2.1 data: only "\;" is an escape. */
    public static final int TYPE_V21 = 0;
    /** vCard 3.0 data: "\\", "\;", "\," and "\n" are escapes. */
    public static final int TYPE_V30 = 1;

    private final int type;
    private final List<VCardEntryHandler> handlers = new ArrayList<VCardEntryHandler>();
    private VCardEntry entry;
    private ContentValues name;
    private ContentValues organization;

    /**
     * Only the vCard type is taken; the AOSP constructor can also take an Account for the entries,
     * and with nothing to pass one here every contact built from this class carries no account.
     */
    public VCardEntryConstructor(int type) {
        this.type = type;
    }

    public void addEntryHandler(VCardEntryHandler handler) {
        handlers.add(handler);
    }

    @Override
    public void onEntryStarted() {
        entry = new VCardEntry();
        name = null;
        organization = null;
    }

    @Override
    public void onEntryEnded() {
        if (entry != null && !entry.getDataRows().isEmpty()) {
            for (VCardEntryHandler handler : handlers) {
                handler.onEntryCreated(entry);
            }
        }
        entry = null;
    }

    @Override
    public void onPropertyCreated(VCardProperty property) {
        if (entry == null) {
            return;
        }
        String propertyName = property.getName();
        List<String> parts = split(property.getValue());
        String text = join(parts);
        // Only the properties in this chain are kept and any other is dropped, whereas the AOSP
        // VCardEntry also keeps properties such as NICKNAME, URL and BDAY.
        if (propertyName.equals("N")) {
            if (name == null) {
                name = row(StructuredName.CONTENT_ITEM_TYPE);
            }
            put(name, StructuredName.FAMILY_NAME, parts, 0);
            put(name, StructuredName.GIVEN_NAME, parts, 1);
            put(name, StructuredName.MIDDLE_NAME, parts, 2);
            put(name, StructuredName.PREFIX, parts, 3);
            put(name, StructuredName.SUFFIX, parts, 4);
        } else if (propertyName.equals("FN") && text.length() > 0) {
            if (name == null) {
                name = row(StructuredName.CONTENT_ITEM_TYPE);
            }
            name.put(StructuredName.DISPLAY_NAME, text);
        } else if (propertyName.equals("TEL") && text.length() > 0) {
            ContentValues phone = typedRow(Phone.CONTENT_ITEM_TYPE, property, phoneType(property));
            phone.put(Phone.NUMBER, text);
        } else if (propertyName.equals("EMAIL") && text.length() > 0) {
            int emailType = property.hasType("HOME") ? Email.TYPE_HOME
                    : property.hasType("WORK") ? Email.TYPE_WORK
                    : property.hasType("CELL") ? Email.TYPE_MOBILE : Email.TYPE_OTHER;
            typedRow(Email.CONTENT_ITEM_TYPE, property, emailType).put(Email.ADDRESS, text);
        } else if (propertyName.equals("ADR") && text.replace(";", "").length() > 0) {
            int postalType = property.hasType("HOME") ? StructuredPostal.TYPE_HOME
                    : property.hasType("WORK") ? StructuredPostal.TYPE_WORK : StructuredPostal.TYPE_OTHER;
            ContentValues postal = typedRow(StructuredPostal.CONTENT_ITEM_TYPE, property, postalType);
            // post office box; extended address; street; locality; region; postal code; country
            put(postal, StructuredPostal.POBOX, parts, 0);
            String street = (part(parts, 2) + " " + part(parts, 1)).trim();
            if (street.length() > 0) {
                postal.put(StructuredPostal.STREET, street);
            }
            put(postal, StructuredPostal.CITY, parts, 3);
            put(postal, StructuredPostal.REGION, parts, 4);
            put(postal, StructuredPostal.POSTCODE, parts, 5);
            put(postal, StructuredPostal.COUNTRY, parts, 6);
        } else if (propertyName.equals("ORG") && text.replace(";", "").length() > 0) {
            put(organization(), Organization.COMPANY, parts, 0);
            if (parts.size() > 1) {
                organization.put(Organization.DEPARTMENT, join(parts.subList(1, parts.size())).replace(';', ' ').trim());
            }
        } else if (propertyName.equals("TITLE") && text.length() > 0) {
            organization().put(Organization.TITLE, text);
        } else if (propertyName.equals("NOTE") && text.length() > 0) {
            row(Note.CONTENT_ITEM_TYPE).put(Note.NOTE, text);
        } else if (propertyName.equals("PHOTO") && property.getBytes() != null) {
            row(Photo.CONTENT_ITEM_TYPE).put(Photo.PHOTO, property.getBytes());
        }
    }

    /**
     * Only these standard TYPE values are mapped and any other label gives TYPE_OTHER, whereas the
     * AOSP library keeps an unknown label as a custom phone type.
     */
    private static int phoneType(VCardProperty property) {
        boolean fax = property.hasType("FAX");
        if (property.hasType("CELL")) {
            return Phone.TYPE_MOBILE;
        } else if (property.hasType("PAGER")) {
            return Phone.TYPE_PAGER;
        } else if (property.hasType("HOME")) {
            return fax ? Phone.TYPE_FAX_HOME : Phone.TYPE_HOME;
        } else if (property.hasType("WORK")) {
            return fax ? Phone.TYPE_FAX_WORK : Phone.TYPE_WORK;
        } else if (fax) {
            return Phone.TYPE_OTHER_FAX;
        } else if (property.hasType("MAIN")) {
            return Phone.TYPE_MAIN;
        }
        return Phone.TYPE_OTHER;
    }

    private ContentValues organization() {
        if (organization == null) {
            organization = typedRowOf(Organization.CONTENT_ITEM_TYPE, Organization.TYPE_WORK);
        }
        return organization;
    }

    private ContentValues row(String mimeType) {
        ContentValues values = new ContentValues();
        values.put(Data.MIMETYPE, mimeType);
        entry.getDataRows().add(values);
        return values;
    }

    private ContentValues typedRowOf(String mimeType, int kind) {
        ContentValues values = row(mimeType);
        values.put(Data.DATA2, kind); // the TYPE column of every typed data kind
        return values;
    }

    private ContentValues typedRow(String mimeType, VCardProperty property, int kind) {
        ContentValues values = typedRowOf(mimeType, kind);
        if (property.hasType("PREF")) {
            values.put(Data.IS_PRIMARY, 1);
        }
        return values;
    }

    private static String part(List<String> parts, int index) {
        return index < parts.size() ? parts.get(index).trim() : "";
    }

    private static void put(ContentValues values, String column, List<String> parts, int index) {
        String value = part(parts, index);
        if (value.length() > 0) {
            values.put(column, value);
        }
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                sb.append(';');
            }
            sb.append(parts.get(i));
        }
        return sb.toString().trim();
    }

    /** Splits a value at unescaped ';' and unescapes each part as this type writes it. */
    private List<String> split(String value) {
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                if (next == ';') {
                    current.append(';');
                } else if (type == TYPE_V30 && (next == '\\' || next == ',')) {
                    current.append(next);
                } else if (type == TYPE_V30 && (next == 'n' || next == 'N')) {
                    current.append('\n');
                } else {
                    current.append(c).append(next);
                }
            } else if (c == ';') {
                parts.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        parts.add(current.toString());
        return parts;
    }
}
