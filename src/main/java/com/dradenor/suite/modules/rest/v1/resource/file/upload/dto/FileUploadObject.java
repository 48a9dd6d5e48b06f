/*
 * Mutable bean describing one stored upload for the client. The five fields are independent of
 * each other and null until set.
 */
package com.dradenor.suite.modules.rest.v1.resource.file.upload.dto;


/**
 * Uploaded file: its token, name, content type, size and the URL it can be downloaded from.
 */
public class FileUploadObject {
    /**
     * The token is stored as given; it is not generated or checked here.
     */
    private String token;

    private String fileName;

    private String fileContentType;

    /**
     * Boxed Long, so it can be null when unset, unlike a primitive long that would default to 0.
     */
    private Long fileSize;

    /**
     * Set separately; it is not derived here from the token or the file name.
     */
    private String downloadUrl;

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

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
