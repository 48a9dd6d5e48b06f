package com.dradenor.suite.modules.rest.v1.resource.file.upload;

import com.google.common.base.Optional;
import com.dradenor.suite.modules.attachment.fileupload.FileUploadProgressStatus;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileUploadException;

/**
 * Token-based upload lifecycle: validate, initiate to obtain a token, execute the upload with that
 * token, then poll, cancel or delete by token.
 */
public interface FileUploadRestService {

    /**
     * Initiate upload of file.
     * @param fileName - the name of file to be uploaded
     * @param fileContentType - the content type of file to be uploaded
     * @param fileSize - the size of the file pre-requested by user
     * @param payload - additional information
     * @return token that can be used later on to get information about the process and perform the upload
     */
    String initiateUpload(String fileName, String fileContentType, Long fileSize, String payload);

    /**
     * Performs the actual transfer for a token from initiateUpload, reading the file from the
     * multipart request body.
     */
    FileUploadProgressStatus executeUpload(String token, HttpServletRequest request) throws IOException, FileUploadException;

    /**
     * Returns null for an unknown token; callers map that to 404.
     */
    FileUploadProgressStatus getProgressStatus(String token);

    /**
     *
     * @param payload - null if unknown
     * @param fileName - null if unknown
     * @param fileContentType - null if unknown
     * @param fileSize - null if unknown
     * @param httpUserAgent - the User-Agent header of the request
     */
    void validateFileAttributes(String payload, String fileName, String fileContentType, Long fileSize, Optional<String> httpUserAgent);

    void deleteFileUpload(String token);

    void cancelFileUpload(String token);
}
