/*
 * Provides the release approval wizard for assessments, which reports the fixed workflow task name
 * "Release_Approval". Answer and contribution services are supplied through setters, and the
 * permission utility is autowired. Opening behaviour is inherited unchanged from
 * WizardReleaseAssessmentFormPanel.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import com.dradenor.suite.frontend.controls.utils.ControlsPermissionUtil;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;

public class WizardReleaseApprovalAssessmentFormPanel extends WizardReleaseAssessmentFormPanel<Assessment> implements
        EvaluatingSummaryInfoFormPanel {

    AnswerService answerService;

    ContributionService contributionService;

    Collection<IAbstractResponderContribution> contributions;

    @Autowired
    protected ControlsPermissionUtil controlsPermissionUtil;

    public void setContributionService(ContributionService contributionService) {
        this.contributionService = contributionService;
    }

    public void setAnswerService(AnswerService answerService) {
        this.answerService = answerService;
    }

    @Override
    public String getTaskName() {
        // Fixed task name returned for every assessment this panel shows.
        return "Release_Approval";
    }

    @Override
    public void onAfterOpen() {
        super.onAfterOpen();
    }
}
