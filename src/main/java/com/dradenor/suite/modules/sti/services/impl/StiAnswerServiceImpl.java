/*
 * Serves the answers of a strategic importance. getAnswers reads them from the responder's
 * contribution, found through the contribution service. buildDefaultAnswers creates a new answer
 * for every question of a scorecard without storing it anywhere. Each built answer is linked to
 * its criterion, which is what the analyzer matches when pairing answers with question references.
 */
package com.dradenor.suite.modules.sti.services.impl;

import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiPossibleAnswer;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiSetOfPossibleAnswers;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiAbstractAnswer;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiContribution;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiSelectedAnswer;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiStringAnswer;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.services.StiAnalyzer;
import com.dradenor.suite.modules.sti.services.StiAnswerService;
import com.dradenor.suite.modules.sti.services.StiContributionService;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class StiAnswerServiceImpl<A extends StiAbstractAnswer> implements StiAnswerService {

    @Autowired
    private StiContributionService stiContributionService;
    @Autowired
    private StiAnalyzer stiAnalyzer;


    @Override
    @Transactional(readOnly = true)
    public Collection<StiAbstractAnswer> getAnswers(StrategicImportance sti) {
        StiContribution contribution = findContribution(sti);

        // When no contribution exists, an empty set is returned instead of null.
        Set<StiAbstractAnswer> answers = contribution != null ? contribution.getAnswers() : new HashSet();

        // Each answer's value is read while the read-only transaction is still open, so it is
        // loaded before the answers reach the caller. The value itself is discarded.
        for (StiAbstractAnswer ans : answers) {
            ans.getAnswer();
        }

        return answers;
    }

    private StiContribution findContribution(StrategicImportance sti) {
        return stiContributionService.findResponderContribuion(sti);
    }

    @Override
    public Set<StiAbstractAnswer> buildDefaultAnswers(StiScorecard stiScorecard) {
        Set<StiAbstractAnswer> answers = new HashSet();

        for (StiQuestionReference questionReference : stiScorecard.getQuestionReferences()) {
            StiAbstractAnswer answer = null;
            StiCriterion question = questionReference.getQuestion();

            // Text questions get a new string answer with no value set here. Questions with a set
            // of possible answers get a selected answer preset to that format's default answer.
            switch (question.getExpectedFormatForAnswer().getAnswerType()) {
                case TEXT:
                    answer = new StiStringAnswer();
                    break;
                case SET_OF_POSSIBLE_ANSWERS:
                    answer = new StiSelectedAnswer();
                    // The cast relies on a SET_OF_POSSIBLE_ANSWERS format always being a
                    // StiSetOfPossibleAnswers.
                    final StiPossibleAnswer defaultAnswer = ((StiSetOfPossibleAnswers) question.getExpectedFormatForAnswer()).getDefaultAnswer();
                    ((StiSelectedAnswer) answer).setAnswer(defaultAnswer);
                    break;
            }

            answer.setQuestion(question);
            answers.add(answer);
        }

        return answers;
    }

}
