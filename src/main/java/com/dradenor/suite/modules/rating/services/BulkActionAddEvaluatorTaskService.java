/*
 * Declares the assignment of evaluators to a rating. The two overloads take the same rating but
 * differ in how the evaluator choices are given: a map of references to criterion nodes, or
 * account rule wrappers.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;
import com.dradenor.suite.modules.rating.services.impl.bulkactions.AccountRuleWrapper;

import java.util.Collection;
import java.util.HashMap;

public interface BulkActionAddEvaluatorTaskService {

    void processAssignEvaluators(Rating rating, HashMap<IAbstractReference, CEVACriterionNode> accountMap);

    void processAssignEvaluators(Rating rating, Collection<AccountRuleWrapper> rules);

}
