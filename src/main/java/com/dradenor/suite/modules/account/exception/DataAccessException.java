/*
 * Persistence exception built from a translatable label, a cause, or both. The no-argument form
 * uses the fixed dataAccess label key.
 */
package com.dradenor.suite.modules.account.exception;

import com.dradenor.suite.common.exception.infrastructure.PersistentException;
import com.dradenor.suite.common.translation.TranslatableLabel;

@Deprecated
public class DataAccessException extends PersistentException {

  public DataAccessException(TranslatableLabel message, Throwable cause) {
    super(message, cause);
  }

  public DataAccessException(TranslatableLabel message) {
    super(message);
  }

  /**
   * Passes only the cause upward, so any label here comes from the parent class.
   */
  public DataAccessException(Throwable cause) {
    super(cause);
  }

  public DataAccessException() {
    super(new TranslatableLabel("exception.business.dataAccess"));
  }
}
