/*
 * Drives the bulk wizard that creates assessments from a shared template DTO. On init it either
 * reuses a given DTO or asks the create-assessments service for a new one. Moving Next from the
 * define tab marks the template as saved. On execution, the current DTO is handed to the bulk
 * action processor before the inherited execution runs.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.qlf.domain.bulk.BulkAssessmentCreateActionDTO;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.frontend.model.components.bulkactions.BulkActionCreateDefineSubTab;
import com.dradenor.suite.modules.qlf.services.bulkactions.BulkCreateAssessmentsActionServiceImpl;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;

import java.util.Set;

public class WizardBulkCreateActionFormPanel extends WorkflowWizardBulkActionFormPanel<BulkAssessmentCreateActionDTO> {

	public WizardBulkCreateActionFormPanel() {
		super("wizard.qlf.bulkaction.create.formpanel.title");
	}

	@Override
	public void onInstantiation(Set bulkObjects) {
	}

	@Override
	public void onInit(BulkAssessmentCreateActionDTO domainObject) {
		if (domainObject != null) {
			setObject(domainObject);
		} else {
			// The processor's service must be the create-assessments implementation; any other
			// service type makes this cast throw a ClassCastException.
			final BulkAssessmentCreateActionDTO bulkAssessmentCreateActionDTO = ((BulkCreateAssessmentsActionServiceImpl) getBulkActionProcessor().getBulkActionService()).instantiateBulkAction();
			setObject(bulkAssessmentCreateActionDTO);
		}
	}

	@Override
	public void onAfterInit() {
		prepareBoxesModes();
	}

	@Override
	public void onAfterToolbarButtonClick(IToolbarButton toolbarButton) {
		// Both conditions must hold, so Next on any other tab, or any other button on the define
		// tab, leaves the saved flag alone.
		if(getSubTabContainer().getSelectedSubTab() instanceof BulkActionCreateDefineSubTab && toolbarButton instanceof NextToolbarButton){
			// The flag is set before the superclass handles the click, so the step change it runs
			// already sees the template as saved.
			getObject().setDtoTemplateSaved(true);
		}

		super.onAfterToolbarButtonClick(toolbarButton);
	}

	@Override
	public void executeBulkAction(){
		// Pushes the edited DTO into the processor just before execution, so the run uses the
		// wizard's latest template.
		getBulkActionProcessor().setBulkDTO(getObject());
		super.executeBulkAction();
	}

	@Override
	public IEntity getEntity() {
		final IEntity entity = MetadataUtil.getStaticEntityByClass(Assessment.class);
		// The assert only runs with assertions enabled; without them a missing entity is returned
		// as null.
		assert entity != null;
		return entity;
	}
}
