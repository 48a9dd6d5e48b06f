/*
 * Loads, prepares and saves the answers of one responder contribution. It is built around a
 * contribution, and once Spring has injected its fields, afterPropertiesSet loads the stored
 * answers or generates new ones. On that load it restores inactive items for reopened
 * contributions, fills shadow values where allowed and computes each answer's visibility. The
 * answers collection is the shared working set: the removal methods shrink it, and processSave and
 * saveAnswersWithHistory persist it through the HibernateTemplate. Most methods iterate it, and it
 * stays null until afterPropertiesSet has run.
 */
package com.dradenor.suite.modules.qlf.services.utils;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.Date;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLF3PartyContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFArchivingContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPrefillingContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPurchaserResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.HistoricalSeriesAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.enums.ContributionStatus;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IContributionItem;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiryDependencyRecord;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.model.controls.VisibilityResolver;
import com.dradenor.suite.modules.qlf.services.impl.HistoricalSeriesAnswerServiceImpl;
import com.dradenor.suite.modules.qlf.services.impl.QLFContributionServiceImpl;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.utils.answer.UnusedAnswerUtil;
import com.dradenor.suite.modules.qlf.services.utils.interfaces.IAnswerProcessor;
import com.dradenor.suite.modules.qlf.services.builders.AnswerBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Configurable lets Spring inject the autowired fields into instances created with new, and
 * afterPropertiesSet runs after that injection.
 */
@Configurable
public class AnswerProcessor implements IAnswerProcessor, InitializingBean {

    /**
     * Set once in the constructor and never null afterwards.
     */
    IAbstractResponderContribution contribution;

    /**
     * The working set of answers; null until loadContributionAnswers assigns it.
     */
    Collection<IAbstractAnswer> answers;

    /**
     * Taken from the contribution and passed to AnswerBuilder when inactive items are restored.
     */
    AbstractInquiry inquiry;

    @Autowired
    private DependencyUtil dependencyUtil;

    @Autowired
    @Resource(name = "qlfAnswerService")
    AnswerService answerService;

    @Autowired
    @Resource(name = "nServiceRegister")
    NServiceRegister nServiceRegister;

    @Autowired
    QLFContributionServiceImpl contributionService;

    @Autowired
    HibernateTemplate template;

    @Autowired
    HistoricalSeriesAnswerServiceImpl historicalSeriesAnswerService;

    @Autowired
    Answers answersUtil;

    /**
     * Not injected; getShadowAnswersService creates it lazily for this contribution.
     */
    ShadowAnswersService shadowAnswersService;

    @Autowired
    private UnusedAnswerUtil unusedAnswerUtil;

    /**
     * A null contribution is rejected with a business exception, and the contribution's inquiry
     * must be an AbstractInquiry or the cast throws.
     */
    public AnswerProcessor(IAbstractResponderContribution contribution) {
        if (contribution == null) {
            throw new StateBusinessException(new TranslatableLabel("message.exception.qlf.wrong.questionnaire.configuration"));
        }
        this.inquiry = (AbstractInquiry) contribution.getInquiry();
        this.contribution = contribution;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Loading waits until here because the services it calls are only injected after
        // construction.
        loadContributionAnswers();
    }

    @Override
    @Transactional
    public void processSave() {
        if (answers != null) {
            saveAll(answers);
        }
    }

    @Override
    public void removeInvisibleAnswers() {
        // Invisible answers are collected first and removed after the loop, since removing from
        // the collection while iterating it would fail.
        ArrayList<IAbstractAnswer> answersToRemove = new ArrayList<>();
        for (IAbstractAnswer answer : answers) {
            if (!answer.isQuestionVisible()) {
                answersToRemove.add(answer);
                // The item is dereferenced without a null check, so every invisible answer's
                // question needs a contribution item.
                IContributionItem contributionItemByQuestion = contribution.getItemByQuestion(answer.getQuestion());
                // Deactivating the item lets restoreInvisibleAnswers recreate this answer if the
                // contribution is later reopened.
                contributionItemByQuestion.setActive(false);
            }
        }
        if (!answersToRemove.isEmpty()) {
            cleanUpAnswers(answersToRemove);
        }
    }

    @Transactional
    private void cleanUpAnswers(ArrayList<IAbstractAnswer> answersToRemove) {
        answers.removeAll(answersToRemove);
        unusedAnswerUtil.markAsUnusedAnswers(answersToRemove);
        template.update(contribution);
        template.flush();
    }

