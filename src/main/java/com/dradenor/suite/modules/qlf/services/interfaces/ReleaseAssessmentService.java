/*
 * Declares the multi-step release task for an assessment, which also generates hard facts. Besides
 * releasing, it can reopen the purchaser answer task or the supplier answer task.
 */
package com.dradenor.suite.modules.qlf.services.interfaces;

import com.dradenor.suite.kernel.workflow.services.IMultiStepTaskService;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;

public interface ReleaseAssessmentService<A extends Assessment> extends IMultiStepTaskService<A>,
        OnReleaseHardFactGenerationService {

    void release();

    /**
     * Follow-up once the release is done, outside its transaction.
     */
    void onAfterRelease();

    void reopenPurchaserAnswerTask();

    void reopenSupplierAnswerTask();
}
