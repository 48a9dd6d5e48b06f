package com.dradenor.suite.common.config;

/**
 * Those classes are used to validate java objects
 * (actually Strings of DataType.STRING_*, or blob) with datatype
 * e.g. values like "HELLO" must not pass validation if
 * datatype.NUMBER has been requested.
 *
 */
public interface IAppConfigPropertyValidator {
  /**
	 * Validates the value
   * @param value
   * @param propertyDef is a def for which validation is provided.
	 * @throws com.dradenor.suite.common.config.AppUIConfigPropertyValidatorException
	 */
	abstract public void validate(Object value, AppUIConfigPropertyDefinition propertyDef)
      throws AppUIConfigPropertyValidatorException;
}
