/*
 * Assessment-specific auto-release. The base AutoReleaseServiceImpl asks this class for the
 * release task name and the release service, then calls doRelease, which prepares the task and
 * runs the shared release service.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.services.interfaces.ReleaseAssessmentService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Auto-release of assessments: opens the release task of the assessment's workflow and releases it
 * like the release wizard does, hard facts included.
 */
@Configurable
public class AssessmentAutoReleaseServiceImpl extends AutoReleaseServiceImpl<Assessment> {

    /**
     * The qualifier selects the qlfReleaseAssessmentService bean when several release service
     * beans exist.
     */
    @Autowired
    @Qualifier("qlfReleaseAssessmentService")
    private ReleaseAssessmentServiceImpl<Assessment> releaseAssessmentService;

    @Override
    protected String getReleaseTaskName(Assessment inquiry) {
        // The task name depends on the assessment's workflow id, so assessments on different
        // workflows resolve to their own release task.
        return QLFTasks.getReleaseTaskName(inquiry.getWorkflowId());
    }

    @Override
    protected void doRelease(Assessment inquiry) {
        // The task is prepared before release runs. Hard facts are generated only after release
        // returns without throwing, since an exception stops the sequence.
        prepareReleaseTask(inquiry);
        getReleaseService().release();
        getReleaseService().generateHardFacts();
    }

    @Override
    public ReleaseAssessmentService<Assessment> getReleaseService() {
        return releaseAssessmentService;
    }
}
