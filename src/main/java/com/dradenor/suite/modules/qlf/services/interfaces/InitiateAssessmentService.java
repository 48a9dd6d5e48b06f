/*
 * Declares the multi-step task that starts an assessment and also provides participant access. It
 * is initialised with the assessment, exposes the prefilling contribution, and ends through a
 * finishing step.
 */
package com.dradenor.suite.modules.qlf.services.interfaces;

import com.dradenor.suite.kernel.workflow.services.IMultiStepTaskService;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPrefillingContribution;

/**
 * Initiate Assessment Task service interface.
 */
public interface InitiateAssessmentService<A extends Assessment> extends
        IMultiStepTaskService<A>, IParticipantAccessor {

    void finishInitiation();

    void initTask(A domainObject);

    QLFPrefillingContribution getPrefillContribution();

}
