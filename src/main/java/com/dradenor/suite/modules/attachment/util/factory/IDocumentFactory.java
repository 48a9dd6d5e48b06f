package com.dradenor.suite.modules.attachment.util.factory;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.domain.DocumentType;

/**
 * Creates new Document instances tied to a business entity by class and id.
 */
public interface IDocumentFactory {

    /**
     * Creates a new document of the given type referencing the given business entity.
     * @param documentType type of the new document
     * @param businessEntity business entity the document refers to
     */
    Document createDocument(DocumentType documentType, IdClassPair businessEntity);
}
