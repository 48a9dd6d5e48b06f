/*
 * Exception signalling a disabled account as a state business error. Its translatable label
 * defaults to the DEFAULT_MESSAGE key when the caller gives none.
 */
package com.dradenor.suite.modules.account.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;

public class AccountIsDisabledException extends StateBusinessException {

  public AccountIsDisabledException(TranslatableLabel message, Throwable cause) {
    super(message, cause);
  }

  public AccountIsDisabledException(TranslatableLabel message) {
    super(message);
  }

  public static final String DEFAULT_MESSAGE = "exception.business.accountIsDisabled";

  /**
   * Delegates to the label-only constructor, so the exception is created without a cause.
   */
  public AccountIsDisabledException() {
    this(new TranslatableLabel(DEFAULT_MESSAGE));
  }
}
