/*
 * Participants step of the bulk wizard for classifications. After the parent checks run,
 * validateBulkSelection adds one ERROR message for each selected classification whose status is
 * canceled, deactivated or in creation. Each message names the classification through a
 * substitutor. When Next is clicked while the participants box sub tab is selected, the step asks
 * that box's store service to validate deleted participants. The parent handling of the click runs
 * first.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.bulk;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.ccc.services.IBulkActionProcessor;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaClassificationStatus;
import com.dradenor.suite.modules.participant.decomposed.dto.BulkParticipantsDto;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBulkBoxDecomposed;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.wizard.bulk.WizardBulkAssignParticipants;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.wizard.bulk.configurator.BulkUpdateParticipantsSubTabsConfigurator;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessage;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;

import java.util.List;

public class NewWizardBulkClassificationParticipants extends WizardBulkAssignParticipants {

    public NewWizardBulkClassificationParticipants(TranslatableLabel title,
            BulkUpdateParticipantsSubTabsConfigurator configurator, Class domainObjectClass,
            Class<IDomainObject> entityDomainObjectClass, IBulkActionProcessor bulkActionProcessor) {
        super(title, configurator, domainObjectClass, entityDomainObjectClass, bulkActionProcessor);
    }

    @Override
    protected void validateBulkSelection(BulkParticipantsDto dto, List<FeedbackMessage> warnings) {
        super.validateBulkSelection(dto, warnings);
        // Every bulk object is cast to ClaClassification. The status constant is on the left of
        // equals, so a null status matches no branch and adds nothing. The else-if chain gives at
        // most one message per classification; for example, with three selected classifications,
        // one canceled and one in creation, two ERROR messages are added.
        for (Object classif : getObject().getBulkObjects()) {
            if (ClaClassificationStatus.CANCELED.equals(((ClaClassification) classif).getStatus())) {
                warnings.add(
                        new FeedbackMessage(new TranslatableLabel(
                                "bulk.classification.participants.exception.classification.canceled").setSubstitutor(
                                        new SimpleSubstitutor(((ClaClassification) classif).getName())),
                                FeedbackMessage.Level.ERROR));
            } else if (ClaClassificationStatus.DEACTIVATED.equals(((ClaClassification) classif).getStatus())) {
                warnings.add(
                        new FeedbackMessage(new TranslatableLabel(
                                "bulk.classification.participants.exception.classification.deactivated").setSubstitutor(
                                        new SimpleSubstitutor(((ClaClassification) classif).getName())),
                                FeedbackMessage.Level.ERROR));
            } else if (ClaClassificationStatus.IN_CREATION.equals(((ClaClassification) classif).getStatus())) {
                warnings.add(
                        new FeedbackMessage(new TranslatableLabel(
                                "bulk.classification.participants.exception.classification.increation").setSubstitutor(
                                        new SimpleSubstitutor(((ClaClassification) classif).getName())),
                                FeedbackMessage.Level.ERROR));
            }
        }
    }

    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {
        super.onBeforeToolbarButtonClick(toolbarButton);
        // The extra check runs only for the Next button, and only while the selected sub tab is a
        // NewParticipantsBulkBoxDecomposed; every other button or sub tab gets just the parent
        // handling.
        if (toolbarButton instanceof NextToolbarButton
                && getSubTabContainer().getSelectedSubTab() instanceof NewParticipantsBulkBoxDecomposed) {
            ((NewParticipantsBulkBoxDecomposed) getSubTabContainer().getSelectedSubTab())
                    .getParticipantBulkStoreService().validateDeletedParticipantExists();
        }
    }
}
