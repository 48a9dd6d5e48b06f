/*
 * Lets the user pick one inquiry in a modal panel and ties the control's info button to an
 * analysis form panel. That panel is chosen by the concrete type of the current value and by
 * whether the current user is internal. Values looked up by id are unwrapped before being
 * returned, and the selectable type follows the reference class of the current value.
 */
package com.dradenor.suite.modules.report.frontend.model.component.controls;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;

public class CQuestionnaireDetailReportSingleSelect extends CEntitySingleSelectImpl<AbstractInquiry, NewEntitySingleSelectionModalPanel<AbstractInquiry>> {

	@Override
	public String getInfoButtonFormPanelName() {
		// Assessment is tested before Registration. For any other value, or for null (instanceof
		// is false for null), no form panel name is returned.
		if (getObjectFromModel() instanceof Assessment) {
			return CurrentUser.get().isInternal() ? "qlfAnalyzeAssessmentFormPanel" : "qlfAnalyzeAssessmentForExternalFormPanel";
		} 
		else if (getObjectFromModel() instanceof Registration) {
			return CurrentUser.get().isInternal() ? "qlfAnalyzeRegistrationFormPanel" : "qlfAnalyzeRegistrationForExternalFormPanel";
		}
		else {
			return null;
		}
	} 
	
	public CQuestionnaireDetailReportSingleSelect() {
		super("control", "questionnaireDetailReportSingleSelectModalPanel");
	}

	/**
	 * The inquiry itself, not the lazy proxy of the abstract inquiry its loader may hand out (the
	 * report's setter takes an IInquiry, which only the concrete inquiries are).
	 */
	@Override
	protected AbstractInquiry getValueById(Long id) {
		return (AbstractInquiry) DomainObjectUtil.unwrap(super.getValueById(id));
	}

	@Override
	protected Class getTypeOfSelectableObject() {
		// With nothing selected the selectable type is null. Otherwise it comes from the current
		// value's reference class rather than being fixed to AbstractInquiry.
		if (getObjectFromModel()!=null) {
			return getObjectFromModel().getReferenceClass();
		} else {
			return null;
		}
	}
	
	
}
