package com.dradenor.suite.modules.attachment.services.content;

import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.model.UploadedContent;

/**
 *
 * Responsible to store the uploaded content
 */
public interface IDocumentContentStoreService {

    /**
     * Invoke the storage of the document.
     *
     * @return a callback to be executed after storing
     */
    IContentCallback storeDocumentContent(Document document, UploadedContent content);
}
