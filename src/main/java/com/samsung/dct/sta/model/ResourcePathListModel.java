package com.samsung.dct.sta.model;

/**
 * One source to destination pair of the configured resource paths.
 */
public class ResourcePathListModel {
    String sourcePath;
    String destPath;

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getDestPath() {
        return destPath;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }
}
