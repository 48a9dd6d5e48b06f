/*
 * Attachment operations for class documents: building downloadable attachments, and persisting,
 * updating, deleting or storing a document's content.
 */
package com.dradenor.suite.modules.cla.frontend.util;

import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.model.components.subtab.Attachment;
import com.dradenor.suite.modules.cla.domain.ClaClass;

public interface IClaAttachmentFacade {

    Attachment initializeDownloadableAttachment(ClaClass resultClass);

    /**
     * The file name is passed on to the attachment's download command.
     */
    Attachment initializeDownloadableAttachmentByDocument(ClaClass resultClass, Document document, String fileName);

    void deleteDocument(Document document);

    void updateDocument(Document document);

    void persistDocument(Document document, String fileName);

    String storeDocumentContent(Document document, String absolutePath);
}
