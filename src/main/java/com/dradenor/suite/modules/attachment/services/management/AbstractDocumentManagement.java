/*
 * Shared base for the document loader, persister and deleter classes. It holds the validation
 * service, set by a setter, and the configuration register, injected by bean name, from which
 * subclasses pick the content services for each document.
 */
package com.dradenor.suite.modules.attachment.services.management;

import com.dradenor.suite.modules.attachment.services.configuration.IDocumentConfigurationRegister;
import com.dradenor.suite.modules.attachment.services.validator.IValidationService;

import javax.annotation.Resource;

public abstract class AbstractDocumentManagement {

    protected IValidationService validationService; 

    @Resource(name = "documentConfigurationRegister")
    protected IDocumentConfigurationRegister documentConfigurationRegister;

    public void setValidationService(final IValidationService validationService) {
        this.validationService = validationService;
    }
}
