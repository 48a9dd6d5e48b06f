package com.dradenor.suite.view.wicket.exception.ajax;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;

/**
 * This exception is special "marker" signalling that the "AjaxResponse"
 * for a view component should be ignored.
 */
public class IgnoreAjaxResponseException extends InfrastructureException {
}
