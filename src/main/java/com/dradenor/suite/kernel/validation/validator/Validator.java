package com.dradenor.suite.kernel.validation.validator;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.kernel.object.IdClassPair;

/**
 * Business validation 
 */
public interface Validator {
    
    /**
     * @param idClassPair object for validation
     * @throws ValidationBusinessException if object is not valid
     */
    void validate(IdClassPair idClassPair) throws ValidationBusinessException;

}