    @Transactional
    private void restoreInvisibleAnswers() {
        List<IAbstractAnswer> restoredAnswers = new ArrayList<>();
        for (IContributionItem item : contribution.getContributionItems()) {
            if (item.isActive()) {
                continue;
            }
            item.setActive(true);
            IAbstractAnswer answer = new AnswerBuilder().createAnswerByQuestion(item.getReference().getQuestion(), inquiry);
            answer.setResponderContribution(contribution);
            if(answerNeedsShadowing(answer)){
                getShadowAnswersService().fillAnswerWithShadow(answer);
            }
            restoredAnswers.add(answer);
        }
        if (!restoredAnswers.isEmpty()) {
            saveRestoredAnswers(restoredAnswers);
        }
    }

    private void saveRestoredAnswers(List<IAbstractAnswer> restoredAnswers) {
        // Restored answers are saved before joining the working set, and the contribution update
        // persists the reactivated items.
        saveAll(restoredAnswers);
        answers.addAll(restoredAnswers);
        template.update(contribution);
        template.flush();
    }

    @Override
    @Transactional
    public void saveAnswersWithHistory(IAbstractInquiry inquiry) {
        PeriodicAssessmentTemplate series = null;
        Set<IInquiryDependencyRecord> sourceDependencyRecords = inquiry.getSourceDependencyRecords();
        for (IInquiryDependencyRecord inquiryDependencyRecord : sourceDependencyRecords) {
            Object source = DomainObjectUtil.unwrap(inquiryDependencyRecord.getSource());
            if (!(source instanceof PeriodicAssessmentTemplate)) {
                continue;
            }
            series = (PeriodicAssessmentTemplate) source;
            break;
        }
        List<HistoricalSeriesAnswer> historicalAnswers = new ArrayList<>();
        for (IAbstractAnswer answer : answers) {
            // Each answer is snapshotted as a HistoricalSeriesAnswer stamped with the current date
            // and a generated answer code.
            HistoricalSeriesAnswer historicalSeriesAnswer = new HistoricalSeriesAnswer(answer, inquiry, series, new Date(), historicalSeriesAnswerService.generateAnswerCode(answer));
            // differentFromAnswers is true when the snapshot differs from any recorded answer.
            // differentFromPreviousAnswer is true only if it also differs from the previous answer
            // or from the last answer in the last released assessment. For example, an answer that
            // differs from an older entry but matches both of those gets true and false.
            if (historicalSeriesAnswerService.isDifferentFromSomeOfAnswers(historicalSeriesAnswer)) {
                answer.setDifferentFromAnswers(true);
                if (historicalSeriesAnswerService.isDifferentFromPreviousAnswer(historicalSeriesAnswer) || historicalSeriesAnswerService.isDifferentFromLastAnswerInLastReleasedAssessment(historicalSeriesAnswer)) {
                    answer.setDifferentFromPreviousAnswer(true);
                } else {
                    answer.setDifferentFromPreviousAnswer(false);
                }
            } else {
                answer.setDifferentFromAnswers(false);
                answer.setDifferentFromPreviousAnswer(false);
            }
            historicalAnswers.add(historicalSeriesAnswer);
        }
        saveAll(answers);
        saveAll(historicalAnswers);
    }

    @Override
    public Collection<IAbstractAnswer> getAnswers() {
        // Returns the merged view with shadow values, which setUpVisibility also relies on.
        return getShadowAnswersService().getMergedAnswers(answers);
    }

    @Override
    public Collection<IAbstractAnswer> getEditableAnswers() {
        // Returns the working collection itself, so changes made by callers change this
        // processor's state.
        return answers;
    }

    /**
     * Number answers are judged by isAnsweredNotEmptyForPrefill and all others by
     * isAnsweredNotEmpty. Each empty answer is removed together with its contribution item, and
     * the method returns whether any answers remain.
     */
    public boolean removeEmptyAnswersToPrefill(IAbstractQuestionnaire questionnaire) {
        Iterator<IAbstractAnswer> answerIter = answers.iterator();
        while (answerIter.hasNext()) {
            IAbstractAnswer curAnswer = answerIter.next();
            if (curAnswer instanceof QLFNumberAnswer) {
                if(!((QLFNumberAnswer)curAnswer).isAnsweredNotEmptyForPrefill()){
                    removeAnswerAndReference(answerIter, questionnaire.getReferenceByQuestion(curAnswer.getQuestion()));
                }
            } else if (!curAnswer.isAnsweredNotEmpty()) {
                removeAnswerAndReference(answerIter, questionnaire.getReferenceByQuestion(curAnswer.getQuestion()));
            }
        }
        return !answers.isEmpty();
    }

    private void removeAnswerAndReference(Iterator<IAbstractAnswer> answerIter, IQuestionReference questionReference) {
        // Removal goes through the iterator so the loop in removeEmptyAnswersToPrefill can
        // continue.
        answerIter.remove();
        // When the questionnaire has no reference for the question, only the answer is dropped.
        if (questionReference != null) {
            contribution.removeContributionItem(questionReference);
        }
    }

