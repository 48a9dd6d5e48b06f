/*
 * Static helpers that gather the responding accounts of human contributions, either all of them or
 * only those whose contributions are still running.
 */
package com.dradenor.suite.modules.rating.domain.workflow.rolefinders;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RoleFinderUtil {
	/**
	 * Statuses treated as running by findRunningAccount.
	 */
	private static final List<ContributionStatus> RUNNING_CONTRIBUTION_STATUS =
			Arrays.asList(ContributionStatus.CREATED, ContributionStatus.IN_PROGRESS);

	/**
	 * Non-human contributions are skipped, and the HashSet keeps each responding account once.
	 */
	public static Set<Account> findAccount(Collection<IAbstractResponderContribution> contributions) {
		Set<Account> accounts = new HashSet<>();
		for (IAbstractResponderContribution contribution : contributions) {
			if (contribution instanceof IHumanResponderContribution) {
				accounts.add(((IHumanResponderContribution) contribution).getRespondedBy());
			}
		}
		return accounts;
	}

	/**
	 * Example: two human contributions, one CREATED and one IN_PROGRESS, answered by the same
	 * account, plus one in any other status, yield a one-account set.
	 */
	public static Set<Account> findRunningAccount(Collection<IAbstractResponderContribution> contributions) {
		Set<Account> accounts = new HashSet<>();
		for (IAbstractResponderContribution contribution : contributions) {
			if (contribution instanceof IHumanResponderContribution &&
					RUNNING_CONTRIBUTION_STATUS.contains(contribution.getStatus())) {
				accounts.add(((IHumanResponderContribution) contribution).getRespondedBy());
			}
		}
		return accounts;
	}
}
