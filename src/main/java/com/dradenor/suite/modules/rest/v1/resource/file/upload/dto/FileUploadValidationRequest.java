/*
 * Mutable bean of what a client declares before it uploads a file: name, content type and size,
 * plus a payload.
 */
package com.dradenor.suite.modules.rest.v1.resource.file.upload.dto;


/**
 * File a client wants to upload, with the client's payload echoed back in the answer.
 */
public class FileUploadValidationRequest {
    /**
     * Opaque to this class. FileUploadValidationResponse has a payload field in which the value
     * can be returned.
     */
    private String payload;

    private String fileName;

    private String fileContentType;

    /**
     * Boxed Long, so it is null when the client sends no size.
     */
    private Long fileSize;

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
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
