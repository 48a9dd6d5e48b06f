/*
 * Subscribes an assessment's hardfact-using answers to aggregations obtained from a subscriber
 * service, and writes the aggregation values back onto each answer. For each answer, the
 * indicator's hardfact-aware type is resolved and a scope is built from the assessment's scope
 * data for each dimension that type matches. The service is then called with that scope, the
 * indicator's historizable pointer and the assessment id, and the returned aggregation's number
 * and text values are copied into the answer. Unsubscription uses the same indicator-pointer and
 * assessment-id pair. Both services come in through the Spring setters and are null until those
 * are called.
 */
package com.dradenor.suite.modules.ris.business.hardfact;

import com.google.common.collect.Lists;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.hardfact.domain.Scope;
import com.dradenor.suite.modules.hardfact.services.HardFactSubscriberService;
import com.dradenor.suite.modules.hardfact.services.ICallbackHardFactSubscriberService;
import com.dradenor.suite.modules.ris.domain.indicator.HardFactAwareType;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.HardFactAwareAnswer;
import com.dradenor.suite.modules.ris.util.AnswerUtil;
import com.dradenor.suite.modules.ris.util.IndicatorUtil;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

/**
 * Common logic for HardFact subscribers.
 *
 */
public class HardFactSubscriber implements IHardFactSubscriber {

    /**
     * Not called by this class; it is handed to the service on every subscribe call.
     */
    private ICallbackHardFactSubscriberService callbackHardFactService;
    /**
     * Every subscribe and unsubscribe call goes through this service.
     */
    private HardFactSubscriberService hardFactSubscriberService;

    /**
     * Throws IllegalArgumentException if the answer does not use hardfacts, before any
     * subscription is made.
     */
    @Override
    public void subscribeAndUpdate(Assessment assessment, HardFactAwareAnswer<?> answer) {
        // Validating first means a rejected answer never reaches the service, so no subscription
        // is left behind for it.
        validateAnswerUsesHardFacts(answer);

        Aggregation aggregation = subscribe(assessment, answer);
        updateAnswerAttributes(answer, aggregation);
    }

    /**
     * Answers that do not use hardfacts are skipped silently.
     */
    @Override
    public void subscribeAndUpdate(Assessment assessment, Collection<AbstractAnswer> answers) {
        for (AbstractAnswer<?> answer : answers) {
            if (AnswerUtil.isUsingHardFacts(answer)) {
                // The single-answer overload checks again, and the answer passes because it was
                // just filtered by isUsingHardFacts.
                subscribeAndUpdate(assessment, (HardFactAwareAnswer<?>) answer);
            }
        }
    }

    /**
     * Subscribes without touching the answers. Each returned aggregation is paired with the
     * indicator pointer of its answer, for processing later.
     */
    @Override
    public List<Pair<Aggregation, IdClassPair>> subscribe(Assessment assessment, Collection<AbstractAnswer> answers) {
        List<Pair<Aggregation, IdClassPair>> pairs = Lists.newArrayList();

        for (AbstractAnswer<?> answer : answers) {
            if (AnswerUtil.isUsingHardFacts(answer)) {

                Aggregation aggregation = subscribe(assessment, (HardFactAwareAnswer<?>) answer);
                // The indicator pointer is the same key that unSubscribe(assessment, answer)
                // passes to the service, so an entry here can be matched to a later unsubscribe.
                pairs.add(new Pair<Aggregation, IdClassPair>(aggregation,
                        answer.getIndicator().getHistoryDescription().getHistorizableObjectPointer().toIdClassPair()));
            }
        }
        // The list is empty when no answer uses hardfacts, and its entries follow the collection's
        // iteration order.
        return pairs;
    }

    @Override
    public void unSubscribe(Assessment assessment) {
        // Removes every subscription held under this assessment's id, whatever the indicator,
        // unlike the per-answer overload below.
        hardFactSubscriberService.unsubscribeAll(assessment.toIdClassPair());
    }

    @Override
    public void unSubscribe(Assessment assessment, HardFactAwareAnswer<?> answer) {
        // The indicator pointer comes first and the assessment id second, the same pair passed to
        // the service's subscribe.
        hardFactSubscriberService.unsubscribe(
                answer.getIndicator().getHistoryDescription().getHistorizableObjectPointer().toIdClassPair(),
                assessment.toIdClassPair()
        );
    }

