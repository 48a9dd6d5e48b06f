/*
 * Runs the evaluate workflow step for a strategic importance item across two calls on the same
 * bean. getCriterionAnswerResult loads the current answers, builds a new contribution version
 * holding copies of them, keeps it in newContribution and returns per-criterion result rows;
 * recalculateWeight hands edited rows back to the result analyzer. The processFinish that takes
 * answers then scores the item from that kept contribution, saves it, excludes the responder's
 * previous contribution and completes the task, so it must come after getCriterionAnswerResult.
 */
package com.dradenor.suite.modules.sti.services.manageactions.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiAbstractAnswer;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiContribution;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.exceptions.StiValidationBusinessException;
import com.dradenor.suite.modules.sti.frontend.model.components.builder.dto.CriterionAnswerDto;
import com.dradenor.suite.modules.sti.services.StiAnalyzer;
import com.dradenor.suite.modules.sti.services.StiAnswerService;
import com.dradenor.suite.modules.sti.services.StiContributionService;
import com.dradenor.suite.modules.sti.services.StiResultAnalazyService;
import com.dradenor.suite.modules.sti.services.manageactions.StiProcessCriterionTaskService;
import com.dradenor.suite.modules.sti.workflow.StiWorkflowTask;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class StiEditCriterionTaskServiceImpl extends StiAbstractTaskService implements StiProcessCriterionTaskService {

    @Autowired
    private StiAnalyzer stiAnalyzer;
    @Autowired
    private StiContributionService stiContributionService;
    @Autowired
    private StiResultAnalazyService stiResultAnalazyService;
    @Autowired
    private StiAnswerService stiAnswerService;
    // Built by getCriterionAnswerResult, persisted by processFinish
    private StiContribution newContribution;

    @Override
    public String getTaskName() {
        return StiWorkflowTask.EVALUATE.getIdentity();
    }

    @Override
    @Transactional
    public void processFinish(List<StiAbstractAnswer> answerList,
                              String comment) {
        StrategicImportance sti = getDomainObject();
        // Without a prior getCriterionAnswerResult call there is no contribution to score or
        // persist, so the call fails before any write.
        if (newContribution == null) {
            throw new RuntimeException("Init method should be call before saving answers");
        }
        // The submitted list feeds only this inherited check; a true result aborts with a
        // translatable business error before scoring or saving.
        if (allNonTextAnsewrsNaCheck(answerList)) {
            throw new StiValidationBusinessException(new TranslatableLabel("exception.business.stratigic.importance.not.na.possibleAnswers"));
        }
        // The score is computed from sti and newContribution; answerList is not passed on here.
        stiAnalyzer.calculateScore(sti, newContribution);
        saveOrUpdate(sti);        
        // The responder's current contribution is looked up and excluded before the new version is
        // persisted, all within this one transaction.
        StiContribution contribution = stiContributionService.findResponderContribuion(sti);
        stiContributionService.exclude(contribution);
        stiContributionService.persist(newContribution);
        finishTask(getWorkflowTask(), comment);
    }

    @Override
    public void processFinish(String comment) {
        finishTask(getWorkflowTask(), comment);
    }

    @Override
    @Transactional(readOnly = true)
    public List<CriterionAnswerDto> getCriterionAnswerResult(StrategicImportance sti) {
        Collection<StiAbstractAnswer>answerList =  stiAnswerService.getAnswers(sti);
        newContribution = stiContributionService.buildNewVersionContribution(sti);
        Set<StiAbstractAnswer> newAnswers = new HashSet<>();
        // The new version holds the results of copy() rather than the loaded answer instances; the
        // HashSet keeps only one of any copies that are equal.
        for (StiAbstractAnswer answer: answerList){
            newAnswers.add(answer.copy());
        }
        newContribution.setAnswers(newAnswers);
        Collection referenceCollection = sti.getScorecard().getReferences();
        return stiResultAnalazyService.getCriterionAnswerResult(sti, newAnswers, referenceCollection);
    }

    @Override
    public void recalculateWeight(List<CriterionAnswerDto> listDtos) {
        stiResultAnalazyService.recalculateWeight(listDtos);
    }

}
