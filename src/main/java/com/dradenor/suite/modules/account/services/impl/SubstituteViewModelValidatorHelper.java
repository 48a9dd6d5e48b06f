/*
 * Checks for overlapping substitution periods in memory, against a collection held by the helper
 * rather than stored rows. The test first picks the other entries with the same substitute and
 * principal accounts, then looks for one whose period overlaps. conflict reuses this test to scan
 * a whole collection for any clashing pair.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.modules.account.domain.Substitute;
import com.dradenor.suite.modules.account.services.ISubstituteValidatorHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

public class SubstituteViewModelValidatorHelper implements ISubstituteValidatorHelper {

  private Collection<Substitute> substitutes;

  public SubstituteViewModelValidatorHelper(Collection<Substitute> substitutes) {
    this.substitutes = substitutes;
  }

  public static boolean conflict(Collection<Substitute> substitutes) {
    // Starts empty and grows with each accepted item, so each item is compared only with the ones
    // before it: for A, B, C, B is checked against A, and C against A and B.
    SubstituteViewModelValidatorHelper step = new SubstituteViewModelValidatorHelper(new ArrayList<Substitute>());
    for (Substitute substitute : substitutes) {
      if (step.isSubstituteWithSamePrincipalAlreadyExistsAndPeriodsOverlapped(substitute)) {
        return true;
      } else {
        step.substitutes.add(substitute);
      }

    }
    return false;
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isSubstituteWithSamePrincipalAlreadyExistsAndPeriodsOverlapped(final Substitute substitute) {

    // Copying into a hash set drops entries that are equal to each other before the filter runs.
    Set<Substitute> sameAccountSubstitutes = Sets.filter(Sets.newHashSet(substitutes), new Predicate<Substitute>() {
      @Override
      public boolean apply(Substitute input) {
        // As in the database helper, this matches on the substitute account and the principal.
        // The equals check skips the item itself.
        if (input.getSubstitute().equals(substitute.getSubstitute()) && input.getPrincipal().equals(substitute.getPrincipal())
            && !input.equals(substitute)) {
          return true;
        } else {
          return false;
        }
      }
    });

    if (sameAccountSubstitutes.isEmpty()) {
      return false;
    }

    Optional<Substitute> sameAccountSubstituteWithOverlapPeriod = Iterables.tryFind(sameAccountSubstitutes, new Predicate<Substitute>() {
      @Override
      public boolean apply(Substitute input) {
        if (isPeriodsOverlap(input, substitute)) {
          return true;
        } else {
          return false;
        }
      }
    });

    return sameAccountSubstituteWithOverlapPeriod.isPresent();
  }

  private boolean isPeriodsOverlap(Substitute substitute1, Substitute substitute2) {

    // Two open-ended periods always overlap.
    if (substitute1.getEndDate() == null && substitute2.getEndDate() == null) {
      return true;
    }

    if (substitute1.getEndDate() != null && substitute2.getEndDate() == null) {
      // A bounded period overlaps an open-ended one unless it ends before the open one starts;
      // ending at the same instant as that start counts as an overlap.
      return !substitute1.getEndDate().before(substitute2.getStartDate());
    }

    if (substitute1.getEndDate() == null && substitute2.getEndDate() != null) {
      return !substitute2.getEndDate().before(substitute1.getStartDate());
    }

    // When both periods are bounded, the comparison is left to DateUtil.
    return DateUtil.isPeriodsOverlap(substitute1.getStartDate(), substitute1.getEndDate(), substitute2.getStartDate(), substitute2.getEndDate());
  }


}
