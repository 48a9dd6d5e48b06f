/*
 * Single-method contract that checks an object and signals failure by throwing
 * ValidationBusinessException.
 */
package com.dradenor.suite.kernel.services.newapproach;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;

/** Functional validator of object*/
public interface Validator<O> extends IOperator {

    void validate(O obj) throws ValidationBusinessException;


}
