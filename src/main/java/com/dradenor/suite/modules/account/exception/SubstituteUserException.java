/*
 * Business exception with no default label. Each constructor needs a translatable label,
 * optionally with an underlying cause.
 */
package com.dradenor.suite.modules.account.exception;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class SubstituteUserException extends BusinessException {

  public SubstituteUserException(TranslatableLabel message) {
    super(message);
  }

  public SubstituteUserException(TranslatableLabel message, Throwable cause) {
    super(message, cause);
  }
}
