/*
 * Declares the document operations that work on attributes: storing with or without validation,
 * listing and counting by search attributes, modifying, replacing, deleting or marking as deleted,
 * and downloading content. It also maps attributes to a link identity string and back.
 */
package com.dradenor.suite.modules.attachment.services.management;

import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.UploadedContent;

import java.io.InputStream;
import java.util.List;

/**
 * Defines various method for working with document sets, which hide their
 * inner structure and provide the same programming interface
 */
public interface IDocumentManagementFacadeService {

    String LINK_DELIMETER = "/";

    /**
     * Message of the IllegalArgumentException that AbstractDocumentManagementPersister throws when
     * the uploaded content is not an UploadedFileContent.
     */
    String NEW_VARIETY_OF_UPLOADED_CONTENT_STORE_IS_NOT_SUPPORTED = "New variety of uploaded content store is not supported";

    void storeDocumentWithoutValidation(IDocumentAttributes documentAttributes, UploadedContent uploadedContent);

    void storeDocument(IDocumentAttributes documentAttributes, UploadedContent uploadedContent);

    List<IDocumentAttributes> listDocuments(DocumentSearchAttributes invoiceAttributes);

    void deleteDocument(IDocumentAttributes documentAttributes);

    void modifyDocument(IDocumentAttributes documentAttributes);

    void replaceDocument(IDocumentAttributes documentAttributes, UploadedContent uploadedContent);

    void markDeletedDocument(IDocumentAttributes documentAttributes);

    UploadedContent downloadDocumentContent(IDocumentAttributes documentAttributes, boolean metaDataOnly);

    InputStream getInputStreamFromContent(UploadedContent uploadedContent);

    int getDocumentsCount(DocumentSearchAttributes documentSearchAttributes);

    String getDocumentLinkIdentity(IDocumentAttributes documentAttributes);

    IDocumentAttributes getDocumentAttributesByLinkIdentity(String linkIdentity);
}
