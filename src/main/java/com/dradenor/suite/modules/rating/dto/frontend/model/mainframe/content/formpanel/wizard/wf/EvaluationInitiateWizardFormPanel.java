/*
 * Declares a wizard domain object form panel that adds only constructors: the string form wraps
 * the title in a TranslatableLabel, and the no-argument form relies on the parent's implicit
 * default constructor.
 */
package com.dradenor.suite.modules.rating.dto.frontend.model.mainframe.content.formpanel.wizard.wf;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.DtoBaseWizardDomainObjectFormPanel;

public class EvaluationInitiateWizardFormPanel extends DtoBaseWizardDomainObjectFormPanel {

	public EvaluationInitiateWizardFormPanel() {
	}

	public EvaluationInitiateWizardFormPanel(TranslatableLabel title) {
		super(title);
	}

	public EvaluationInitiateWizardFormPanel(String title) {
		super(new TranslatableLabel(title));
	}
}
