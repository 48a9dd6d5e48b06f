/*
 * Turns any Throwable into a RuntimeException for callers. translateException first handles a few
 * cases by exception type, then passes the rest to an Oracle or DB2 translator chosen from the
 * dialect reported by the injected domainObjectUtil. Each dialect translator unwraps a
 * DataAccessException, then its HibernateException cause, then that cause's SQLException, and maps
 * listed vendor error codes to business or infrastructure exceptions with translatable labels.
 * Anything unmatched is returned as is when it is already a BaseException, or wrapped in an
 * InfrastructureException.
 */
package com.dradenor.suite.kernel.exception.translator.impl;

import com.dradenor.suite.common.exception.BaseException;
import com.dradenor.suite.common.exception.business.ConstraintViolationBusinessException;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.exception.business.MandatoryFieldException;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.exception.business.OptimisticLockingException;
import com.dradenor.suite.kernel.exception.infrastructure.DBProcessesExceededException;
import com.dradenor.suite.kernel.exception.infrastructure.DBSessionsExceededException;
import com.dradenor.suite.kernel.exception.infrastructure.InconsistentDataBaseException;
import com.dradenor.suite.kernel.exception.translator.ExceptionsTranslator;

import java.sql.SQLException;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.hibernate.HibernateException;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.PropertyValueException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.OptimisticLockingFailureException;
import org.springframework.security.SpringSecurityException;

public class ExceptionsTranslatorImpl implements ExceptionsTranslator {

  /**
   * The only injected dependency; it is read only after the four type checks fail, so those cases
   * work even when it is not set.
   */
  @Autowired
  DomainObjectUtil domainObjectUtil;

  @Override
  public RuntimeException translateException(final Throwable t) {
    // Order matters: the generic checks run first, and only what they leave goes to the
    // dialect-specific translators.
    if (t instanceof OptimisticLockingFailureException) {
      // Checked before the dialect branches, so an optimistic locking failure is never handed to
      // the vendor-code translators.
      return new OptimisticLockingException(t);
    } else if (t instanceof ConstraintViolationException) {
      // The raw Set cast drops the wildcard element type returned by getConstraintViolations so it
      // fits the raw ConstraintViolation set.
      final Set<ConstraintViolation> constraintViolations =
          (Set) ((ConstraintViolationException) t).getConstraintViolations();
      return new ConstraintViolationBusinessException(constraintViolations);
    } else if (t.getCause() instanceof ObjectNotFoundException) {
      // Only the direct cause is inspected; an ObjectNotFoundException thrown itself or nested
      // deeper does not match this branch.
      return new NoSuchObjectException(t);
    } else if (t instanceof SpringSecurityException) {
      // Security exceptions pass through unchanged so they keep their own meaning.
      return (SpringSecurityException) t;
    } else if (domainObjectUtil.isOracleDialect()) {
      // Oracle is tested first, so it wins if both dialect checks were true.
      return translateOracleException(t);
    } else if (domainObjectUtil.isDB2Dialect()) {
      return translateDB2Exception(t);
    }
    // Reached only when the dialect is neither Oracle nor DB2; existing BaseExceptions are kept,
    // anything else is wrapped.
    return t instanceof BaseException ? (BaseException) t
        : new InfrastructureException(t);
  }

  /**
   * Not called from translateException, so HSQL errors fall through to the generic wrapping.
   */
  private BaseException translateHSQLException(final Throwable t) {
    if (t instanceof DataAccessException) {
      // Assumes a two-level cause chain; a DataAccessException without a cause throws
      // NullPointerException here.
      Throwable sqlCause = t.getCause().getCause();
      // The cause chain is read two levels down without the HibernateException check the other
      // translators make.
      if (sqlCause instanceof SQLException) {
        switch (((SQLException) sqlCause).getErrorCode()) {
          case -10:
            return new MandatoryFieldException();
          case -803:
            return new InconsistentDataBaseException(
                new TranslatableLabel(
                    "exception.infrastructure.inconsistentDataBase.uniqueConstraintViolation"));
          case -177:
            return new InconsistentDataBaseException(
                new TranslatableLabel(
                    "exception.infrastructure.inconsistentDataBase.mandatoryReference"), sqlCause);
          default:
            break;
        }
      }
    }
    return t instanceof BaseException ? (BaseException) t : new InfrastructureException(
        new TranslatableLabel("exception.business.unexpected.not.translated.hsql"), t);
  }

