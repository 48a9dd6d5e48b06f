/*
 * Adds one check to the generic bulk participant-assignment wizard. When the user presses Next
 * while the new-participants sub-tab is selected, the participant store checks the deleted
 * participants. The constructor only forwards its arguments to the superclass.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.ccc.services.IBulkActionProcessor;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBulkBoxDecomposed;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.wizard.bulk.WizardBulkAssignParticipants;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.wizard.bulk.configurator.BulkUpdateParticipantsSubTabsConfigurator;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;

/**
 * Wizard form for bulk assigning participants to EVA series.
 */
public class WizardBulkEvaSeriaAssignParticipantsFormPanel extends WizardBulkAssignParticipants {
    
    public WizardBulkEvaSeriaAssignParticipantsFormPanel(TranslatableLabel title, BulkUpdateParticipantsSubTabsConfigurator configurator, 
            Class domainObjectClass, Class<IDomainObject> entityDomainObjectClass, IBulkActionProcessor bulkActionProcessor) {
        super(title, configurator, domainObjectClass, entityDomainObjectClass, bulkActionProcessor);
    }

    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {
        // The inherited handling runs first, so any validation or state change it makes has
        // already happened before the extra check.
        super.onBeforeToolbarButtonClick(toolbarButton);
        if (toolbarButton instanceof NextToolbarButton) {
            // Only the new-participants box triggers the check; other sub-tabs, and buttons other
            // than Next, pass through with just the inherited handling.
            if (getSubTabContainer().getSelectedSubTab() instanceof NewParticipantsBulkBoxDecomposed) {
                NewParticipantsBulkBoxDecomposed participantsBox = (NewParticipantsBulkBoxDecomposed) getSubTabContainer().getSelectedSubTab();
                // The call's result is not used, so a failed check has effect here only through an
                // exception it throws, which propagates out of this handler.
                participantsBox.getParticipantBulkStoreService().validateDeletedParticipantExists();
            }
        }
    }
}
