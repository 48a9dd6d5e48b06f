/*
 * Defines the steps for importing one assessment. QLFImportPersister calls them in this order: set
 * context, prepare, validate, answer, release, execute import task.
 */
package com.dradenor.suite.modules.qlf.importdefinition.services;

import com.dradenor.suite.kernel.workflow.services.IMultiStepTaskService;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.importdefinition.structure.AssessmentInfo;

public interface ImportAssessmentService<A extends Assessment> extends IMultiStepTaskService<A>
{
    /**
     * Must be called before the other steps, which run against this import context.
     */
    public void setImportContext(IImportContext ctx);
    public void prepareWorkflowObject(AssessmentInfo data);

    public void validate();

    public void answerAssessment(AssessmentInfo data);

    public void releaseAssessment();

    public void executeImportTask();

}
