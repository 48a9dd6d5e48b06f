package com.dradenor.suite.kernel.services.newapproach;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.modules.account.domain.PermissionLevel;

/**
 * Interface for protected object validation logic implementation.
 */
public interface ProtectedObjectValidator extends IOperator {

    /**
     * Method that validates permission to {@param className} class for {@param accessType} access type.
     */
    void validate(Class className, PermissionLevel accessType) throws ValidationBusinessException;
}
