/*
 * Rejects a document whose file extension is absent from the allowed list in the configuration the
 * register returns for that document. A null or empty allowed list, or a document with a null or
 * empty extension, passes without further checks. Otherwise the extension is compared
 * case-insensitively with each allowed entry; the first match ends validation, and no match throws
 * an exception whose message is filled with the rejected extension.
 */
package com.dradenor.suite.modules.attachment.services.validator.impl;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.domain.DocumentManagementConfiguration;
import com.dradenor.suite.modules.attachment.domain.conf.DocumentExtension;
import com.dradenor.suite.modules.attachment.exception.DocumentValidationException;

/**
 * Validate file extension against configuration
 * 
 */

public class ExtensionDocumentValidatorImpl extends AbstractRegisterDocumentValidator {

    @Override
    public void validate(Document document) throws DocumentValidationException {

        DocumentManagementConfiguration dmc = register.getConfigurationForDocument(document);
        String documentExtension = document.getContentData().getExtension();
        // allowed extensions not set
        if ((dmc.getAllowedFileExtensionList() == null) || dmc.getAllowedFileExtensionList().isEmpty()) {
            return;
        }
        else if ((documentExtension == null) || (documentExtension.length() == 0)) {
            // no extension set - nothing to validate
            return;
        }
        // else: allowed extensions set - check if current one on the list
        for (DocumentExtension docExt : dmc.getAllowedFileExtensionList()) {
            // Upper-casing both sides makes the comparison case-insensitive, so a document
            // extension "pdf" matches a configured "PDF".
            if (documentExtension.toUpperCase().equals(docExt.getExtension().toUpperCase())) {
                return;
            }
        }
        // extension is not on the list
        throw new DocumentValidationException(new TranslatableLabel("exception.attachment.extension.notallowed")
            .setSubstitutor(new SimpleSubstitutor(documentExtension))
            );
    }
}
