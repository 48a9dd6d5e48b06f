/*
 * Contract for computing the set of accounts that are assignment candidates for a given workflow
 * object.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Set;

public interface IXWEAssignCandidatesFinder<WO extends IWorkflowObject> {

    Set<Account> findAssignCandidates(final WO processInstance);
}
