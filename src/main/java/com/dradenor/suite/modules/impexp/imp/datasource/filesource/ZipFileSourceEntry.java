/*
 * Holds one unpacked zip entry: its original name inside the archive, the temporary file it was
 * extracted to, and the role it plays.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.filesource;

import java.io.File;

public class ZipFileSourceEntry {

    /**
     * Defaults to DATA; the zip source reassigns the role when it files the entry.
     */
    private ZipFileSourceType type = ZipFileSourceType.DATA;
    private String fileName;
    private File unpackedFile;

    public ZipFileSourceEntry(String origFileName, File unpackedFile) {
        this.fileName = origFileName;
        this.unpackedFile = unpackedFile;
    }

    public ZipFileSourceType getType() {
        return type;
    }

    public void setType(ZipFileSourceType type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public File getUnpackedFile() {
        return unpackedFile;
    }

    public void setUnpackedFile(File unpackedFile) {
        this.unpackedFile = unpackedFile;
    }
}
