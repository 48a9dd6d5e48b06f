/*
 * Registers and removes hard-fact subscriptions for a classification's choice answers. subscribe
 * builds a scope from the classification according to the answer's criterion type. It then
 * registers with the hard-fact subscriber service, identifying the answer and the classification
 * as id-class pairs and passing ClaHardFactCallback so later results reach its callbackMethod.
 * unSubscribe removes the subscription identified by the same two pairs.
 */
package com.dradenor.suite.modules.cla.services.hardfacts;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.answer.ClaChoiceAnswer;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerChoiceType;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.hardfact.domain.Scope;
import com.dradenor.suite.modules.hardfact.services.HardFactSubscriberService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Subscribes to and unsubscribes from Hard Fact ClaAnswerChoice's
 */
public class ClaHardFactSubscriber
{

    @Autowired
    @Qualifier("hardFactSubscriberService")
    private HardFactSubscriberService subscriberService;

    @Autowired
    private ClaHardFactCallback hardFactCallback;

    /**
     * Subscribe to given choiceAnswer with scope from given classification.
     */
    public Aggregation subscribe(ClaChoiceAnswer choiceAnswer, ClaClassification classification)
    {
        // The criterion type must be a ClaAnswerChoiceType, or this cast throws
        // ClassCastException.
        ClaAnswerChoiceType answerChoiceType = (ClaAnswerChoiceType)choiceAnswer.getCriterion().getCriterionType();
        Scope scope = createScope(answerChoiceType, classification);
        // The aggregation method, hard-fact type and three match-children flags come from the
        // criterion type. The final argument is always false here, and the returned aggregation is
        // passed straight back to the caller.
        Aggregation aggregation = subscriberService.subscribe(scope, answerChoiceType.getAggregationMethod(), answerChoiceType.getHardFactType(), new IdClassPair(choiceAnswer.getId(), ClaChoiceAnswer.class),
                        new IdClassPair(classification.getId(), ClaClassification.class), hardFactCallback, answerChoiceType.isMatchSupplierChildren(), answerChoiceType.isMatchCategoryChildren(),
                        answerChoiceType.isMatchOrganizationChildren(), false);
        return aggregation;
    }

    public void unSubscribe(ClaChoiceAnswer answer, ClaClassification classification)
    {
        // The pairs must match those used in subscribe: the answer id with ClaChoiceAnswer and the
        // classification id with ClaClassification.
        subscriberService.unsubscribe(new IdClassPair(answer.getId(), ClaChoiceAnswer.class), new IdClassPair(classification.getId(), ClaClassification.class));
    }

    /**
     * Each dimension is filled only when its match flag is on. Suppliers get the single
     * classification supplier, while categories and organizations get all of the classification's
     * entries. Example: with only isMatchCategories true, nothing is added to the supplier or
     * organisation collections.
     */
    Scope createScope(ClaAnswerChoiceType answerChoiceType, ClaClassification classification)
    {
        Scope scope = new Scope();
        if (answerChoiceType.isMatchSuppliers())
        {
            scope.getSupplierCollection().add(classification.getSupplier());
        }
        if (answerChoiceType.isMatchCategories())
        {
            scope.getCategoryCollection().addAll(classification.getCategories());
        }
        if (answerChoiceType.isMatchOrganizations())
        {
            scope.getOrganisationCollection().addAll(classification.getOrganizations());
        }
        return scope;
    }
}
