/*
 * State business exception whose default label is the granteeUnsavedForPermission key. It has no
 * constructor that takes a cause.
 */
package com.dradenor.suite.modules.account.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;

public class GranteeUnsavedPermissionException extends StateBusinessException {

  public GranteeUnsavedPermissionException(TranslatableLabel message) {
    super(message);
  }

  public static final String DEFAULT_MESSAGE = "exception.business.granteeUnsavedForPermission";

  /**
   * Calls super directly rather than this(...), with the same outcome as passing the default
   * label.
   */
  public GranteeUnsavedPermissionException() {
    super(new TranslatableLabel(DEFAULT_MESSAGE));
  }
}
