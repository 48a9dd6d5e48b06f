/*
 * Marker BusinessException subclass with only Java's implicit no-argument constructor.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.exception.business.BusinessException;

public class ParentNotFountException extends BusinessException{

}
