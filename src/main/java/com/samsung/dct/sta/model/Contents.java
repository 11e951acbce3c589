/*
 * Holds one manifest entry as plain strings, with two nested enums supplying the lowercase text
 * that the type and use fields store. Equality covers ten fields while hashing uses five of them,
 * which stays consistent because each hashed field is also compared.
 */
package com.samsung.dct.sta.model;

/**
 * One item of the content manifest. Every field starts as "", and the download state is kept as
 * the text of a DownloadState value.
 */
public class Contents {

    public enum TYPE {
        /**
         * Each constant carries the lowercase string kept in the type field, so compare getType()
         * with that field rather than name(), which is upper case.
         */
        APK("apk"), PACKAGE("package"), IMAGE("image"), AUDIO("audio"), VIDEO("video");

        private final String type;

        TYPE(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public enum USE {
        /**
         * getUse() gives the text stored in the use field, e.g. SCREENSAVER yields "screensaver".
         */
        EXPERIENCE("experience"), SCREENSAVER("screensaver");

        private final String use;

        USE(String use) {
            this.use = use;
        }

        public String getUse() {
            return use;
        }
    }

    /**
     * Fields start as "" so equals and hashCode can call methods on them unchecked; a null passed
     * to a setter makes equals throw NullPointerException once that field is compared.
     */
    String id = "";
    String version = "";
    String hash = "";
    String url = "";
    String filename = "";
    String sequence = "";
    String use = "";
    String type = "";
    String startDate = "";
    String endDate = "";
    String downloadState = "";

    /**
     * Equal when every manifest field is; the download state is the device's own and is left out.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false, while a subclass instance
        // can still compare equal.
        if (!(o instanceof Contents)) {
            return false;
        }
        Contents c = (Contents) o;
        return id.equals(c.id) && version.equals(c.version) && hash.equals(c.hash) && url.equals(c.url)
                && filename.equals(c.filename) && sequence.equals(c.sequence) && use.equals(c.use)
                && type.equals(c.type) && startDate.equals(c.startDate) && endDate.equals(c.endDate);
    }

    @Override
    public int hashCode() {
        // Hashes the joined text of five fields; items equal under equals build the same text and
        // so the same hash, and joins such as "ab"+"c" and "a"+"bc" may collide.
        return (id + version + hash + url + filename).hashCode();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getUse() {
        return use;
    }

    public void setUse(String use) {
        this.use = use;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(String downloadState) {
        this.downloadState = downloadState;
    }
}
