/*
 * Exception type with no members of its own; all behaviour comes from BaseException.
 */
package com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed;

import com.dradenor.suite.common.exception.BaseException;

public class ExpectedRollbackException
    extends
    BaseException {

}