    /**
     * Takes a raw Collection so both answer lists and HistoricalSeriesAnswer lists can be saved.
     */
    private void saveAll(Collection answers) {
        template.saveOrUpdateAll(answers);
    }

    private Collection<IAbstractAnswer> generateAnswersForContribution(IAbstractResponderContribution contribution) {
        Collection<IAbstractAnswer> answersResult = new ArrayList<>();
        // Without contribution items an empty list is returned and nothing is generated.
        if (contribution.getContributionItems() != null) {
            Collection<IAbstractAnswer> answers = answerService.generateAnswers(contribution);
            for (IAbstractAnswer answer : answers) {
                // Prefilling contributions are never shadowed; 3-party contributions always are,
                // and others only when answerNeedsShadowing says so.
                if (!(contribution instanceof QLFPrefillingContribution)) {
                    if (contribution instanceof QLF3PartyContribution || answerNeedsShadowing(answer)) {
                        getShadowAnswersService().fillAnswerWithShadow(answer);
                    }
                }
                answer.setResponderContribution(contribution);
                answersResult.add(answer);
            }
            answersUtil.resetIfNotMatchContentRestriction(answers);
            return answersResult;
        }
        return answersResult;
    }

    @Transactional
    private void loadContributionAnswers() {
        // Asserts only run with assertions enabled; the constructor already guarantees the
        // contribution.
        assert contribution != null;
        assert answerService != null;
        if (!contribution.isNew()) {
            answers = answerService.getContributionAnswers(contribution);
            // Restoring happens before shadowing so recreated answers are in the working set when
            // shadowAnswers iterates it.
            if (contributionIsReopened()) {
                restoreInvisibleAnswers();
            }
            if (answersNotEmpty() && answersCanBeShadowed()) {
                shadowAnswers();
            }
        }
        // Covers new contributions and stored contributions that returned no answers.
        if (answersAreEmpty()) {
            answers = generateAnswersForContribution(contribution);
        }
        // Visibility is computed last so it sees restored, shadowed or generated answers.
        setUpVisibility(answers);
    }

    private void shadowAnswers() {
        // Answers that need shadowing are filled from the shadow; the rest are reset.
        for (IAbstractAnswer answer : answers) {
            if (answerNeedsShadowing(answer)) {
                getShadowAnswersService().fillAnswerWithShadow(answer);
            } else {
                answersUtil.resetAnswer(answer);
            }
        }
    }

    private void setUpVisibility(Collection<IAbstractAnswer> answers) {
        // Keys are the historizable pointers of the questions in the merged answers, so dependency
        // checks see shadow values; a duplicate key keeps the later answer.
        Map questionToAnswerMap = new HashMap<>();
        for (IAbstractAnswer ans : getAnswers()) {
            questionToAnswerMap.put(ans.getQuestion().getHistoryDescription().getHistorizableObjectPointer(), ans);
        }
        for (IAbstractAnswer answer : answers) {
            answer.setQuestionVisible(VisibilityResolver.isVisibleByDependencies(answer, dependencyUtil, questionToAnswerMap));
        }
    }

    public ShadowAnswersService getShadowAnswersService() {
        // Created on first use and reused, so one shadow service serves the whole processor.
        if (shadowAnswersService == null) {
            shadowAnswersService = new ShadowAnswersService(contribution);
        }
        return shadowAnswersService;
    }

    private boolean answersCanBeShadowed() {
        // True for archiving contributions, or for purchaser responder contributions reopened
        // externally, and only if they have items. A purchaser contribution reopened internally
        // gives false.
        if (contribution instanceof QLFArchivingContribution || (contribution.getStatus().equals(ContributionStatus.REOPENED_EXTERNAL) && contribution instanceof QLFPurchaserResponderContribution)) {
            if (!CollectionUtils.isEmpty(contribution.getContributionItems())) {
                return true;
            }
        }
        return false;
    }

    private boolean answerNeedsShadowing(IAbstractAnswer answer) {
        // The ternary covers the whole or-expression, so attachments are shadowed only for
        // archiving contributions.
        return answersUtil.isNotAttachment(answer) || contribution instanceof QLFArchivingContribution ? true : false;
    }

    private boolean answersNotEmpty() {
        return answers != null && !answers.isEmpty() ? true : false;
    }

    private boolean answersAreEmpty() {
        return answers == null || answers.isEmpty() ? true : false;
    }

    private boolean contributionIsReopened() {
        // Both internal and external reopening count as reopened.
        if (contribution.getStatus().equals(ContributionStatus.REOPENED_INTERNAL)
                || contribution.getStatus().equals(ContributionStatus.REOPENED_EXTERNAL)) {
            return true;
        } else {
            return false;
        }
    }

}
