/*
 * Implemented per DTO type and called by the base validation service after the schema check
 * passes.
 */
package com.dradenor.suite.modules.restws.core.service.validation;

/**
 * Business checks of one kind of posted REST object.
 *
 * @param <T> REST object class
 */
public interface IRestDtoValidator<T> {

    ValidationResult validate(T objectToValidate);
}
