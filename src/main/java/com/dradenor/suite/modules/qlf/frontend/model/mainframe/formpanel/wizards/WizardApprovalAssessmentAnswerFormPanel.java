/*
 * Variant of the assessment answer wizard that shows the assessment task icon and reads the
 * contribution from its task service cast to AnswerTaskService; a service of another type makes
 * getContribution throw a ClassCastException.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerTaskService;

public class WizardApprovalAssessmentAnswerFormPanel extends WizardAssessmentAnswerFormPanel {

	@Override
	public IAbstractResponderContribution getContribution() {
		return ((AnswerTaskService)this.getTaskService()).getContribution();
	}

	@Override
	public IIcon getEntityIcon() {
		return new EntityIcon("qlfAssessmentTask");
	}

}
