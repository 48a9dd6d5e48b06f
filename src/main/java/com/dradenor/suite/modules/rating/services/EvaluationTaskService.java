/*
 * Multi-step task service for rating contributions that exposes its AnswerProcessor. It adds steps
 * to initialise data, validate answers and finish processing. None of these take arguments, so
 * they work on the state the task service holds.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.kernel.workflow.services.IMultiStepTaskService;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.services.impl.AnswerProcessor;

public interface EvaluationTaskService extends IMultiStepTaskService<RatingContribution> {

    AnswerProcessor getAnswerProcessor();

    void processFinish();

    void validateAnswers();

    void initData();
}
