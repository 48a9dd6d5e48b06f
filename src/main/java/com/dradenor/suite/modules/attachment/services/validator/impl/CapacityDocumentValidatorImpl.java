/*
 * Validator that accepts every document: validate reads neither the document nor the register, so
 * placing it in a validation flow never rejects anything.
 */
package com.dradenor.suite.modules.attachment.services.validator.impl;

import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.exception.DocumentValidationException;

public class CapacityDocumentValidatorImpl extends AbstractRegisterDocumentValidator {

    @Override
    public void validate(Document document) throws DocumentValidationException {

        // no capacity check is performed

    }

}
