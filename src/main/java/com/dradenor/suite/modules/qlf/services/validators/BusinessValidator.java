/*
 * One validate call that reports failure by throwing ValidationBusinessException.
 */
package com.dradenor.suite.modules.qlf.services.validators;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;

public interface BusinessValidator {

	public void validate() throws ValidationBusinessException;

}
