package com.dradenor.suite.modules.rating.services.manageactions;

import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;
import com.dradenor.suite.modules.rating.services.InitiateEvaluationTaskService;

import java.util.HashMap;

/**
 * Task service for adding new EV.
 */
public interface AddEvaluatorTaskService<R extends Rating> extends InitiateEvaluationTaskService<R> {

    /**
     * Maps each criteria reference to the node of the evaluator to be added; set before
     * processFinish.
     */
    void setEvaluatorWrappers(HashMap<IAbstractReference, CEVACriterionNode> evaluatorWrappers);

    /**
     * Called when all wrappers are processed to commence workflow rule to execute.
     */
    @Override
    void processFinish();

    void refresh();
}
