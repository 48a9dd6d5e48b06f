/*
 * Adds two checks to the generic bulk participant wizard. When a bulk selection is validated, the
 * base checks run first, then the bulk action service checks the selected objects and adds to the
 * same warnings list. Before a Next click on the new-participants bulk tab, that tab's participant
 * store runs validateDeletedParticipantExists. The processor's bulk action service must be a
 * StiBulkActionUpdateParticipantsService, or the cast throws ClassCastException.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.formpanel.bullk;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.ccc.services.IBulkActionProcessor;
import com.dradenor.suite.modules.participant.decomposed.dto.BulkParticipantsDto;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBulkBoxDecomposed;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.wizard.bulk.WizardBulkAssignParticipants;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.wizard.bulk.configurator.BulkUpdateParticipantsSubTabsConfigurator;
import com.dradenor.suite.modules.sti.services.bulk.StiBulkActionUpdateParticipantsService;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessage;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;

import java.util.List;

public class StiWizardBulkUpdateParticipantsFormPanel extends WizardBulkAssignParticipants {

    /**
     * Passes every argument unchanged to the base wizard and keeps no state of its own.
     */
    public StiWizardBulkUpdateParticipantsFormPanel(TranslatableLabel title,
                                                    BulkUpdateParticipantsSubTabsConfigurator configurator,
                                                    Class domainObjectClass,
                                                    Class<IDomainObject> entityDomainObjectClass,
                                                    final IBulkActionProcessor bulkActionProcessor) {
        super(title, configurator, domainObjectClass, entityDomainObjectClass, bulkActionProcessor);
    }

    @Override
    protected void validateBulkSelection(BulkParticipantsDto bulkParticipantsDto, List<FeedbackMessage> warnings) {
        // The base warnings go into the list first, so the service's warnings come after them in
        // the same list.
        super.validateBulkSelection(bulkParticipantsDto, warnings);
        ((StiBulkActionUpdateParticipantsService) getBulkActionProcessor().getBulkActionService()).validateInputObjects(bulkParticipantsDto.getBulkObjects(), warnings);
    }

    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {
        // The base handling always runs first, and the extra check only runs after it.
        super.onBeforeToolbarButtonClick(toolbarButton);

        // Both conditions must hold. Any other button, or Next on any other tab, gets only the
        // base behaviour.
        if (toolbarButton instanceof NextToolbarButton && getSubTabContainer().getSelectedSubTab() instanceof NewParticipantsBulkBoxDecomposed) {
            ((NewParticipantsBulkBoxDecomposed)  getSubTabContainer().getSelectedSubTab())
                    .getParticipantBulkStoreService()
                    .validateDeletedParticipantExists();
        }
    }
}
