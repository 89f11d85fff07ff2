package com.tormeto.parentschools.adapter;

/**
 * A file picked by FileChooser, handed over as JSON: filePath is a local path that can be read and
 * uploaded.
 */
public class FileInfo {

    private String filePath;

    public FileInfo(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
