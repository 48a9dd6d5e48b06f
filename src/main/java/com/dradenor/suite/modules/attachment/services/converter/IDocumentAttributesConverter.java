/*
 * Converts between Document entities and IDocumentAttributes: it builds attributes for a business
 * entity, builds a new document, or copies attributes onto an existing document.
 */
package com.dradenor.suite.modules.attachment.services.converter;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;

public interface IDocumentAttributesConverter {

    IDocumentAttributes convertToMetaData(Document document, IdClassPair businessEntity);

    Document convertToDocument(IDocumentAttributes documentAttributes);

    void projectAttributesOnDocument(IDocumentAttributes documentAttributes, Document document);

}
