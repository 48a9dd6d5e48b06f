package com.dradenor.suite.modules.attachment.services.management;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.attachment.domain.LooseDocument;
import com.dradenor.suite.modules.attachment.exception.WrongDocumentAccessException;
import com.dradenor.suite.modules.attachment.exception.WrongDocumentTokenException;

import java.io.IOException;
import java.util.List;

import org.springframework.core.io.Resource;

/**
 * Stores files that are not bound to a business entity, addressed by resource name tokens, with
 * chunked resumable uploads, soft delete and per-account access checks.
 */
public interface LooseDocumentManagementService {


    /**
     * State of a resumable upload
     */
    public static class ResumableUploadState {
        /**
         * Bytes received so far; a client resumes its upload from this offset.
         */
        long currentSize;

        public long getCurrentSize() {
            return currentSize;
        }

        public void setCurrentSize(long currentSize) {
            this.currentSize = currentSize;
        }
    }




    /**
     * Starts storing a document partially.
     *
     * @param resourceName resource name
     * @param range current chunk range
     * @param total total size of the upload
     * @param length current chunk size
     * @param inputStream resource to read from
     * @return file location to pass to further function calls
     * @throws IOException in case of i/o error
     */
    String initiatePartialDocument(String resourceName, long range, long total, long length, Resource inputStream) throws IOException;

    /**
     * Continues storing a document partially.
     *
     * @param resourceName resource name returned by a previous call
     * @param range current chunk range
     * @param total total size of the upload
     * @param length current chunk size
     * @param inputStream resource to read from
     * @return file location to pass to further function calls
     * @throws IOException in case of i/o error
     */
    String continuePartialDocument(String resourceName, long range, long total, long length, Resource inputStream) throws IOException;


    /**
     * Completes storing a document partially.
     *
     * @param resourceName resource name returned by a previous call
     * @param total total size of the upload
     * @return file location to pass to further function calls
     * @throws IOException in case of i/o error
     */
    String completePartialDocument(String resourceName, long total) throws IOException;

    /**
     * Store document
     *
     * @param fileName full file name with extension
     * @param size size of the file
     * @param inputStream resource to read from
     * @return file location to pass to further function calls
     * @throws IOException in case of i/o error
     */
    String storeDocument(String fileName, long size, Resource inputStream) throws IOException;


    /**
     * Returns how much of the partial upload was successful
     *
     * @param resourceName file location to check
     * @return resumable upload state
     * @throws IOException in case of i/o error
     */
    ResumableUploadState getResumableUploadState(String resourceName) throws IOException;


    /**
     * Reads the resource from document's id
     *
     * @param resourceName the document resource string
     * @return reader
     * @throws WrongDocumentTokenException when wrong token
     * @throws WrongDocumentAccessException when wrong access
     * @throws IOException in case of i/o error
     */
    Resource readByToken(String resourceName) throws WrongDocumentTokenException, WrongDocumentAccessException, IOException;

    /**
     * Reads document by its resource token
     *
     * @param resourceName document's resource id
     * @return document
     * @throws WrongDocumentTokenException if there's no document with this id
     */
    LooseDocument getDocumentByToken(String resourceName) throws WrongDocumentTokenException;

    /**
     * Deletes file from repository
     *
     * @param resourceName resource name identifier
     * @throws WrongDocumentTokenException when wrong token
     * @throws IOException in case of i/o error
     */
    void deleteByToken(String resourceName) throws WrongDocumentTokenException, IOException;

    /**
     * Marks document as deleted.
     *
     * @param resourceName resource name identifier
     * @throws WrongDocumentTokenException when wrong token
     */
    void markAsDeletedByToken(String resourceName) throws WrongDocumentTokenException;

    /**
     * Returns all files that were marked as deleted
     *
     * @return documents
     */
    List<LooseDocument> getAllDocumentsMarkedAsDeleted();

    /**
     * Checks if file can be accessed by provided account
     *
     * @param resourceName what file
     * @param account who wants to access
     * @throws WrongDocumentTokenException when no file
     * @throws WrongDocumentAccessException when wrong user account
     */
    void canAccessFile(String resourceName, Account account) throws WrongDocumentTokenException, WrongDocumentAccessException;

}
