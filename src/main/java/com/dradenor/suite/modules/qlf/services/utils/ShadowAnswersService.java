/*
 * Builds, for one responder contribution, an unsaved map from question pointer to a background
 * answer, then uses it to fill or merge real answers. afterPropertiesSet gathers source answers
 * (generated drafts when the inquiry has no contributions yet, then for saved inquiries either the
 * prefilling contribution's answers under the Approval workflow or answers picked by rule) and
 * gives every questionnaire question an entry, inventing a fake answer where none matched. The
 * contribution must be set before afterPropertiesSet runs, since that method reads it straight
 * away. fillAnswerWithShadow copies a background answer into a live answer tree, and
 * getMergedAnswers overlays given answers on the map.
 */
package com.dradenor.suite.modules.qlf.services.utils;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFContributionItem;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPrefillingContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.services.builders.AnswerBuilder;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Builds a map of background answers per question, without saving these answers.
 */
@Configurable
public class ShadowAnswersService implements InitializingBean {

    @Autowired
    ContributionService contributionService;
    @Autowired
    AnswerService answerService;
    @Autowired
    private QLFAttachmentsInAnswerUtil qlfAttachmentUtil;

    /**
     * The contribution whose inquiry drives every lookup in afterPropertiesSet.
     */
    IAbstractResponderContribution contribution;
    /**
     * Keyed by the question's historizable pointer; lookups here rely on the pointer's equals and
     * hashCode, unlike findAnswer, which compares ids.
     */
    Map<IHistorizableObjectPointer, IAbstractAnswer> backgroundAnswersMap;

    /**
     * Leaves the contribution unset, so one must be assigned before afterPropertiesSet.
     */
    protected ShadowAnswersService() {
        backgroundAnswersMap = new HashMap<>();
    }

    public ShadowAnswersService(final IAbstractResponderContribution contribution) {
        backgroundAnswersMap = new HashMap<>();
        this.contribution = contribution;
    }

    @Override
    public void afterPropertiesSet() {
        final IInquiry inquiry = contribution.getInquiry();
        // 01. Generated drafted answers when the inquiry has no contributions yet
        List contributions = null;
        Collection<IAbstractAnswer> shadowingAnswers = Lists.newArrayList();
        // A prefilling contribution skips both step 01 and the map filling, so its background map
        // stays empty.
        if (!(contribution instanceof QLFPrefillingContribution)) {
            contributions = contributionService.findAllInquiryContributions(inquiry);


            // Null and empty lists are treated alike: both lead to drafted answers built from a
            // throwaway contribution.
            if ((contributions == null) || (contributions.isEmpty())) {
                final QLFPrefillingContribution fakeContribution = createFakeContribution(contribution.getInquiry());
                shadowingAnswers = Lists.newArrayList(answerService.generateAnswers(fakeContribution));
                for (final IAbstractAnswer ans : shadowingAnswers) {
                    // Links each generated answer back to the fake contribution, which is never
                    // persisted.
                    ans.setResponderContribution(fakeContribution);
                }
            }
        }

        //this case will be skipped if task was not saved one time..
        if (!inquiry.isNew()) {

            // 02. Take answers from the prefilling contribution or from earlier contributions by rule
            if (inquiry.getType().getWorkflow().equals(WorkflowValue.Approval)) {
                // Replaces the step 01 answers only when a prefilling contribution with items
                // exists; otherwise the earlier answers are kept.
                final IAbstractResponderContribution prefillingContribution =
                        contributionService.getPrefillingContribution(contribution.getInquiry());
                if ((prefillingContribution != null) && (prefillingContribution.getContributionItems() != null)) {
                    shadowingAnswers = Lists.newArrayList(answerService.getContributionAnswers(prefillingContribution));
                }
            } else {
                // Always replaces the earlier answers, using the contributions list found in step
                // 01, which is still null for a prefilling contribution.
                shadowingAnswers = Lists.newArrayList(contributionService
                        .findQuestionAnswerByRule(inquiry, contributions, true));
            }
        }
        //This case we should create fake answers like drafted
        if (!(contribution instanceof QLFPrefillingContribution)) {
            // Must run after the source answers are final, because each question takes its entry
            // from them.
            completeBackgroundAnswersToQuestions(
                    inquiry.getQuestionnaire(), shadowingAnswers);
        }
    }

    /**
     * Gives the unsaved prefilling contribution one empty item per question reference, so
     * generateAnswers has something to answer for every question.
     */
    private QLFPrefillingContribution createFakeContribution(final IInquiry inquiry) {
        final QLFPrefillingContribution contribution = new QLFPrefillingContribution(inquiry);
        contribution.getInquiry().setQuestionnaire(inquiry.getQuestionnaire());

        final Collection<IQuestionReference> questionReferences =
                inquiry.getQuestionnaire().getQuestionReferences();
        for (final IQuestionReference curQuestion : questionReferences) {
            contribution.addContributionItem(new QLFContributionItem(curQuestion));
        }
        return contribution;
    }

