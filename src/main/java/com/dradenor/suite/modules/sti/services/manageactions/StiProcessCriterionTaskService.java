/*
 * Workflow task contract for re-answering criteria. The answers to edit come out as
 * CriterionAnswerDto objects from getCriterionAnswerResult. The answer-saving processFinish
 * overload instead takes StiAbstractAnswer domain objects. Exactly one of the two processFinish
 * overloads ends a given task.
 */
package com.dradenor.suite.modules.sti.services.manageactions;

import com.dradenor.suite.kernel.workflow.services.ITaskService;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiAbstractAnswer;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.frontend.model.components.builder.dto.CriterionAnswerDto;

import java.util.List;

/**
 * Task service that lets the criteria of a strategic importance be answered again: the answers are
 * loaded into a new contribution version, then scored and saved on finish.
 */
public interface StiProcessCriterionTaskService extends ITaskService<StrategicImportance> {

    /**
     * Loads the answers of the strategic importance into a new contribution version; must run
     * before {@link #processFinish(List, String)}.
     */
    List<CriterionAnswerDto> getCriterionAnswerResult(StrategicImportance sti);

    /**
     * Returns nothing, so any recalculated weights can only reach the caller through the DTO
     * objects passed in, or through the service's own state.
     */
    void recalculateWeight(List<CriterionAnswerDto> criterionAnswerDtos);

    /**
     * Scores and saves the given answers as the new contribution, then completes the task.
     */
    void processFinish(List<StiAbstractAnswer> answerList, String comment);

    /**
     * Completes the task without saving answers.
     */
    void processFinish(String comment);
}
