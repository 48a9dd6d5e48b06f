/*
 * Conflict HTTP exception that carries a user-facing message and is declared by queryAllChildren
 * in the master-data service.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.service;

import com.dradenor.suite.modules.rest.common.exception.ConflictHttpException;

public class LimitIsExceededRestServiceException extends ConflictHttpException {

    public LimitIsExceededRestServiceException( String userMessage ) {
        super(userMessage);
    }
}
