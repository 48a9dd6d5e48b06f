/*
 * Passes a Document through an injected list of validators in list order, stopping at the first
 * one that throws DocumentValidationException, which propagates unchanged to the caller.
 */
package com.dradenor.suite.modules.attachment.services.validator.impl;

import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.exception.DocumentValidationException;
import com.dradenor.suite.modules.attachment.services.validator.IDocumentValidator;
import com.dradenor.suite.modules.attachment.services.validator.IValidationService;

import java.util.List;

public class FlowValidationServiceImpl implements IValidationService {

    /**
     * Set by the second constructor or the setter; the default constructor leaves it null, and
     * executeDocumentValidation would then throw NullPointerException, so it must be set before
     * use.
     */
    List<IDocumentValidator> availableValidators;

    /**
     * Default constructor
     */
    public FlowValidationServiceImpl() {}

    public FlowValidationServiceImpl(List<IDocumentValidator> availableValidators) {
        this.availableValidators = availableValidators;
    }

    public void setAvailableValidators(List<IDocumentValidator> availableValidators) {
        this.availableValidators = availableValidators;
    }

    @Override
    public void executeDocumentValidation(Document document) throws DocumentValidationException {

        for (IDocumentValidator validator : availableValidators) {
            validator.validate(document);
        }
    }
}