  private BaseException translateDB2Exception(final Throwable t) {
    // Expects DataAccessException wrapping a HibernateException wrapping an SQLException; any
    // other shape goes to the generic fallback.
    if (t instanceof DataAccessException) {
      // A null cause fails the instanceof test and reaches the generic fallback.
      Throwable hibernateCause = t.getCause();
      if (hibernateCause instanceof HibernateException) {
        // A Hibernate null-property check fails before any SQL is sent, so it maps to a mandatory
        // field error directly.
        if (hibernateCause instanceof PropertyValueException) {
          // This subtype is tested before the SQL cause is read, so this case matches even without
          // an SQLException underneath.
          return new MandatoryFieldException();
        }
        Throwable sqlCause = hibernateCause.getCause();
        // Example: a DataAccessException wrapping a HibernateException wrapping an SQLException
        // with code -803 returns an InconsistentDataBaseException with the
        // uniqueConstraintViolation label.
        if (sqlCause instanceof SQLException) {
          // Vendor error codes are matched as returned by the driver; codes not listed fall
          // through to the generic wrapping.
          switch (((SQLException) sqlCause).getErrorCode()) {
            case -407:
              return new MandatoryFieldException();
            case -530:
              // This mapping keeps the SQLException as cause, while the unique-constraint mapping
              // carries only its label.
              return new InconsistentDataBaseException(
                  new TranslatableLabel(
                      "exception.infrastructure.inconsistentDataBase.mandatoryReference"), sqlCause);
            case -803:
              return new InconsistentDataBaseException(
                  new TranslatableLabel(
                      "exception.infrastructure.inconsistentDataBase.uniqueConstraintViolation"));
            case -302:
              return new InconsistentDataBaseException(
                  new TranslatableLabel(
                      "exception.infrastructure.inconsistentDataBase.tooLargeFieldValue"), sqlCause);
            default:
              break;
          }
        }
      }
    }
    // Example: an IllegalStateException under the DB2 dialect becomes an InfrastructureException
    // with the db2 label and the original as cause.
    return t instanceof BaseException ? (BaseException) t
        : new InfrastructureException(new TranslatableLabel(
            "exception.business.unexpected.not.translated.db2"), t);
  }

  private BaseException translateOracleException(final Throwable t) {
    // Follows the same unwrapping steps as the DB2 translator; only the codes and labels differ.
    if (t instanceof DataAccessException) {
      Throwable hibernateCause = t.getCause();
      if (hibernateCause instanceof HibernateException) {
        if (hibernateCause instanceof PropertyValueException) {
          return new MandatoryFieldException();
        }
        Throwable sqlCause = hibernateCause.getCause();
        if (sqlCause instanceof SQLException) {
          // Oracle error codes are positive, unlike the negative DB2 codes above.
          switch (((SQLException) sqlCause).getErrorCode()) {
            case 1400:
              return new MandatoryFieldException();
            case 1:
              return new InconsistentDataBaseException(new TranslatableLabel(
                  "exception.infrastructure.inconsistentDataBase.uniqueConstraintViolation"));
            case 2291:
              return new InconsistentDataBaseException(
                  new TranslatableLabel(
                      "exception.infrastructure.inconsistentDataBase.mandatoryReference"), sqlCause);
            case 1401:
              return new InconsistentDataBaseException(
                  new TranslatableLabel(
                      "exception.infrastructure.inconsistentDataBase.tooLargeFieldValue"), sqlCause);
            case 20:
              // Receives only the SQLException, with no label.
              return new DBProcessesExceededException(sqlCause);
            case 18:
              return new DBSessionsExceededException(new TranslatableLabel(
                  "exception.business.unexpected.not.translated.oracle"), sqlCause);
            default:
              break;
          }
        }
      }
    }
    // An existing BaseException is returned unchanged, keeping its own label and cause.
    return t instanceof BaseException ? (BaseException) t
        : new InfrastructureException(new TranslatableLabel(
            "exception.business.unexpected.not.translated.oracle"), t);
  }
}
