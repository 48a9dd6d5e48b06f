package com.dradenor.suite.modules.ris.business.hardfact;

import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.HardFactAwareAnswer;

import java.util.Collection;
import java.util.List;

/**
 * Common interface for HardFact subscribers.
 *
 */
public interface IHardFactSubscriber {

    /**
     * Subscribes hardfactAwareAnswer and updates scores on it with aggregations
     * results.
     *
     * @param assessment
     * @param answer with hardfacts
     */
    void subscribeAndUpdate(Assessment assessment, HardFactAwareAnswer<?> answer);

    /**
     * Subscribes answers using hardfacts and updates scores on them with
     * aggregations results.
     *
     * @param assessment
     * @param answers collection of answers
     */
    void subscribeAndUpdate(Assessment assessment, Collection<AbstractAnswer> answers);

    /**
     * Subscribes answers using hardfacts.
     *
     * @param assessment
     * @param answers collection of answers
     */
    List<Pair<Aggregation, IdClassPair>> subscribe(Assessment assessment, Collection<AbstractAnswer> answers);

    /**
     * Clears all stored connections for assessment.
     *
     * @param assessment
     */
    void unSubscribe(Assessment assessment);

    /**
     * Removes connection between answer and assessment.
     *
     * @param assessment
     * @param answer
     */
    void unSubscribe(Assessment assessment, HardFactAwareAnswer<?> answer);

    /**
     * Removes connections between answers and assessment.
     *
     * @param assessment
     * @param answers collection of answers
     */
    void unSubscribe(Assessment assessment, Collection<AbstractAnswer> answers);

    /**
     * Reload subscription for a collection of answers.
     *
     * @param assessment
     * @param answers
     */
    void reSubscribeAndUpdate(Assessment assessment, Collection<AbstractAnswer> answers);

}
