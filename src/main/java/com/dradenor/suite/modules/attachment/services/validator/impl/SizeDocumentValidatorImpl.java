/*
 * Applies two size limits to a document in turn. First the register decides whether the content
 * size is allowed for the file's extension, failing with DocumentValidationWrongSizeException that
 * carries the register's maximum for that extension. Then the configuration's own maximum, when
 * present, applies as a second bound.
 */
package com.dradenor.suite.modules.attachment.services.validator.impl;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.domain.DocumentManagementConfiguration;
import com.dradenor.suite.modules.attachment.exception.DocumentValidationException;
import com.dradenor.suite.modules.attachment.exception.DocumentValidationWrongSizeException;

/**
 * Validate file size against configuration
 * 
 */

public class SizeDocumentValidatorImpl extends AbstractRegisterDocumentValidator {

    @Override
    public void validate(Document document) throws DocumentValidationException {
        DocumentManagementConfiguration dmc = register.getConfigurationForDocument(document);
        if (!register.isAttachmentSizeAllowed(document.getContentData().getExtension(), document.getContentData()
            .getSize())) {
            throw new DocumentValidationWrongSizeException(new SimpleSubstitutor(register
                .getMaxAllowedFileSizeByExtension(document.getContentData().getExtension())));
        }

        // A null, zero or negative maximum disables the second check.
        if ((dmc.getMaxFileSize() == null) || (dmc.getMaxFileSize().compareTo(Long.valueOf(0L)) <= 0)) {
            return;
        }

        // Passing needs the size strictly below the maximum: with a maximum of 1000, a size of 999
        // passes and a size of 1000 is rejected.
        if (dmc.getMaxFileSize().compareTo(document.getContentData().getSize()) > 0) {
            return;
        }
        // file size is bigger than declared for domain obj
        throw new DocumentValidationException(new TranslatableLabel("exception.attachment.size.big")
            .setSubstitutor(new SimpleSubstitutor(dmc.getMaxFileSize())));

    }

}
