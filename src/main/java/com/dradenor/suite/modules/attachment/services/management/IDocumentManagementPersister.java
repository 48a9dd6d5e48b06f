/*
 * Stores a document with its uploaded content; AbstractDocumentManagementPersister runs the
 * validation service only for persistDocument.
 */
package com.dradenor.suite.modules.attachment.services.management;

import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.model.UploadedContent;

public interface IDocumentManagementPersister {

    void persistDocumentWithoutValidation(Document document, UploadedContent documentContent);

    void persistDocument(Document document, UploadedContent documentContent);

}
