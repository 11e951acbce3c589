// Stand-in for the AOSP vCard library (not served by any registry): reads vCard text line by line and hands
// each entry's properties to the interpreters. Subclasses name the VERSION they accept.
package com.android.vcard;

import android.util.Base64;

import com.android.vcard.exception.VCardException;
import com.android.vcard.exception.VCardNestedException;
import com.android.vcard.exception.VCardVersionException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class VCardParser {
    private final String version;
    private final List<VCardInterpreter> interpreters = new ArrayList<VCardInterpreter>();

    protected VCardParser(String version) {
        this.version = version;
    }

    public void addInterpreter(VCardInterpreter interpreter) {
        interpreters.add(interpreter);
    }

    /**
     * Reads the stream as ISO-8859-1 so every byte survives; each value is then decoded with its
     * CHARSET (UTF-8 when none is given).
     */
    public void parse(InputStream is) throws IOException, VCardException {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1));
        for (String line; (line = reader.readLine()) != null; ) {
            lines.add(line);
        }
        boolean inEntry = false;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            int colon = findColon(line);
            if (colon < 0) {
                continue;
            }
            String[] head = line.substring(0, colon).split(";");
            String name = head[0].trim().toUpperCase(Locale.US);
            name = name.substring(name.lastIndexOf('.') + 1);
            Map<String, List<String>> params = parseParams(head);
            String encoding = first(params, "ENCODING");
            StringBuilder value = new StringBuilder(line.substring(colon + 1));
            if ("QUOTED-PRINTABLE".equalsIgnoreCase(encoding)) {
                // A trailing '=' is a soft line break: the value goes on in the next line.
                while (value.length() > 0 && value.charAt(value.length() - 1) == '=' && i + 1 < lines.size()) {
                    value.setLength(value.length() - 1);
                    value.append(lines.get(++i));
                }
            } else {
                // A line starting with a space or tab continues the previous one.
                while (i + 1 < lines.size() && isFolded(lines.get(i + 1))) {
                    value.append(lines.get(++i).substring(1));
                }
            }
            String text = value.toString();

            if (name.equals("BEGIN") && text.trim().equalsIgnoreCase("VCARD")) {
                if (inEntry) {
                    throw new VCardNestedException("BEGIN:VCARD inside a vCard at line " + (i + 1));
                }
                inEntry = true;
                // Only the start and end of each entry and its properties reach the interpreters;
                // the AOSP parser also tells each interpreter when the whole parse starts and
                // ends.
                for (VCardInterpreter interpreter : interpreters) {
                    interpreter.onEntryStarted();
                }
            } else if (name.equals("END") && text.trim().equalsIgnoreCase("VCARD")) {
                if (inEntry) {
                    inEntry = false;
                    for (VCardInterpreter interpreter : interpreters) {
                        interpreter.onEntryEnded();
                    }
                }
            } else if (inEntry) {
                if (name.equals("VERSION") && !text.trim().equals(version)) {
                    throw new VCardVersionException("VERSION " + text.trim() + " is not " + version);
                }
                VCardProperty property = decode(name, params, encoding, text);
                for (VCardInterpreter interpreter : interpreters) {
                    interpreter.onPropertyCreated(property);
                }
            }
        }
    }

    private static boolean isFolded(String line) {
        return line.length() > 0 && (line.charAt(0) == ' ' || line.charAt(0) == '\t');
    }

    /** The first ':' outside a quoted parameter value. */
    private static int findColon(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ':' && !quoted) {
                return i;
            }
        }
        return -1;
    }

    /** KEY=a,b parameters; a bare parameter (vCard 2.1, e.g. TEL;CELL) is a TYPE. */
    private static Map<String, List<String>> parseParams(String[] head) {
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        for (int i = 1; i < head.length; i++) {
            String param = head[i].trim();
            int eq = param.indexOf('=');
            String key = eq < 0 ? "TYPE" : param.substring(0, eq).trim().toUpperCase(Locale.US);
            List<String> values = params.get(key);
            if (values == null) {
                values = new ArrayList<String>();
                params.put(key, values);
            }
            for (String v : param.substring(eq + 1).split(",")) {
                values.add(v.replace("\"", "").trim());
            }
        }
        return params;
    }

    private static String first(Map<String, List<String>> params, String key) {
        List<String> values = params.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static VCardProperty decode(String name, Map<String, List<String>> params, String encoding, String text) {
        String charsetName = first(params, "CHARSET");
        Charset charset = StandardCharsets.UTF_8;
        if (charsetName != null && Charset.isSupported(charsetName)) {
            charset = Charset.forName(charsetName);
        }
        if ("BASE64".equalsIgnoreCase(encoding) || "B".equalsIgnoreCase(encoding)) {
            byte[] bytes = Base64.decode(text.replaceAll("\\s", ""), Base64.DEFAULT);
            return new VCardProperty(name, params, text, bytes);
        }
        byte[] raw = text.getBytes(StandardCharsets.ISO_8859_1);
        if ("QUOTED-PRINTABLE".equalsIgnoreCase(encoding)) {
            raw = decodeQuotedPrintable(raw);
        }
        return new VCardProperty(name, params, new String(raw, charset), null);
    }

    private static byte[] decodeQuotedPrintable(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i++) {
            if (in[i] == '=' && i + 2 < in.length
                    && Character.digit(in[i + 1], 16) >= 0 && Character.digit(in[i + 2], 16) >= 0) {
                out.write(Character.digit(in[i + 1], 16) * 16 + Character.digit(in[i + 2], 16));
                i += 2;
            } else {
                out.write(in[i]);
            }
        }
        return out.toByteArray();
    }
}
