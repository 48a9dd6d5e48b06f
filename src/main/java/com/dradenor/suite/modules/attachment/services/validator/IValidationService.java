/*
 * Contract for running the complete validation of a Document, where a thrown
 * DocumentValidationException means the document was rejected.
 */
package com.dradenor.suite.modules.attachment.services.validator;

import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.exception.DocumentValidationException;

public interface IValidationService {

    public void executeDocumentValidation(Document document) throws DocumentValidationException;
}
