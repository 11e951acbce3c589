package unnamed;

/**
 * An expansion file the app expects: main or patch, its version and its size in bytes.
 */
public class ExpansionFileInfo {
    public final boolean isMain;
    public final int fileVersion;
    public final long fileSize;

    public ExpansionFileInfo(boolean isMain, int fileVersion, long fileSize) {
        this.isMain = isMain;
        this.fileVersion = fileVersion;
        this.fileSize = fileSize;
    }
}
