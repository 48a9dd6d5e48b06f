/*
 * Exception type for the proxy package, built from a translatable label and an optional cause,
 * both handed to BaseException as given.
 */
package com.dradenor.suite.proxy.exception;

import com.dradenor.suite.common.exception.BaseException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class ProxyException extends BaseException{

  public ProxyException(TranslatableLabel message) {
    super(message);
  }

  public ProxyException(TranslatableLabel message, Throwable cause) {
    super(message, cause);
  }
}
