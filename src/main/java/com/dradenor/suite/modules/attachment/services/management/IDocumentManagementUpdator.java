/*
 * Updates an existing document together with new uploaded content.
 */
package com.dradenor.suite.modules.attachment.services.management;

import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.model.UploadedContent;

public interface IDocumentManagementUpdator {

    void updateDocument(Document document, UploadedContent uploadedContent) ;

}
