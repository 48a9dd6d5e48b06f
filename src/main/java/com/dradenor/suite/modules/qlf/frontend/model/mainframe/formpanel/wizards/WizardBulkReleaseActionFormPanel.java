/*
 * Drives the bulk wizard that releases selected assessments. Init sets a DTO, either the one given
 * or a new empty one, and registers it with the bulk action processor only when the processor has
 * none. Before any toolbar button is handled on the selected-assessments tab, the chosen bulk
 * objects are checked by the bulk action service.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.qlf.domain.bulk.BulkAssessmentReleaseActionDTO;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.frontend.model.components.bulkactions.BulkActionReleaseSelectedAssessmentSubTab;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;

import java.util.Set;

public class WizardBulkReleaseActionFormPanel extends WorkflowWizardBulkActionFormPanel<BulkAssessmentReleaseActionDTO> {

	public WizardBulkReleaseActionFormPanel(TranslatableLabel translatableLabel) {
		super(translatableLabel);
	}

	@Override
	public void onInit(BulkAssessmentReleaseActionDTO domainObject) {

		if (domainObject != null) {
			setObject(domainObject);
		} else {
			final BulkAssessmentReleaseActionDTO actionDTO = new BulkAssessmentReleaseActionDTO();
			setObject(actionDTO);
		}
		// An existing processor DTO is kept, so the panel's object is registered only when the
		// processor has none; after that the two may refer to different DTOs.
		if (getBulkActionProcessor().getBulkDTO() == null) {
			getBulkActionProcessor().setBulkDTO(getObject());
		}
	}

	@Override
	public void onAfterInit() {
		// Replaces the title given to the constructor with the fixed release title once init has
		// finished.
		setTitle(new TranslatableLabel("wizard.bulkaction.release.formpanel.title"));
		prepareBoxesModes();
	}

	@Override
	public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {
		// Validation depends on the tab being edited, not on the button: any button pressed on the
		// selected-assessments tab triggers it.
		final IMSubTab selectedSubTab = getEditingBox();
		if (selectedSubTab instanceof BulkActionReleaseSelectedAssessmentSubTab) {
			final Set bulkObjects = getBulkActionProcessor().getBulkObjects();
			// The bulk action service validates the chosen assessments before the button is
			// handled; the superclass hook is not called here.
			getBulkActionProcessor().getBulkActionService().validateInputObjects(bulkObjects);
		}
	}

	@Override
	public IEntity getEntity() {
		final IEntity entity = MetadataUtil.getStaticEntityByClass(Assessment.class);
		// Checked only when assertions are enabled; otherwise a null entity passes straight
		// through.
		assert entity != null;
		return entity;
	}
}
