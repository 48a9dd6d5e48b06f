/*
 * Base for validators that read document settings from an IDocumentConfigurationRegister held in a
 * protected field; the register arrives through a setter marked @Required for Spring's
 * required-property check.
 */
package com.dradenor.suite.modules.attachment.services.validator.impl;

import com.dradenor.suite.modules.attachment.services.configuration.IDocumentConfigurationRegister;
import com.dradenor.suite.modules.attachment.services.validator.IDocumentValidator;

import org.springframework.beans.factory.annotation.Required;

public abstract class AbstractRegisterDocumentValidator implements IDocumentValidator {

    protected IDocumentConfigurationRegister register;

    @Required
    public void setRegister(IDocumentConfigurationRegister register) {
        this.register = register;
    }

}
