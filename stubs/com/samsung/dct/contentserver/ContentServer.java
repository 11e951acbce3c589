/*
 * Serves a small JSON API over HTTPS on the loopback address, with one handler dispatching each
 * request by path and method. A POST registration is checked against the store-code pattern and
 * the optional subsidiary folder and "stores" list, then kept in memory under a random session id.
 * The registration lookup, manifest and report calls read that id from the third path segment. The
 * manifest lists the registered folder's files with MD5, version, type and dates, and derives its
 * UUID from those hashes and dates. Downloads honour an open-ended byte Range and refuse paths
 * outside the content folder.
 */
package com.samsung.dct.contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the retail content server, on loopback over HTTPS with the key in
 * stubs/server/server.p12 (the certificate pinned by R.raw.grms). It serves the subsidiary list
 * (the sub-folders of the content folder), registrations (kept in memory, with their session ids),
 * renewals, the content manifest (the files of the registration's folder with their MD5), the
 * files themselves (with Range) and keeps the analytics reports PUT to it. A folder's optional file
 * "dates" dates its files: a line "FILENAME START END" (yyyy-MM-dd) serves that file with a start
 * and an end date.
 * Run: java ... com.samsung.dct.contentserver.ContentServer CONTENT_DIR [PORT]
 */
public class ContentServer implements HttpHandler {
    public static final String KEYSTORE = "stubs/server/server.p12";
    static final Pattern STORE_CODE = Pattern.compile("[A-Za-z0-9_-]{1,32}");

    final File contentDir;
    final HttpsServer server;
    /** sessionId → the registration request's fields. */
    public final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<String, Map<String, String>>();
    /** The analytics report bodies received, in order. */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    ContentServer(File contentDir, HttpsServer server) {
        this.contentDir = contentDir;
        this.server = server;
    }

    /** Starts the server on localhost; port 0 takes a free port. */
    public static ContentServer start(File contentDir, int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(KEYSTORE);
        try {
            keyStore.load(in, "changeit".toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        ContentServer contentServer = new ContentServer(contentDir, https);
        https.createContext("/", contentServer);
        https.start();
        return contentServer;
    }

    public static void main(String[] args) throws Exception {
        ContentServer s = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("server_base_url=" + s.getBaseUrl());
    }

    public String getBaseUrl() {
        return "https://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String[] parts = path.split("/");
            if (path.endsWith("/subsidiaries.json")) {
                List<String> names = new ArrayList<String>();
                for (File f : listed(contentDir)) {
                    if (f.isDirectory()) {
                        names.add(quote(f.getName()));
                    }
                }
                send(exchange, 200, "{\"subsidiaryCodes\":" + names + "}");
            } else if (path.startsWith("/v1/registration") && "POST".equals(method)) {
                register(exchange, fields(new String(read(exchange.getRequestBody()), "UTF-8")));
            } else if (path.startsWith("/v1/registration/") && "GET".equals(method)) {
                Map<String, String> registration = registrations.get(parts[3]);
                if (registration == null) {
                    error(exchange, 404, "Session not found", "40404");
                } else {
                    send(exchange, 200, registrationJson(parts[3], registration));
                }
            } else if (path.startsWith("/v1/manifest/")) {
                Map<String, String> registration = registrations.get(parts[3]);
                if (registration == null) {
                    error(exchange, 403, "Session expired", "40301");
                } else {
                    send(exchange, 200, manifest(registration.get("subsidiaryCode")));
                }
            } else if (path.startsWith("/v1/report/") && "PUT".equals(method)) {
                if (registrations.get(parts[3]) == null) {
                    error(exchange, 404, "Session not found", "40404");
                } else {
                    reports.add(new String(read(exchange.getRequestBody()), "UTF-8"));
                    send(exchange, 200, "{}");
                }
            } else if (path.startsWith("/v1/content/")) {
                sendFile(exchange, new File(contentDir, URLDecoder.decode(path.substring("/v1/content/".length()), "UTF-8")));
            } else {
                error(exchange, 404, "Not found", "40400");
            }
        } catch (Exception e) {
            error(exchange, 500, String.valueOf(e), "50000");
        } finally {
            exchange.close();
        }
    }

    void register(HttpExchange exchange, Map<String, String> request) throws IOException {
        String storeCode = request.get("storeCode");
        String subsidiary = request.get("subsidiaryCode");
        File stores = new File(collection(subsidiary), "stores");
        if (storeCode == null || storeCode.isEmpty()) {
            error(exchange, 400, "Store code is required", "40001");
        } else if (!STORE_CODE.matcher(storeCode).matches()) {
            error(exchange, 400, "Invalid store code", "40011");
        } else if (subsidiary != null && !subsidiary.isEmpty() && !new File(contentDir, subsidiary).isDirectory()) {
            error(exchange, 404, "Unknown subsidiary", "40401");
        } else if (stores.isFile() && !Arrays.asList(new String(read(new FileInputStream(stores)), "UTF-8").split("\\s+")).contains(storeCode)) {
            error(exchange, 404, "Store not found", "40402");
        } else {
            String sessionId = UUID.randomUUID().toString();
            registrations.put(sessionId, request);
            send(exchange, 201, registrationJson(sessionId, request));
        }
    }

    String registrationJson(String sessionId, Map<String, String> r) {
        return "{\"subsidiaryCode\":" + quote(r.get("subsidiaryCode")) + ",\"storeCode\":" + quote(r.get("storeCode"))
                + ",\"deviceModelNumber\":" + quote(r.get("deviceModelNumber")) + ",\"deviceId\":" + quote(r.get("deviceId"))
                + ",\"sessionId\":" + quote(sessionId)
                + ",\"reportingUrl\":" + quote(getBaseUrl() + "/v1/report/" + sessionId) + ",\"reportingFrequency\":\"60\""
                + ",\"manifestUrl\":" + quote(getBaseUrl() + "/v1/manifest/" + sessionId) + ",\"manifestCheckFrequency\":\"240\"}";
    }

    /** The files of the subsidiary's folder (or of the content folder itself) with their MD5. */
    String manifest(String subsidiary) throws Exception {
        File dir = collection(subsidiary);
        StringBuilder items = new StringBuilder();
        StringBuilder hashes = new StringBuilder();
        long time = 0;
        Map<String, String[]> dates = dates(dir);
        for (File f : listed(dir)) {
            if (!f.isFile() || f.getName().equals("stores") || f.getName().equals("dates")) {
                continue;
            }
            String name = f.getName();
            String hash = md5(f);
            String[] dated = dates.get(name);
            hashes.append(hash).append(dated == null ? "" : Arrays.toString(dated));
            time = Math.max(time, f.lastModified());
            String relative = dir.equals(contentDir) ? name : dir.getName() + "/" + name;
            boolean expansion = name.endsWith(".main") || name.endsWith(".patch");
            items.append(items.length() == 0 ? "" : ",").append("{\"id\":").append(quote(relative))
                    .append(",\"version\":").append(quote(String.valueOf(f.lastModified() / 1000)))
                    .append(",\"hash\":").append(quote(hash))
                    .append(",\"url\":").append(quote(getBaseUrl() + "/v1/content/" + URLEncoder.encode(relative, "UTF-8").replace("%2F", "/")))
                    .append(",\"filename\":").append(quote(name))
                    .append(",\"use\":").append(quote(expansion ? "" : "experience"))
                    .append(",\"type\":").append(quote(type(name)));
            if (dated != null) {
                items.append(",\"startDate\":").append(quote(dated[1])).append(",\"endDate\":").append(quote(dated[2]));
            }
            items.append("}");
        }
        return "{\"apiVersion\":\"1\",\"manifestUuid\":" + quote(UUID.nameUUIDFromBytes(hashes.toString().getBytes("UTF-8")).toString())
                + ",\"manifestTime\":" + quote(String.valueOf(time)) + ",\"collection\":[" + items + "]}";
    }

    /** The folder's "dates" lines by file name. */
    static Map<String, String[]> dates(File dir) throws IOException {
        Map<String, String[]> dates = new LinkedHashMap<String, String[]>();
        File file = new File(dir, "dates");
        if (file.isFile()) {
            for (String line : new String(read(new FileInputStream(file)), "UTF-8").split("\n")) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length == 3) {
                    dates.put(fields[0], fields);
                }
            }
        }
        return dates;
    }

    File collection(String subsidiary) {
        File dir = new File(contentDir, subsidiary == null ? "" : subsidiary);
        return subsidiary != null && !subsidiary.isEmpty() && dir.isDirectory() ? dir : contentDir;
    }

    static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (name.endsWith(".main") || name.endsWith(".patch")) return "package";
        if (ext.equals("apk")) return "apk";
        if (Arrays.asList("mp4", "3gp", "mkv", "webm", "avi").contains(ext)) return "video";
        if (Arrays.asList("mp3", "m4a", "ogg", "wav", "aac").contains(ext)) return "audio";
        return "image";
    }

    /** Answers "Range: bytes=N-" with the rest of the file (206). */
    void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile() || !file.getCanonicalPath().startsWith(contentDir.getCanonicalPath())) {
            error(exchange, 404, "File not found", "40400");
            return;
        }
        long length = file.length();
        long from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            from = Long.parseLong(range.substring(6, range.indexOf('-')));
            if (from >= length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, length - from);
        RandomAccessFile in = new RandomAccessFile(file, "r");
        OutputStream out = exchange.getResponseBody();
        try {
            in.seek(from);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    static void error(HttpExchange exchange, int status, String message, String code) throws IOException {
        send(exchange, status, "{\"message\":" + quote(message) + ",\"errorCode\":" + quote(code) + "}");
    }

    static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static File[] listed(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    /** The string fields of a flat JSON object. */
    static Map<String, String> fields(String json) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        Matcher m = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        while (m.find()) {
            fields.put(m.group(1), m.group(2).replaceAll("\\\\(.)", "$1"));
        }
        return fields;
    }

    static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public static String md5(File file) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(read(new FileInputStream(file)));
        return String.format("%032x", new BigInteger(1, md5.digest()));
    }
}
