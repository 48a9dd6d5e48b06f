/*
 * Rethrows every exception escaping a @Transactional execution as the RuntimeException returned by
 * the injected ExceptionsTranslator. The pointcuts match public methods of annotated types whose
 * runtime object carries the annotation, or any method annotated directly, and exclude JUnit test
 * and lifecycle methods. One instance is created in the static initializer; aspectOf and hasAspect
 * expose it.
 */
package com.dradenor.suite.kernel.exception.translator.impl;

import com.dradenor.suite.kernel.exception.translator.ExceptionsTranslator;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclarePrecedence;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.annotation.SuppressAjWarnings;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Aspect which translates exceptions thrown from
 * {@link org.springframework.transaction.annotation.Transactional} types and methods (except JUnit
 * test methods) to {@link RuntimeException}s by means of {@link ExceptionsTranslator}.
 */
@DeclarePrecedence("com.dradenor.suite.*")
@Aspect
public class TransactionalExceptionsTranslatorAspect {

  /**
   * Must be injected into the singleton instance before any advised method throws.
   */
  @Autowired
  private ExceptionsTranslator exceptionsTranslator;

  @SuppressAjWarnings("adviceDidNotMatch")
  @AfterThrowing(pointcut = "transactionalMethodExecution(txObject) && !executionOfJunitMethod()",
      throwing = "t", argNames = "txObject, t")
  public void afterThrowingException(Object txObject, Throwable t) {
    // Throwing from after-throwing advice replaces the original exception for the caller; the
    // translator receives the original t.
    throw exceptionsTranslator.translateException(t);
  }

  @Pointcut("execution(public * ((@org.springframework.transaction.annotation.Transactional *)+).*(..)) "
      + "&& @this(org.springframework.transaction.annotation.Transactional)")
  private void executionOfAnyPublicMethodInAtTransactionalType() {}

  /**
   * Matches methods of any visibility annotated directly.
   */
  @Pointcut("execution(* *(..)) " + "&& @annotation(org.springframework.transaction.annotation.Transactional)")
  private void executionOfTransactionalMethod() {}

  /**
   * Binds the executing object as txObject, so static methods, which have no this, never match.
   */
  @Pointcut("(executionOfAnyPublicMethodInAtTransactionalType() " + "|| executionOfTransactionalMethod()) && this(txObject)")
  protected void transactionalMethodExecution(Object txObject) {}

  /**
   * Excluded so tests still see untranslated exceptions.
   */
  @Pointcut("execution(@(org.junit.Test || org.junit.Before || org.junit.BeforeClass "
      + "|| org.junit.After || org.junit.AfterClass) * *(..))")
  private void executionOfJunitMethod() {}

  /**
   * Fails with NoAspectBoundException, carrying the static-initialisation failure, if the
   * singleton was never created.
   */
  public static TransactionalExceptionsTranslatorAspect aspectOf() {
    if (TransactionalExceptionsTranslatorAspect.perSingletonInstance == null) {
      throw new NoAspectBoundException("com.dradenor.suite.kernel.exception.translator.impl.TransactionalExceptionsTranslatorAspect",
          TransactionalExceptionsTranslatorAspect.initFailureCause);
    }
    return TransactionalExceptionsTranslatorAspect.perSingletonInstance;
  }

  public static boolean hasAspect() {
    if (TransactionalExceptionsTranslatorAspect.perSingletonInstance != null)
      return true;
    return false;
  }

  private static void postClinit() {
    TransactionalExceptionsTranslatorAspect.perSingletonInstance =
        new TransactionalExceptionsTranslatorAspect();
  }

  private static Throwable initFailureCause;

  static {
    // Catching here records a construction failure for aspectOf instead of failing class loading.
    try {
      postClinit();
    } catch (Throwable ex) {
      TransactionalExceptionsTranslatorAspect.initFailureCause = ex;
    }
  }

  public static TransactionalExceptionsTranslatorAspect perSingletonInstance;
}
