package com.dradenor.suite.modules.attachment.services.content;

import com.dradenor.suite.modules.attachment.domain.Document;

/**
 *
 * Delete the content of the document
 */
public interface IDocumentContentDeleteService {

    /**
     * return callback to be executed after transaction is complete
     */
    IContentCallback deleteDocumentContent(Document document);
}
