/*
 * Tests whether another substitute with the same principal has an overlapping period.
 */
package com.dradenor.suite.modules.account.services;

import com.dradenor.suite.modules.account.domain.Substitute;

public interface ISubstituteValidatorHelper {
    boolean isSubstituteWithSamePrincipalAlreadyExistsAndPeriodsOverlapped(Substitute substitute);
}
