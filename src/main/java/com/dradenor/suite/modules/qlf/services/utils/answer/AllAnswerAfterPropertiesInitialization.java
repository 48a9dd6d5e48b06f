/*
 * Builds the full answer collection for a responder contribution from saved answers, freshly
 * generated answers and the background answers supplied by ShadowAnswersService. initializeAnswers
 * loads saved answers for an existing contribution, restores answers for inactive items when a
 * reopened contribution has fewer answers than background answers, and fills each saved answer
 * from its shadow or resets it. If nothing was loaded, it generates answers, shadows them by
 * contribution type and, for some prefilling contributions, drops empty answers with their
 * contribution items. The shadowAnswersService field is assigned only inside initializeAnswers, so
 * the private helpers that use it depend on that call having run first.
 */
package com.dradenor.suite.modules.qlf.services.utils.answer;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLF3PartyContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPrefillingContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFSupplierResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IContributionItem;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.utils.Answers;
import com.dradenor.suite.modules.qlf.services.utils.ShadowAnswersService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * Lets Spring inject the autowired fields into instances that are created outside the container.
 */
@Configurable
public class AllAnswerAfterPropertiesInitialization extends AnswersInitializationStrategy {

    @Autowired
    @Qualifier("qlfAnswerService")
    AnswerService answerService;
    @Autowired
    protected Answers answersUtil;
    /**
     * Stays null until initializeAnswers builds it for the current contribution.
     */
    ShadowAnswersService shadowAnswersService;

    public AllAnswerAfterPropertiesInitialization(IAbstractResponderContribution contribution) {
        super(contribution);
    }

    @Override
    @Transactional(readOnly = true)
    public Collection<IAbstractAnswer> initializeAnswers() {
        // Checked only when assertions are enabled with -ea.
        assert contribution != null;
        // Prefilling contributions keep this empty map, so the size comparison, the generation
        // step and the final merge see no background answers.
        Map<IHistorizableObjectPointer, IAbstractAnswer> backgroundAnswers = Maps.newHashMap();
        shadowAnswersService = new ShadowAnswersService(contribution);
        if (!(contribution instanceof QLFPrefillingContribution)) {
            backgroundAnswers = shadowAnswersService.getBackgroundAnswers();
        }
        if (!contribution.isNew()) {
            this.answers = answerService.getContributionAnswers(this.contribution);
            // Example: a reopened contribution with 3 saved answers and 5 background answers gets
            // new answers for its inactive items that have no saved answer.
            if (contributionIsReopened() && this.answers.size() < backgroundAnswers.size()) {
                answers.addAll(getInvisibleAnswers());
            }
            if (!CollectionUtils.isEmpty(answers) && answersCanBeShadowed()) {
                shadowAnswers(answers);
            }
        }
        // Covers new contributions and existing ones with no saved answers;
        // CollectionUtils.isEmpty also treats null as empty.
        if (CollectionUtils.isEmpty(answers)) {

            answers = generateAnswersForContribution(contribution, backgroundAnswers);

        }
        // Runs on every path, so background answers are merged whether the answers were loaded or
        // generated.
        mergeAnswers(backgroundAnswers);
        return answers;
    }


    @Transactional(readOnly = true)
    private Collection<IAbstractAnswer> getInvisibleAnswers() {
        List<IAbstractAnswer> restoredAnswers = new ArrayList<IAbstractAnswer>();
        // Only inactive items whose question has no answer yet get a new answer, built from the
        // item's question and the inquiry.
        for (IContributionItem item : contribution.getContributionItems()) {
            if (!item.isActive()) {
                if (!isAnswerPresentForContributionItem(item)) {
                    IAbstractAnswer answer = answerBuilder.createAnswerByQuestion(item.getReference().getQuestion(),
                            contribution.getInquiry());
                    answer.setResponderContribution(contribution);
                    if (answerNeedsShadowing(answer)) {
                        shadowAnswersService.fillAnswerWithShadow(answer);
                    }
                    restoredAnswers.add(answer);
                }
            }
        }
        return restoredAnswers;
    }

    /**
     * Linear scan of the current answers, matching on question equality; Iterables.find returns
     * the null default when nothing matches.
     */
    private boolean isAnswerPresentForContributionItem(IContributionItem contributionItem) {
        final IAbstractQuestion abstractQuestion = contributionItem.getReference().getQuestion();
        if (Iterables.<IAbstractAnswer>find(answers, new Predicate<IAbstractAnswer>() {
            @Override
            public boolean apply(IAbstractAnswer abstractAnswer) {
                return abstractAnswer.getQuestion().equals(abstractQuestion);
            }
        }, null) != null){
            return true;
        }
        return false;
    }


