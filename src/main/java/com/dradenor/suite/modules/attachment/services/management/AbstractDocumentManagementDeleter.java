/*
 * Deletes a document in two steps. The content delete service chosen for the document returns a
 * callback, then the subclass removes the document through delete, and the callback runs last.
 */
package com.dradenor.suite.modules.attachment.services.management;

import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.services.content.IContentCallback;

import org.springframework.transaction.annotation.Transactional;

public abstract class AbstractDocumentManagementDeleter extends AbstractDocumentManagement implements
    IDocumentManagementDeleter {

    @Override
    public void deleteDocument(Document document) {
        // execute() runs only after internalDeleteDocument has returned, so the callback's work
        // follows delete(document).
        internalDeleteDocument(document).execute();
    }

    protected abstract void delete(Document document);

    @Transactional
    private IContentCallback internalDeleteDocument(Document document) {
        final IContentCallback result =
            documentConfigurationRegister.getDocumentContentDeleteServiceForDocument(document).deleteDocumentContent(
                document);
        delete(document);
        return result;
    }

}
