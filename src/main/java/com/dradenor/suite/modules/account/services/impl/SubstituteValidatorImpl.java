/*
 * Validates a substitution between a principal account and a substitute account. It throws a
 * SubstituteUserException carrying a translatable label at the first rule broken. The base
 * validation runs first, then the date, self-substitution and system-account rules. The optional
 * overlap check comes last, so the helper's lookup only runs for input that is otherwise valid.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.impl.DOValidatorImpl;
import com.dradenor.suite.modules.account.domain.Substitute;
import com.dradenor.suite.modules.account.exception.SubstituteUserException;
import com.dradenor.suite.modules.account.services.ISubstituteValidatorHelper;

import java.util.Date;

/**
 * Implementation for SubstituteValidator.
 */
public class SubstituteValidatorImpl extends DOValidatorImpl<Substitute> {

  private ISubstituteValidatorHelper substituteValidatorHelper;

  /**
   * Constructor.
   *
   * @param substituteValidatorHelper substituteValidatorHelper
   */
  public SubstituteValidatorImpl(ISubstituteValidatorHelper substituteValidatorHelper) {
    // A null helper is rejected here with a NullPointerException; use the no-argument constructor
    // to skip the overlap check.
    Preconditions.checkNotNull(substituteValidatorHelper);
    this.substituteValidatorHelper = substituteValidatorHelper;
  }

  /**
   * Constructor.
   */
  public SubstituteValidatorImpl() {
    // Without a helper, the overlap rule is skipped.
    this.substituteValidatorHelper = null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void validate(Substitute substitute) throws ValidationBusinessException {
    super.validate(substitute);

    if (substitute.getEndDate() != null) {
      // The end must be strictly later than the start, so equal instants fail.
      if (!substitute.getEndDate().after(substitute.getStartDate())) {
        throw new SubstituteUserException(new TranslatableLabel("exception.business.substituteUser.startDateNotLessEndDate"));
      }
      // Only an end date already in the past fails. An open-ended substitution skips both date
      // rules.
      if (new Date().after(substitute.getEndDate())) {
        throw new SubstituteUserException(new TranslatableLabel("exception.business.substituteUser.endDateNotInTheFuture"));
      }
    }

    if (substitute.getPrincipal().equals(substitute.getSubstitute())) {
      throw new SubstituteUserException(new TranslatableLabel("exception.business.substituteUser.oneselfAsSubstitute"));
    }

    // An account without a person cannot be the principal, and the same holds for the substitute
    // below.
    if (substitute.getPrincipal().getPerson() == null) {
      throw new SubstituteUserException(
          new TranslatableLabel("exception.business.substituteUser.systemAccountAsPrincipal"));
    }

    if (substitute.getSubstitute().getPerson() == null) {
      throw new SubstituteUserException(
          new TranslatableLabel("exception.business.substituteUser.systemAccountAsSubstitute"));
    }


    if (substituteValidatorHelper != null &&
        substituteValidatorHelper.isSubstituteWithSamePrincipalAlreadyExistsAndPeriodsOverlapped(substitute)) {
      throw new SubstituteUserException(
          new TranslatableLabel("exception.business.substituteUser.periodsOverlapped"));
    }

  }

  /**
   * Replaces the helper after construction; passing null turns the overlap check off.
   */
  public void setSubstituteValidatorHelper(ISubstituteValidatorHelper substituteValidatorHelper) {
    this.substituteValidatorHelper = substituteValidatorHelper;
  }
}
