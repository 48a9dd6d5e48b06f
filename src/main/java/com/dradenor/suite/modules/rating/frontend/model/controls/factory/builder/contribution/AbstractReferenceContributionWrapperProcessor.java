/*
 * Extends the contribution toolbar contract with queries tied to one criteria-set reference. These
 * cover which accounts are offered for adding, which can be removed, and whether each toolbar is
 * enabled.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;

import java.util.Set;

public interface AbstractReferenceContributionWrapperProcessor<R extends IAbstractReference> extends ContributionWrapperProcessor {

	Set<Account> getAssignedAllContributors(R reference);
	Set<Account> getRemoveContributors(R reference);

	boolean isAddToolbarEnable(R reference);
	boolean isRemoveToolbarEnable(R reference);
}
