/*
 * Subtype of ProxyException that adds no state or behavior, passing a translatable message and an
 * optional cause straight to its parent.
 */
package com.dradenor.suite.proxy.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class MandatoryObjectNotPresentException extends ProxyException{

  public MandatoryObjectNotPresentException(TranslatableLabel message) {
    super(message);
  }

  public MandatoryObjectNotPresentException(TranslatableLabel message, Throwable cause) {
    super(message, cause);
  }
}
