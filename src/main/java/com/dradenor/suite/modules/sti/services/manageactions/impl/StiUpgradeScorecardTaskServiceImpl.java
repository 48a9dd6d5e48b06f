/*
 * Moves a strategic importance item onto the last released slice of its scorecard inside a
 * workflow task. getCriterionAnswerResult loads that slice and carries over answers to questions
 * the current scorecard already had. It fills the remaining questions with default answers, ties
 * every answer to one new version contribution held in the newContribution field, and scores the
 * result. processFinish with answers needs that field to be set. It then swaps in the submitted
 * answers, rescores, saves, excludes the responder's earlier contribution, persists the new one
 * and finishes the task, so both calls must go to the same instance in that order.
 */
package com.dradenor.suite.modules.sti.services.manageactions.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiAbstractAnswer;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiContribution;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.exceptions.StiValidationBusinessException;
import com.dradenor.suite.modules.sti.frontend.model.components.builder.dto.CriterionAnswerDto;
import com.dradenor.suite.modules.sti.services.StiAnalyzer;
import com.dradenor.suite.modules.sti.services.StiAnswerService;
import com.dradenor.suite.modules.sti.services.StiContributionService;
import com.dradenor.suite.modules.sti.services.StiResultAnalazyService;
import com.dradenor.suite.modules.sti.services.loaders.StiScorecardLoaderImpl;
import com.dradenor.suite.modules.sti.services.manageactions.StiProcessCriterionTaskService;
import com.dradenor.suite.modules.sti.workflow.StiWorkflowTask;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class StiUpgradeScorecardTaskServiceImpl extends StiAbstractTaskService implements StiProcessCriterionTaskService {

    @Operator(value = StiScorecard.class)
    private Loader<StiScorecard> scorecardLoader;

    @Autowired
    private StiAnswerService stiAnswerService;

    @Autowired
    private StiResultAnalazyService stiResultAnalazyService;

    @Autowired
    private StiContributionService stiContributionService;

    @Autowired
    private StiAnalyzer stiAnalyzer;

    /**
     * State shared between getCriterionAnswerResult and processFinish; it stays null until
     * findAndSetNewScorecard handles at least one question reference of the released scorecard.
     */
    private StiContribution newContribution;

    @Override
    public void openTask(IWorkflowTask task, StrategicImportance domainObject) {
        super.openTask(task, domainObject);
    }

    @Override
    public void openTask(IWorkflowTask task, Long domainObjectID) {
        super.openTask(task, domainObjectID);
    }

    @Override
    public void processFinish(String comment) {
        finishTask(getWorkflowTask(), comment);
    }

    @Override
    @Transactional
    public void processFinish(List<StiAbstractAnswer> answerList, String comment) {
        StrategicImportance sti = getDomainObject();
        // Guards the required call order: without a prior getCriterionAnswerResult there is no
        // contribution to attach the submitted answers to.
        if(newContribution == null){
            throw new RuntimeException("Init method should be call before saving answers");
        }
        // Validation through the inherited check; when it returns true, nothing has been saved yet
        // and the business exception carries the translatable label to the caller.
        if(allNonTextAnsewrsNaCheck(answerList)){
           throw new StiValidationBusinessException(new TranslatableLabel("exception.business.stratigic.importance.not.na.possibleAnswers"));
        }
        // The submitted list replaces the carried-over answers; wrapping it in a HashSet collapses
        // any entries that are equal to each other.
        newContribution.setAnswers(new HashSet<>(answerList));
        stiAnalyzer.calculateScore(sti, newContribution);
        saveOrUpdate(sti);
        // The responder's current contribution is looked up and excluded before the new one is
        // persisted, so within this transaction the new version takes its place.
        StiContribution contribution = stiContributionService.findResponderContribuion(sti);
        stiContributionService.exclude(contribution);
        stiContributionService.persist(newContribution);
        finishTask(getWorkflowTask(), comment);
    }

    @Override
    public String getTaskName() {
        return StiWorkflowTask.UPDATE_AND_EDIT.getIdentity();
    }

    @Override
    @Transactional(readOnly = true)
    public List<CriterionAnswerDto> getCriterionAnswerResult(StrategicImportance sti) {
        // The injected loader has to be a StiScorecardLoaderImpl for this cast to succeed, since
        // loadLastReleasedSlice is not reached through the Loader type.
        StiScorecard lastReleasedScorecard = ((StiScorecardLoaderImpl) scorecardLoader).loadLastReleasedSlice(sti.getScorecard());
        // Must run before setScorecard below, because findAndSetNewScorecard reads
        // sti.getScorecard() as the previous scorecard to match old answers against.
        Collection<StiAbstractAnswer> answers = findAndSetNewScorecard(sti, lastReleasedScorecard);
        Collection referenceCollection = lastReleasedScorecard.getReferences();
        sti.setScorecard(lastReleasedScorecard);
        // Scores the carried-over answers so the displayed result reflects the upgraded scorecard;
        // when the released scorecard has no references, no contribution was built and scoring is
        // skipped.
        if(newContribution != null) {
            newContribution.setAnswers(new HashSet<StiAbstractAnswer>(answers));
            stiAnalyzer.calculateScore(sti, newContribution);
        }
        return stiResultAnalazyService.getCriterionAnswerResult(sti, answers, referenceCollection);
    }

    @Override
    public void recalculateWeight(List<CriterionAnswerDto> dtos) {
        stiResultAnalazyService.recalculateWeight(dtos);
    }

    /*Find answers from prevision Scorecard and set with new scorecard questions*/
    private Collection<StiAbstractAnswer> findAndSetNewScorecard(StrategicImportance sti, StiScorecard lastReleasedScorecard) {
        // Each released question contributes one answer, whether carried over or defaulted, so the
        // result follows the released scorecard's question set.
        Collection<StiAbstractAnswer> resultAnswers = new HashSet<>();
        StiScorecard previsionScorecard = sti.getScorecard();
        Collection<StiAbstractAnswer> previsionAnswers = stiAnswerService.getAnswers(sti);
        Set<StiAbstractAnswer> defaultAnswers = stiAnswerService.buildDefaultAnswers(lastReleasedScorecard);
        Set<StiQuestionReference> lastReleasedReferences = lastReleasedScorecard.getQuestionReferences();
        Set<StiQuestionReference> prevReferences = previsionScorecard.getQuestionReferences();
        StiContribution versionContribution = null;
        // Example: released questions Q1, Q2, Q3 and previous questions Q1, Q3 give copies of the
        // old Q1 and Q3 answers plus the default answer for Q2.
        for(StiQuestionReference lastReference : lastReleasedReferences){
            StiAbstractAnswer finAnswer = null;
            for(StiQuestionReference prevReference : prevReferences){
                // Questions are matched by equals, and the first matching previous reference ends
                // the inner search.
                if(lastReference.getQuestion().equals(prevReference.getQuestion())){
                    finAnswer = findAnswer(prevReference, previsionAnswers);
                    break;
                }
            }
            // Also reached when a previous reference matched but no stored answer exists for its
            // question, so that question falls back to its default answer.
            if(finAnswer == null){
                finAnswer = findAnswer(lastReference, defaultAnswers);
            }
            // Rebinds the answer, old or default, to the question object of the released
            // reference.
            finAnswer.setQuestion(lastReference.getQuestion());
            // A single new version contribution is built on the first pass and shared by all
            // answers, and it is kept in newContribution.
            if(versionContribution == null){
                versionContribution = stiContributionService.buildNewVersionContribution(sti);
                newContribution = versionContribution;
            }
            finAnswer.setContribution(versionContribution);
            resultAnswers.add(finAnswer);
        }
        return resultAnswers;
    }

    private StiAbstractAnswer findAnswer(StiQuestionReference questionReference, Collection<StiAbstractAnswer> previsionAnswers) {
        StiAbstractAnswer findAnswer = null;
        // The loop does not break, so if several answers share the question, the last one in
        // iteration order wins.
        for(StiAbstractAnswer prevAnswer : previsionAnswers){
            if(prevAnswer.getQuestion().equals(questionReference.getQuestion())){
                // Returns copy() of the match rather than the stored instance, so later
                // setQuestion and setContribution calls act on the copy.
                findAnswer = prevAnswer.copy();
            }
        }
        return findAnswer;
    }
}
