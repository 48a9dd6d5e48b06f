/*
 * Holds the progress of one multipart upload. commons-fileupload calls update as bytes arrive, the
 * upload servlet fills in the token, file name, error and finished flag, and status polling reads
 * all of it through IProgressState.
 */
package com.dradenor.suite.view.servlet;

import java.io.Serializable;

import org.apache.commons.fileupload.ProgressListener;

public class FileUploadListener implements ProgressListener, IProgressState, Serializable {
    /**
     * The counters are volatile because update runs on the uploading request's thread while a
     * separate status request reads them from the session.
     */
    private volatile long bytesRead = 0L;
    private volatile long contentLength = 0L;
    private volatile long item = 0L;
    private String uploadTokenValue;
    private String originalFileName;
    private String error = null;
    private boolean finished = false;

    @Override
    public void update(long aBytesRead, long aContentLength, int anItem) {
        bytesRead = aBytesRead;
        contentLength = aContentLength;
        item = anItem;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    public long getContentLength() {
        return contentLength;
    }

    public long getItem() {
        return item;
    }

    public String getError() {
        return error;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public String getUploadTokenValue() {
        return uploadTokenValue;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setUploadTokenValue(String uploadTokenValue) {
        this.uploadTokenValue = uploadTokenValue;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }
}
