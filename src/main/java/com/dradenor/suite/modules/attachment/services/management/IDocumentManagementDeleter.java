/*
 * Deletes a document immediately or only marks it as deleted.
 */
package com.dradenor.suite.modules.attachment.services.management;

import com.dradenor.suite.modules.attachment.domain.Document;

public interface IDocumentManagementDeleter {

    void markDeleteDocument(Document document);

    void deleteDocument(Document document);

}
