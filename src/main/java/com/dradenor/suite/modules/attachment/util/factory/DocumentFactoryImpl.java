/*
 * Builds a new Document of a given type and links it to a business entity; nothing is persisted
 * here.
 */
package com.dradenor.suite.modules.attachment.util.factory;

import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.domain.DocumentType;

public class DocumentFactoryImpl implements IDocumentFactory {

    @Override
    public Document createDocument(DocumentType documentType, IdClassPair bEntity) {
        // These asserts run only when assertions are enabled; otherwise a null bEntity fails with
        // a NullPointerException at the reference step.
        assert documentType != null : "exception.attachment.documenttype.empty";
        assert bEntity != null;

        Document document = new Document();
        document.setDocumentType(documentType);
        // The link holds the entity's fully qualified class name plus its id, e.g. an entity of
        // class com.x.Article with id 5 becomes the reference ("com.x.Article", 5).
        document.setDynamicReference(new DynamicReference(bEntity.getClazz().getName(), bEntity.getId()));
        return document;
    }
}
