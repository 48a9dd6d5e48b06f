/*
 * Plain holder of a file name and a title. It has no equals or hashCode, so sets of it, such as
 * BasicImportInfo's attachments, keep every instance even when the fields match.
 */
package com.dradenor.suite.modules.impexp.importdefinition.business.structure.attachments;

/**
 * Attachment named in an import record: the file in the import archive and its title.
 */
public class AttachmentData {

    private String fileName;

    private String title;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