    /**
     * The parameter and the local answers shadow the fields of the same names; answersResult holds
     * the same answer objects as the generated collection, so the reset and visibility steps below
     * also change the returned answers.
     */
    private Collection<IAbstractAnswer> generateAnswersForContribution(IAbstractResponderContribution contribution,
            Map<IHistorizableObjectPointer, IAbstractAnswer> backgroundAnswers) {
        Collection<IAbstractAnswer> answersResult = new ArrayList<IAbstractAnswer>();
        if (CollectionUtils.isNotEmpty(contribution.getContributionItems())) {
            Collection<IAbstractAnswer> answers = answerService.generateAnswers(contribution);

            for (IAbstractAnswer answer : answers) {
                // Shadowing is skipped for prefilling contributions and for supplier responder
                // contributions whose inquiry is renew-only-internal; otherwise third-party
                // contributions shadow every answer and other types shadow only answers that need
                // it.
                if (!(contribution instanceof QLFPrefillingContribution)
                        && (!(contribution instanceof QLFSupplierResponderContribution) || !contribution.getInquiry()
                        .isRenewOnlyInternal()) && ((contribution instanceof QLF3PartyContribution) || answerNeedsShadowing(answer))) {
                    shadowAnswersService.fillAnswerWithShadow(answer);
                }
                answer.setResponderContribution(contribution);
                answersResult.add(answer);
            }
            // Runs after shadow filling, so the content-restriction check sees the shadowed
            // values.
            answersUtil.resetIfNotMatchContentRestriction(answers);
            // Visibility is decided from the background answers together with the generated ones.
            setUpVisibility(answers, all(backgroundAnswers, answers));

        }
        // With no contribution items answersResult is empty and the filter removes nothing.
        if (shouldFilterEmptyAnswers(contribution)) {
            removeEmptyAnswersFormPrefilling(contribution.getInquiry().getQuestionnaire(), answersResult);
        }
        return answersResult;
    }

    /**
     * Example: a prefilling contribution in the "InvitedRegistration" workflow keeps its empty
     * answers, while any other workflow id, null included, filters them.
     */
    private boolean shouldFilterEmptyAnswers(IAbstractResponderContribution contribution) {
        if (contribution instanceof QLFPrefillingContribution
                && !Lists.newArrayList("InvitedRegistration", "ThirdPartyInvitedRegistration", "ThirdPartyQuickRegistration")
                .contains(contribution.getInquiry().getWorkflowId())) {
            return true;
        }
        return false;
    }

    /**
     * Removal goes through the iterator so traversal can continue after an answer is dropped.
     */
    public void removeEmptyAnswersFormPrefilling(IAbstractQuestionnaire questionnaire, Collection<IAbstractAnswer> answers) {
        Iterator<IAbstractAnswer> answerIter = answers.iterator();

        while (answerIter.hasNext()) {
            IAbstractAnswer curAnswer = answerIter.next();

            // Number answers are judged only by their prefill-specific emptiness check; continue
            // skips the general check below.
            if (curAnswer instanceof QLFNumberAnswer) {
                if (!((QLFNumberAnswer) curAnswer).isAnsweredNotEmptyForPrefill()) {
                    IQuestionReference questionReference = questionnaire.getReferenceByQuestion(curAnswer.getQuestion());
                    removeAnswerAndReference(answerIter, questionReference);
                }
                continue;
            }
            if (!curAnswer.isAnsweredNotEmpty()) {
                IQuestionReference questionReference = questionnaire.getReferenceByQuestion(curAnswer.getQuestion());
                removeAnswerAndReference(answerIter, questionReference);
            }
        }
    }

    /**
     * The answer is always removed; the contribution item goes too only when the questionnaire
     * found a reference for the question.
     */
    private void removeAnswerAndReference(Iterator<IAbstractAnswer> answerIter, IQuestionReference questionReference) {
        answerIter.remove();
        if (questionReference != null) {
            contribution.removeContributionItem(questionReference);
        }
    }

    /**
     * Each saved answer is either filled from its shadow or reset, never left as loaded.
     */
    private void shadowAnswers(Collection<IAbstractAnswer> answers) {
        for (IAbstractAnswer answer : answers) {
            if (answerNeedsShadowing(answer)) {
                shadowAnswersService.fillAnswerWithShadow(answer);
            } else {
                answersUtil.resetAnswer(answer);
            }
        }
    }

    /**
     * Ignores the pointers and returns a new empty list without touching any state.
     */
    @Override
    public Collection<IAbstractAnswer> initializeAnswers(Set<IHistorizableObjectPointer> pointers) {
        return Lists.newArrayList();
    }
}