    /**
     * Filters by isHardFactAwareAnswer rather than isUsingHardFacts. This removes subscriptions
     * for hardfact-aware answers that may no longer use hardfacts.
     */
    @Override
    public void unSubscribe(Assessment assessment, Collection<AbstractAnswer> answers) {
        for (AbstractAnswer<?> answer : answers) {
            if (AnswerUtil.isHardFactAwareAnswer(answer)) {
                unSubscribe(assessment, (HardFactAwareAnswer<?>) answer);
            }
        }
    }

    /**
     * Unsubscribe runs first, so subscriptions belonging to answers that stopped using hardfacts
     * are removed. Only answers still using hardfacts are subscribed again.
     */
    @Override
    public void reSubscribeAndUpdate(Assessment assessment, Collection<AbstractAnswer> answers) {
        // Example: answer A is hardfact-aware but no longer uses hardfacts, so it is only
        // unsubscribed. Answer B still uses them, so it is unsubscribed, subscribed again and has
        // its values refreshed.
        unSubscribe(assessment, answers);
        subscribeAndUpdate(assessment, answers);
    }

    private Aggregation subscribe(Assessment assessment, HardFactAwareAnswer<?> answer) {
        // The type is resolved here only to build the scope; the three-argument overload resolves
        // it again from the same indicator.
        HardFactAwareType hfAwareType = IndicatorUtil.getHardFactAwareType(answer.getIndicator());
        Scope scope = createScope(assessment, hfAwareType);

        return subscribe(assessment, answer, scope);
    }

    private void validateAnswerUsesHardFacts(AbstractAnswer<?> answer) {
        if (AnswerUtil.isNotUsingHardFacts(answer))
            throw new IllegalArgumentException("Attempt to subscribe answer that is not using hardfacts");
    }

    /**
     * The aggregation values must be set before updateAnswerAttributes recomputes the answer from
     * them.
     */
    private void updateAnswerAttributes(HardFactAwareAnswer<?> answer, Aggregation aggregation) {
        answer.setAggregation(aggregation);
        answer.setHardfactValue(aggregation.getNumberValue());
        answer.setTextHardfactValue(aggregation.getTextValue());
        answer.updateAnswerAccordingToHardFacts();
    }

    /**
     * Two flag sets reach the service separately. The isMatchX flags have already shaped the
     * scope, while the isMatchXChildren flags are passed through unchanged.
     */
    private Aggregation subscribe(Assessment assessment, HardFactAwareAnswer<?> answer, Scope scope) {
        HardFactAwareType hfAwareType = IndicatorUtil.getHardFactAwareType(answer.getIndicator());

        return hardFactSubscriberService.subscribe(
                scope,
                hfAwareType.getAggregationMethod(),
                hfAwareType.getHardFactType(),
                answer.getIndicator().getHistoryDescription().getHistorizableObjectPointer().toIdClassPair(),
                assessment.toIdClassPair(),
                callbackHardFactService,
                hfAwareType.isMatchSupplierChildren(),
                hfAwareType.isMatchCategoryChildren(),
                hfAwareType.isMatchOrganizationChildren(),
                hfAwareType.isMatchRegionChildren()
        );
    }

    /**
     * Each dimension is restricted only when its match flag is set. An unmatched dimension leaves
     * its collection empty in the scope.
     */
    private Scope createScope(Assessment assessment, HardFactAwareType hfAwareType) {
        // Example: with only isMatchCategories and isMatchSuppliers set, the scope gets the
        // assessment's material groups in its category collection plus its suppliers. The
        // organisation, region and contract collections stay empty.
        Scope scope = new Scope();
        if (hfAwareType.isMatchCategories()) {
            scope.getCategoryCollection().addAll(assessment.getScopeMaterialGroups());
        }

        if (hfAwareType.isMatchOrganizations()) {
            scope.getOrganisationCollection().addAll(assessment.getScopeOrganizations());
        }

        if (hfAwareType.isMatchRegions()) {
            scope.getRegionCollection().addAll(assessment.getScopeRegions());
        }

        if (hfAwareType.isMatchSuppliers()) {
            scope.getSupplierCollection().addAll(assessment.getScopeSuppliers());
        }

        if (hfAwareType.isMatchContracts()) {
            scope.getContractCollection().addAll(assessment.getScopeContracts());
        }

        return scope;
    }

    @Required
    public void setCallbackHardFactService(ICallbackHardFactSubscriberService callbackHardFactService) {
        this.callbackHardFactService = callbackHardFactService;
    }

    @Required
    public void setHardFactSubscriberService(HardFactSubscriberService hardFactSubscriberService) {
        this.hardFactSubscriberService = hardFactSubscriberService;
    }



}
