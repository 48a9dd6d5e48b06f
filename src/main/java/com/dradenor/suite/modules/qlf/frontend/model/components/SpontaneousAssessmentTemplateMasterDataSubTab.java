/*
 * Master data sub tab for spontaneous assessment templates. It sets a single-column container,
 * loads the inherited inquiry master data, then hands the same container to a chapters controller
 * that adds the template's chapter units. Before saving, it runs a questionnaire paging validator
 * against the template's workflow type.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.AdditionalInitializationAware;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.SpontaneousAssessmentTemplateChaptersController;
import com.dradenor.suite.modules.qlf.services.validators.QLFQuestionnairePagingValidator;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;

/**
 * Master data sub tab for Spontaneous assessment template
 */
public class SpontaneousAssessmentTemplateMasterDataSubTab extends InquiryMasterDataSubTab<SpontaneousAssessmentTemplate> implements AdditionalInitializationAware {
	
	/**
	 * A new controller is created on each initControlContainer call and replaces the previous one.
	 */
	private SpontaneousAssessmentTemplateChaptersController controller;
	
	public SpontaneousAssessmentTemplateMasterDataSubTab() {
		super(new TranslatableLabel("subtab.qlf.inquiry.masterdata"));
	}
	
	@Override
	public void onBeforeSave(){
		
		QLFQuestionnairePagingValidator pagingValidator = new QLFQuestionnairePagingValidator();
		// getObject is cast to BaseTemplate, so the validator receives the template through that
		// supertype.
		pagingValidator.validateWorkflowType((BaseTemplate) getObject());
		
	}
	
	@Override
	protected void initControlContainer() {
		CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer<CMControl>) new CSingleColumnLayoutImpl();
		// The container is set before loadInquiryMasterData runs, and the controller then adds its
		// chapter units to this same container.
		setControlContainer(controlsContainer);

		loadInquiryMasterData();
		
		//chapters controller initialization 
		controller = new SpontaneousAssessmentTemplateChaptersController();
		// start controller
		controller.initChapterUnits(getObject(), controlsContainer);
	}


}