    private void completeBackgroundAnswersToQuestions(
            final IAbstractQuestionnaire questionnaire, final Collection<IAbstractAnswer> shadowingAnswers) {
        final AnswerBuilder answerBuilder = new AnswerBuilder();
        // Each question reference yields exactly one map entry; a later reference with an equal
        // pointer overwrites the earlier one.
        for (final IQuestionReference questionReference : (Set<IQuestionReference>) questionnaire.getQuestionReferences()) {
            // A found source answer wins; otherwise AnswerBuilder supplies a fake answer, so no
            // question is left without an entry.
            Optional<IAbstractAnswer> answer = findAnswer(questionReference.getQuestionPointer(), shadowingAnswers);
            if (!answer.isPresent()) {
                answer = Optional.of(answerBuilder.createFakeAnswerByQuestion(questionReference.getQuestion()));
            }
            backgroundAnswersMap.put(questionReference.getQuestionPointer(), answer.get());
        }
    }

    public Map<IHistorizableObjectPointer, IAbstractAnswer> getBackgroundAnswers() {
        return backgroundAnswersMap;
    }

    /**
     * The background answers, each replaced by the given answer to the same question.
     */
    public Collection<IAbstractAnswer> getMergedAnswers(final Collection<IAbstractAnswer> answers) {
        // Copies the map so the background answers themselves stay untouched. For example,
        // background {Q1, Q2} merged with given {Q2'} yields {Q1, Q2'}, and a given answer to a
        // question missing from the map is simply added.
        final Map<IHistorizableObjectPointer, IAbstractAnswer> merged = new HashMap<>(backgroundAnswersMap);
        for (final IAbstractAnswer answer : answers) {
            merged.put(answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer(), answer);
        }
        return merged.values();
    }

    /**
     * Copies a shadow answer's values into a live answer, then recurses through included answers
     * matched by position.
     */
    private void recursiveAnswerShadow(final IAbstractAnswer answer, final IAbstractAnswer shadowAnswer) {
        // Stops this branch when either side is missing, which also ends recursion when the live
        // answer has no child at a shadow position.
        if ((shadowAnswer == null) || (answer == null)) {
            return;
        }

        // The value is taken from a copy rather than from the shadow answer itself.
        final IAbstractAnswer copyAnswer = (IAbstractAnswer) shadowAnswer.copy();
        answer.setAnswer(copyAnswer.getAnswer());
        // The answer code is copied for single-answer questions, or for multi-answer ones only
        // when the answer's parent is its root parent.
        if (!answer.getQuestion().isAllowMultipleAnswers() || (answer.getRootParent().equals(answer.getParent()))) {
            answer.setAnswerCode(shadowAnswer.getAnswerCode());
        }
        if (answer instanceof QLFObjectAnswer) {
            ((QLFObjectAnswer) answer).setEntityID(((QLFObjectAnswer) copyAnswer).getEntityID());
            ((QLFObjectAnswer) answer).setEntityClass(((QLFObjectAnswer) copyAnswer).getEntityClass());
        }
        // Any failure while setting or copying attachments clears both the answer value and the
        // attachment codes instead of leaving them half-copied.
        if (answer instanceof QLFAttachmentAnswer) {
            try {
                ((QLFAttachmentAnswer) answer).setAttachmentCodes(((QLFAttachmentAnswer) shadowAnswer)
                        .getAttachmentCodes());

                qlfAttachmentUtil.copyAttachments(shadowAnswer, answer);
            } catch (Exception e) {
                ((QLFAttachmentAnswer) answer).setAnswer(null);
                ((QLFAttachmentAnswer) answer).setAttachmentCodes(null);
            }
        }
        // Both sides need included answers. Each shadow child is paired with the live child at the
        // same position, e.g. shadow child at position 2 fills answer.getAnswer(2).
        if ((answer.getSortedIncludedAnswers() != null) && (shadowAnswer.getSortedIncludedAnswers() != null)) {
            for (final Object included : shadowAnswer.getSortedIncludedAnswers()) {
                recursiveAnswerShadow(
                        answer.getAnswer(((IAbstractAnswer) included).getPosition()),
                        (IAbstractAnswer) included);
            }
        }
    }

    /**
     * Does nothing when the question has no background answer.
     */
    public void fillAnswerWithShadow(final IAbstractAnswer answer) {
        final Optional<IAbstractAnswer> answerToShadow = getShadowAnswerOptional(answer);
        if (answerToShadow.isPresent()) {
            recursiveAnswerShadow(answer, answerToShadow.get());
        }
    }

    /**
     * Looks up the background answer under the pointer taken from the answer's question history
     * description.
     */
    private Optional<IAbstractAnswer> getShadowAnswerOptional(final IAbstractAnswer answer) {
        final IHistorizableObjectPointer pointer =
                answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer();
        final Optional<IAbstractAnswer> answerToShadow =
                Optional.fromNullable(backgroundAnswersMap.get(pointer));
        return answerToShadow;
    }

    /**
     * Linear scan comparing pointer ids; the first match wins, and an empty collection or no match
     * gives absent.
     */
    public static Optional<IAbstractAnswer> findAnswer(final IHistorizableObjectPointer pointer,
                                                       final Collection<IAbstractAnswer> answersForSearch) {
        for (final IAbstractAnswer answer : answersForSearch) {
            if (pointer.getId().equals(
                    answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer().getId())) {
                return Optional.of(answer);
            }
        }
        return Optional.<IAbstractAnswer>absent();
    }

}
