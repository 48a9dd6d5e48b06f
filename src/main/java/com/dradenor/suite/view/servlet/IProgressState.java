/*
 * Read-only view of an upload's byte progress, token, file name, error and completion.
 */
package com.dradenor.suite.view.servlet;

public interface IProgressState {
    long getBytesRead();

    long getContentLength();

    long getItem();

    String getError();

    String getOriginalFileName();

    String getUploadTokenValue();

    boolean isFinished();
}
