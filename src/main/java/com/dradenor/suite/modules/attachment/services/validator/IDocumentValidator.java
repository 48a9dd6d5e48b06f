/*
 * Contract for one check on a Document: it returns normally when the document passes and throws
 * DocumentValidationException to reject it.
 */
package com.dradenor.suite.modules.attachment.services.validator;

import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.exception.DocumentValidationException;

public interface IDocumentValidator {

    void validate(Document document) throws DocumentValidationException;
}
