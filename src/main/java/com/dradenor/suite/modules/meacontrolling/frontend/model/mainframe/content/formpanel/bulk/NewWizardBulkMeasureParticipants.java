/*
 * Bulk wizard for assigning participants to several measures at once. Before the next-step button
 * is handled, it asks the participant bulk store on the selected participants subtab to validate
 * deleted participants. When the bulk selection is validated, it adds to the base checks one error
 * for each measure that is finished, paused or canceled, or that has no open manage task. Each
 * message carries the measure's name.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel.bulk;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.workflow.task.IOpenWorkflowTask;
import com.dradenor.suite.modules.ccc.services.IBulkActionProcessor;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;
import com.dradenor.suite.modules.meacontrolling.services.bulk.NewMctBulkParticipantsService;
import com.dradenor.suite.modules.participant.decomposed.dto.BulkParticipantsDto;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBulkBoxDecomposed;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.wizard.bulk.WizardBulkAssignParticipants;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.wizard.bulk.configurator.BulkUpdateParticipantsSubTabsConfigurator;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessage;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;

import java.util.List;

public class NewWizardBulkMeasureParticipants extends WizardBulkAssignParticipants {



	public NewWizardBulkMeasureParticipants(TranslatableLabel title, BulkUpdateParticipantsSubTabsConfigurator configurator,
			Class entityObjectClass, Class<IDomainObject> bulkObjectClass, IBulkActionProcessor bulkActionProcessor) {
		super(title, configurator, entityObjectClass, bulkObjectClass, bulkActionProcessor);
	}
	
	@Override
	public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {
		// The base handling runs first; the extra check then applies only when moving forward from
		// the participants bulk subtab.
		super.onBeforeToolbarButtonClick(toolbarButton);
		if (toolbarButton instanceof NextToolbarButton && this.getSubTabContainer().getSelectedSubTab() instanceof NewParticipantsBulkBoxDecomposed) {
			((NewParticipantsBulkBoxDecomposed)getSubTabContainer().getSelectedSubTab()).getParticipantBulkStoreService().validateDeletedParticipantExists();
		}
	}

	
	@Override
	protected void validateBulkSelection(BulkParticipantsDto simpleDTO, List<FeedbackMessage> messages) {
		super.validateBulkSelection(simpleDTO, messages);
		
		// Every bulk object is cast to MctMeasure, so a selection holding other types fails with a
		// ClassCastException.
		for (Object bulkObject : simpleDTO.getBulkObjects()) {
			// The task is looked up for every measure, even those rejected by status below; the
			// bulk action service must be a NewMctBulkParticipantsService.
			IOpenWorkflowTask task = ((NewMctBulkParticipantsService)this.getBulkActionProcessor().getBulkActionService()).getManageMeasureTask((MctMeasure)bulkObject);
			// The checks form an else-if chain, so each measure gets at most one message and
			// status wins over a missing task; for example, a paused measure with no manage task
			// reports only that it is paused.
			if (MctMeasureStatus.FINISHED.equals(((MctMeasure)bulkObject).getStatus())) {
				messages.add(new FeedbackMessage(new TranslatableLabel("bulk.measure.participants.exception.measure.finished").
						setSubstitutor(new SimpleSubstitutor(((MctMeasure)bulkObject).getName())),
						FeedbackMessage.Level.ERROR));
			} else if (MctMeasureStatus.PAUSED.equals(((MctMeasure)bulkObject).getStatus())){
				messages.add(new FeedbackMessage(new TranslatableLabel("bulk.measure.participants.exception.measure.paused").
						setSubstitutor(new SimpleSubstitutor(((MctMeasure)bulkObject).getName())),
						FeedbackMessage.Level.ERROR));
			} else if (MctMeasureStatus.CANCELED.equals(((MctMeasure)bulkObject).getStatus())){
				messages.add(new FeedbackMessage(new TranslatableLabel("bulk.measure.participants.exception.measure.canceled").
						setSubstitutor(new SimpleSubstitutor(((MctMeasure)bulkObject).getName())),
						FeedbackMessage.Level.ERROR));
			} else if (task == null) {
				// Reached only for a measure in any other status whose manage task is missing.
				messages.add(new FeedbackMessage(new TranslatableLabel("bulk.measure.participants.exception.no.manage.task").
						setSubstitutor(new SimpleSubstitutor(((MctMeasure)bulkObject).getName())),
						FeedbackMessage.Level.ERROR));
			}
		}
	}


	
}
