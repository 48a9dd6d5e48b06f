/*
 * Bulk wizard for measure actions that hands the selected objects and the wizard's DTO to an
 * injected bulk action processor and reports the outcome. onInstantiation passes the selected
 * objects to the processor, and executeBulkAction later adds the DTO and runs it, so the processor
 * must be set before either call. For a bulk create DTO, the participant store of the participants
 * bulk subtab is wired into the action service before processing. Draft saving and opening by id
 * do nothing, and after init the box modes are prepared. Toolbar buttons are rebuilt from the bulk
 * wizard set.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel.bulk;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.ToolbarButtonUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.ccc.domain.BulkActionResult;
import com.dradenor.suite.modules.ccc.domain.IBulkDTO;
import com.dradenor.suite.modules.ccc.services.IBulkActionProcessor;
import com.dradenor.suite.modules.meacontrolling.domain.MctBulkCreateDTO;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.participant.decomposed.bulk.BulkUpdateParticipantsActionService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.BulkParticipantStoreStatefulServiceImpl;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBulkBoxDecomposed;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IClassicWizardNextStepFormPanel;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IWizardBulkFormPanel;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.DraftSaveType;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public class WizardBulkMeasure<DO extends IDomainObject> extends WorkflowWizardBulkActionFormPanel<DO> implements IClassicWizardNextStepFormPanel, IWizardBulkFormPanel  {

	private IBulkActionProcessor bulkActionProcessor;
	
	protected WizardBulkMeasure() {
		super();
	}
	
	protected WizardBulkMeasure( TranslatableLabel title) {
		super(title);
	}
	
	@Override
	protected void initToolbarButtons() {
		// Clearing first makes the bulk wizard buttons replace, rather than add to, any buttons
		// set by the base class.
		this.removeAllToolbarButtons();
		for (IMToolbarButton curButton : ToolbarButtonUtil.createToolbarButtonsForBulkWizard(this)) {
			this.addToolbarButton(curButton);
		}
	}
	
	@Override
	public void onInstantiation(Set bulkObjects) {
		// The processor must already be injected, or this throws a NullPointerException.
		bulkActionProcessor.setBulkObjects(bulkObjects);
	}
	
	@Override
	public void executeBulkAction() {
		//set bulk-dto necessary for action execution
		if (getObject() instanceof IBulkDTO) {
			// Only create DTOs need the participants store; other DTOs go straight to the
			// processor.
			if (getObject() instanceof MctBulkCreateDTO) {
				for (IMSubTab subtab : getSubTabContainer().getSubTabs()) {
					// If several such subtabs existed, the last one's store would win; the action
					// service must be a BulkUpdateParticipantsActionService.
					if (subtab instanceof NewParticipantsBulkBoxDecomposed) {
						((BulkUpdateParticipantsActionService)bulkActionProcessor.getBulkActionService()).
							setService((BulkParticipantStoreStatefulServiceImpl) ((NewParticipantsBulkBoxDecomposed)subtab).getParticipantBulkStoreService());
					}
				}
			}
			// When the object is not a bulk DTO, no DTO is set here before processing.
			bulkActionProcessor.setBulkDTO((IBulkDTO) getObject());
		}
		
		BulkActionResult bulkActionResult = bulkActionProcessor.process();
		// Success and error messages are independent; for example, a run with 3 successes and 2
		// failures reports both, with counts 3 and 2.
		if (bulkActionResult.getDomainObjectMessageMap().size() > 0) {
			FeedbackReporter.INSTANCE.info(
					new TranslatableLabel("message.bulkAction.success").
						setSubstitutor(new SimpleSubstitutor(bulkActionResult.getDomainObjectMessageMap().size())));
		}
		
		if (bulkActionResult.getDomainObjectExceptionMap().size() > 0) {
			FeedbackReporter.INSTANCE.error(
					new TranslatableLabel("validation.exception.bulkAction.wrongProcess").
					setSubstitutor(new SimpleSubstitutor(bulkActionResult.getDomainObjectExceptionMap().size())));
		}
	}
	
	public IBulkActionProcessor getBulkActionProcessor() {
		return bulkActionProcessor;
	}
	
	@Required
	public void setBulkActionProcessor(IBulkActionProcessor processor) {
		this.bulkActionProcessor = processor;
	}
	
	@Override
	public void onDraftSave(DraftSaveType saveType) {
	}
	
	@Override
	public void onOpen(final Long id) {
	}
	
	@Override
	public void onAfterInit() {
		prepareBoxesModes();
	}
	
		@Override
		public IIcon getEntityIcon() {
			return new EntityIcon("bulkActions");
		}

		@Override
		public IEntity getEntity() {
			IEntity entity = MetadataUtil.getStaticEntityByClass(MctMeasure.class);
	        // The assert is checked only when the JVM runs with assertions enabled.
	        assert entity != null;
	        return entity;
		}

}
