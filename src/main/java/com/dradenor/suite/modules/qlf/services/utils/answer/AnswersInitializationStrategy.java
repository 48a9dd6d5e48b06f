/*
 * Base for strategies that create the answers of a responder contribution; subclasses supply
 * initializeAnswers for all questions or for a given set of question pointers. The shared state is
 * the contribution, a subclass-filled answers collection, and a map from question pointer to
 * answer that combines background answers with the current ones. Helper checks decide whether the
 * contribution is reopened and whether answers can or should be shadowed. setUpVisibility marks
 * each answer visible or hidden from its dependencies, resolved against an answer map.
 */
package com.dradenor.suite.modules.qlf.services.utils.answer;

import com.google.common.collect.Maps;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFArchivingContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.enums.ContributionStatus;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.frontend.model.controls.VisibilityResolver;
import com.dradenor.suite.modules.qlf.services.builders.AnswerBuilder;
import com.dradenor.suite.modules.qlf.services.utils.Answers;
import com.dradenor.suite.modules.qlf.services.utils.DependencyUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public abstract class AnswersInitializationStrategy {

    @Autowired
    protected DependencyUtil dependencyUtil;

    @Autowired
    protected Answers answersUtil;

    /**
     * Left null by the constructor; a subclass must fill it before calling mergeAnswers, which
     * iterates over it.
     */
    protected Collection<IAbstractAnswer> answers;

    /**
     * Keyed by the historizable pointer of each answer's question; filled by mergeAnswers and
     * exposed by getMergedAnswers.
     */
    protected Map<IHistorizableObjectPointer, IAbstractAnswer> mergedAnswers;

    protected AnswerBuilder answerBuilder;

    protected IAbstractResponderContribution contribution;

    /**
     * Each strategy instance starts with an empty merged map and its own AnswerBuilder.
     */
    protected AnswersInitializationStrategy(IAbstractResponderContribution contribution) {
        mergedAnswers = new HashMap<>();
        this.contribution = contribution;
        answerBuilder = new AnswerBuilder();
    }

    public abstract Collection<IAbstractAnswer> initializeAnswers();

    public abstract Collection<IAbstractAnswer> initializeAnswers(Set<IHistorizableObjectPointer> questions);

    /**
     * check if the contribution is reopened
     *
     * @return true if status is either reopened internal or external, false if not
     */
    protected boolean contributionIsReopened() {
        if (contribution.getStatus().equals(ContributionStatus.REOPENED_INTERNAL) ||
                contribution.getStatus().equals(ContributionStatus.REOPENED_EXTERNAL)) {
            return true;
        }
        return false;
    }

    /**
     * check if the answers should be attemted to be shadowed
     *
     * @return true if everything is fine, false if there are no answers to be shadowed
     */
    protected boolean answersCanBeShadowed() {
        // Only archiving contributions with at least one contribution item qualify;
        // CollectionUtils.isEmpty treats a null item collection as empty.
        if (contribution instanceof QLFArchivingContribution && !CollectionUtils.isEmpty(contribution.getContributionItems())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks if the given answer needs shadowing
     *
     * @return true if needed, false if not
     */
    protected boolean answerNeedsShadowing(IAbstractAnswer answerToPossibleShadow) {
        // Non-attachment answers always need shadowing; attachment answers need it only in an
        // archiving contribution.
        if (answersUtil.isNotAttachment(answerToPossibleShadow) || contribution instanceof QLFArchivingContribution) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each answer's visibility is resolved from its dependencies through the given map, so that
     * map should already hold the answers those dependencies point to, such as the result of all
     * or getMergedAnswers.
     */
    protected void setUpVisibility(Collection<IAbstractAnswer> answers, Map<IHistorizableObjectPointer, IAbstractAnswer> answerMap) {
        for (IAbstractAnswer curAnswer : answers) {
            boolean isVisible = VisibilityResolver.isVisibleByDependencies(curAnswer, dependencyUtil, answerMap);
            curAnswer.setQuestionVisible(isVisible);
        }
    }

    /**
     * The merged map is never cleared, so repeated calls accumulate entries. Current answers are
     * put after the background ones and replace them per question: background {A: b1, B: b2} plus
     * a current answer for B gives {A: b1, B: current}.
     */
    protected void mergeAnswers(final Map<IHistorizableObjectPointer, IAbstractAnswer> backgroundAnswers) {

        mergedAnswers.putAll(Maps.newHashMap(backgroundAnswers));

        for (IAbstractAnswer curAnswer : answers) {

            mergedAnswers.put(curAnswer.getQuestion().getHistoryDescription().getHistorizableObjectPointer(), curAnswer);
        }

    }

    /**
     * Returns the field itself, so callers see and share later changes to it.
     */
    public Map<IHistorizableObjectPointer, IAbstractAnswer> getMergedAnswers() {
        return mergedAnswers;
    }

    /**
     * Applies the same precedence as mergeAnswers but builds and returns a new map, leaving the
     * strategy's own merged map untouched.
     */
    protected static Map<IHistorizableObjectPointer, IAbstractAnswer> all(final Map<IHistorizableObjectPointer, IAbstractAnswer> backgroundAnswers,
                                                                          final Collection<IAbstractAnswer> answers) {

        Map<IHistorizableObjectPointer, IAbstractAnswer> mergedAnswers = Maps.newHashMap(backgroundAnswers);

        for (IAbstractAnswer curAnswer : answers) {

            mergedAnswers.put(curAnswer.getQuestion().getHistoryDescription().getHistorizableObjectPointer(), curAnswer);
        }

        return mergedAnswers;
    }

}
