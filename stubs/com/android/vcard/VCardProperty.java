// Stand-in for the AOSP vCard library (not served by any registry): one property line of a vCard, decoded
// from its ENCODING/CHARSET but still escaped as the vCard version writes it.
package com.android.vcard;

import java.util.List;
import java.util.Map;

public class VCardProperty {
    private final String name;
    private final Map<String, List<String>> params;
    private final String value;
    private final byte[] bytes;

    VCardProperty(String name, Map<String, List<String>> params, String value, byte[] bytes) {
        this.name = name;
        this.params = params;
        this.value = value;
        this.bytes = bytes;
    }

    /** Upper-case name without its group, e.g. "TEL". */
    public String getName() {
        return name;
    }

    /** The value as text (escapes left in place). */
    public String getValue() {
        return value;
    }

    /** The decoded bytes of a BASE64 value, else null. */
    public byte[] getBytes() {
        return bytes;
    }

    /** True if TYPE (or a 2.1 bare parameter) holds the given type, ignoring case. */
    public boolean hasType(String type) {
        List<String> types = params.get("TYPE");
        if (types != null) {
            for (String t : types) {
                if (t.equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
