/*
 * Groups the exceptions for login-setting rules under one business exception type. Callers can
 * catch LoginSettingsException for any of them or a nested subclass for one rule. Each nested
 * class passes its label to this base. Most also offer a no-argument constructor with a fixed key
 * under exception.business.loginSettings.
 */
package com.dradenor.suite.modules.account.exception;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * The only constructor takes a label, so every subclass must supply one.
 */
public class LoginSettingsException extends BusinessException {

  public LoginSettingsException(TranslatableLabel message) {
    super(message);
  }

  public static class NullLoginException extends LoginSettingsException {

    public NullLoginException(TranslatableLabel message) {
      super(message);
    }

    public NullLoginException() {
      this(new TranslatableLabel("exception.business.loginSettings.nullLogin"));
    }
  }

  public static class MinLoginLengthException extends LoginSettingsException {
    public MinLoginLengthException(TranslatableLabel message) {
      super(message);
    }

    public MinLoginLengthException() {
      this(new TranslatableLabel("exception.business.loginSettings.minLength"));
    }
  }

  public static class MaxLoginLengthException extends LoginSettingsException {
    public MaxLoginLengthException(TranslatableLabel message) {
      super(message);
    }

    public MaxLoginLengthException() {
      this(new TranslatableLabel("exception.business.loginSettings.maxLength"));
    }
  }

  /**
   * Has no default constructor, so whoever throws it must build a label, for example one naming
   * the offending characters.
   */
  public static class IllegalLoginCharactersException extends LoginSettingsException {
    public IllegalLoginCharactersException(TranslatableLabel message) {
      super(message);
    }
  }

  public static class UppercaseLoginCharactersException extends LoginSettingsException {
    public UppercaseLoginCharactersException(TranslatableLabel message) {
      super(message);
    }

    public UppercaseLoginCharactersException() {
      this(new TranslatableLabel("exception.business.loginSettings.containsUppercaseCharacters"));
    }
  }

  /**
   * Default key wrongMinMaxLength; covers a minimum and maximum length pair that do not fit
   * together, as opposed to a login breaking either bound.
   */
  public static class MinMaxLoginLengthException extends LoginSettingsException {

    public MinMaxLoginLengthException(TranslatableLabel message) {
      super(message);
    }

    public MinMaxLoginLengthException() {
      this(new TranslatableLabel("exception.business.loginSettings.wrongMinMaxLength"));
    }
  }
}
