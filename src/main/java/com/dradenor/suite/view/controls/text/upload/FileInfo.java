/*
 * Immutable, serializable pair of the user's file name and the server-side path, so it can be kept
 * as an HTTP session attribute. Neither value is checked for null.
 */
package com.dradenor.suite.view.controls.text.upload;

import java.io.Serializable;

/**
 * An uploaded file: the name the user's file had and the path it was stored under on the server.
 */
public class FileInfo implements Serializable {

    private final String fileName;

    private final String filePath;

    public FileInfo(String fileName, String filePath) {
        this.fileName = fileName;
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }
}
