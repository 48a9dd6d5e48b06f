/*
 * Loads a document's content through the content load service that the configuration register
 * picks for that document; subclasses supply loading by id.
 */
package com.dradenor.suite.modules.attachment.services.management;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.model.UploadedContent;

import java.io.IOException;

public abstract class AbstractDocumentManagementLoader extends AbstractDocumentManagement implements
    IDocumentManagementLoader {

    @Override
    public UploadedContent loadContent(Document document, String versionUUID) {
        // A checked IOException from the load service is rethrown as a BusinessException with a
        // translatable label, and the original exception is kept as the cause.
        try {
            return documentConfigurationRegister.getDocumentContentLoadServiceForDocument(document)
                .loadContentByDocument(document);
        } catch (IOException e) {
            throw new BusinessException(new TranslatableLabel("exception.attachment.load.content"), e);
        }
    }
}
