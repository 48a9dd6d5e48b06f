/*
 * Shared base for task services whose domain object is a StrategicImportance. It fixes the domain
 * type for the generic AbstractTaskService and takes the process definition from the object's
 * running process. It also gives subclasses a check on answer lists.
 */
package com.dradenor.suite.modules.sti.services.manageactions.impl;

import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.services.impl.AbstractTaskService;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.AvailableAnswers;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiAbstractAnswer;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;

import java.util.List;

/**
 * Base of the task services of the manage actions of a running strategic importance: the process
 * is already started, so its definition is the one the object runs in.
 */
public abstract class StiAbstractTaskService extends AbstractTaskService<StrategicImportance> {

    /**
     * Passes the class literal so the generic base class has the domain type at runtime, which
     * type erasure would otherwise hide.
     */
    protected StiAbstractTaskService() {
        super(StrategicImportance.class);
    }

    @Override
    protected IBusinessProcessDefinition getBusinessProcessDefinition(final IWorkflowObject workflowObject) {
        // The definition is looked up by the object's id and class pair. A workflow object that is
        // not yet in a running process therefore has no definition to resolve here.
        return getWorkflowFacadeService().getRuntimeProcessDefinitionForObject(workflowObject.toIdClassPair());
    }

    /**
     * True when every answer to a question not answered by text is marked not applicable, so no
     * score could be calculated from them.
     */
    protected boolean allNonTextAnsewrsNaCheck(final List<StiAbstractAnswer> answerList) {
        for (final StiAbstractAnswer answer : answerList) {
            // Text answers are skipped whatever their state, and an empty list yields true.
            // Example: a text answer plus a non-text answer marked not applicable gives true.
            // Adding one non-text answer that was really answered gives false, returned as soon as
            // the loop reaches it. Each answer needs a question with an expected format for this
            // check to run.
            if (!AvailableAnswers.TEXT.equals(answer.getQuestion().getExpectedFormatForAnswer().getAnswerType())
                    && !answer.isAnsweredNotApplicable()) {
                return false;
            }
        }
        return true;
    }
}
