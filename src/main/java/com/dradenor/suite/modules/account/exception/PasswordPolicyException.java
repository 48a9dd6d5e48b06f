/*
 * Business exception with a translatable label. The no-argument constructor uses the fixed
 * passwordPolicy key; otherwise the caller supplies the label.
 */
package com.dradenor.suite.modules.account.exception;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

@Deprecated
public class PasswordPolicyException extends BusinessException {

  public PasswordPolicyException() {
    super(new TranslatableLabel("exception.business.passwordPolicy"));
  }

  public PasswordPolicyException(TranslatableLabel message) {
    super(message);
  }
}
