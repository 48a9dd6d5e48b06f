/*
 * Runs a two-stage check for subclasses: the posted XML string is validated against the schema,
 * and only when that passes is the already unmarshalled DTO handed to its type-specific validator.
 * A schema failure returns at once, so business rules never see a structurally invalid document.
 */
package com.dradenor.suite.modules.restws.core.service.validation;

import com.dradenor.suite.modules.restws.core.exceptions.XsdValidationException;
import com.dradenor.suite.modules.restws.core.util.XmlValidationUtils;

import javax.xml.validation.Schema;

/**
 * Base of the validation services of posted REST objects: schema check of the posted XML first,
 * then the business checks of the object read from it.
 */
public abstract class BaseValidationService {

    protected <T> ValidationResult validate(String xml, Schema schema, T dto, IRestDtoValidator<T> validator) {
        try {
            XmlValidationUtils.validateXml(xml, schema);
        } catch (XsdValidationException e) {
            // Prefers the wrapped cause's message, which carries the parser's own text, and falls
            // back to the exception itself when there is no cause.
            Throwable reason = e.getCause() != null ? e.getCause() : e;
            return new ValidationResult(XmlValidationUtils.XML_VALIDATION_EXCEPTION + ": " + reason.getMessage());
        }
        return validateByBusinessRules(dto, validator);
    }

    protected <T> ValidationResult validateByBusinessRules(T dto, IRestDtoValidator<T> validator) {
        return validator.validate(dto);
    }
}
