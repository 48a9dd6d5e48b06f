package com.dradenor.suite.kernel.exception.translator;

/**
 * Translator of all exceptions which appear under class marked as
 * {@link org.springframework.transaction.annotation.Transactional} or under method marked with
 * <code>@Transactional</code>.
 */
public interface ExceptionsTranslator {

  /**
   * Returns an unchecked exception for the given throwable; the caller throws it.
   */
  RuntimeException translateException(Throwable t);
}
