/*
 * Supplies sub-tabs from an EmptyAnswersheetSubTabBuilder when a result view shows an inquiry that
 * is not yet released. It reports REPLACE as its action and the answersheet sub-tab as its class.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controllers;

import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.frontend.model.components.QLFAssessmentAnswersheetSubTab;
import com.dradenor.suite.view.model.components.subtab.SubTab;

public class NoResultSubTabSupportStrategy extends DynamicSubTabsSupportStrategy<BaseInquiry>  {

	
	public NoResultSubTabSupportStrategy(
			FormPanelConfiguration formPanelConfiguration) {
		super();

		this.formPanelConfiguration = formPanelConfiguration;
		
		builder = new EmptyAnswersheetSubTabBuilder(formPanelConfiguration);
	}

	FormPanelConfiguration formPanelConfiguration;
	EmptyAnswersheetSubTabBuilder builder;

	@Override
	IDynamicSubTabsBuilder getDynamicSubTabsBuilder() {
		return builder;
	}

	@Override
	boolean evaluate() {
		
		// The form type is checked first, so the domain object is read only for RESULT_VIEW forms
		// and must be set in that case. Any status other than RELEASED yields true.
		if (FormPanelConfiguration.FormType.RESULT_VIEW.equals(formPanelConfiguration.getFormType()) 
				&& !InquiryStatus.RELEASED.equals(formPanelConfiguration.getDomainObject().getStatus())) {	
		
			return true;
		}
		return false;
		
	}

	@Override
	Action getAction() {
		
		return Action.REPLACE;
				
	}

	@Override
	Class<? extends SubTab> getSubTabClass() {
				
		return QLFAssessmentAnswersheetSubTab.class;
	}

}
