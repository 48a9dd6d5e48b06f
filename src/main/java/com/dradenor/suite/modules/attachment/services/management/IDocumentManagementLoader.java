/*
 * Loads a document entity by id, and loads the uploaded content of a given document.
 */
package com.dradenor.suite.modules.attachment.services.management;

import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.model.UploadedContent;

public interface IDocumentManagementLoader {

    Document load(Long id);

    UploadedContent loadContent(Document document, String versionUUID);

}
