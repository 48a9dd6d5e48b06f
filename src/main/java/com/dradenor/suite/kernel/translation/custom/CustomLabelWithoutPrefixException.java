package com.dradenor.suite.kernel.translation.custom;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Exception to be thrown when trying to inject custom label without the custom translation key prefix.
 *
 */
public class CustomLabelWithoutPrefixException extends BusinessException {

  /**
   * Public Constructor.
   *
   * @param message
   *          the message
   * @param cause
   *          the cause
   */
  public CustomLabelWithoutPrefixException(final TranslatableLabel message, final Throwable cause) {
    // The cause is kept so the underlying failure stays visible when this exception is reported.
    super(message, cause);
  }

  /**
   * Public Constructor.
   *
   * @param message
   *          the message
   */
  public CustomLabelWithoutPrefixException(final TranslatableLabel message) {
    super(message);
  }
}
