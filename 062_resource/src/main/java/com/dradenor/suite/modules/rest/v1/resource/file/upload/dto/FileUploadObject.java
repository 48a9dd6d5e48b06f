package com.dradenor.suite.modules.rest.v1.resource.file.upload.dto;


/**
 * Uploaded file: its token, name, content type and size.
 */
public class FileUploadObject {
    private String token;

    private String fileName;

    private String fileContentType;

    private Long fileSize;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileContentType() {
        return fileContentType;
    }

    public void setFileContentType(String fileContentType) {
        this.fileContentType = fileContentType;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }
}
