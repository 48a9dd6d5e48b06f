/*
 * Extends the participant bulk-assign wizard with EVA-specific checks and otherwise relies on the
 * parent. The constructor hands every argument straight to the parent. Validation adds EVA
 * warnings to the parent's list. Toolbar handling adds a deleted-participant check after the
 * parent's own handling. The bulk action service must be a
 * BulkEvaUpdateParticipantsActionServiceImpl, or validation fails with a ClassCastException.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.ccc.services.IBulkActionProcessor;
import com.dradenor.suite.modules.participant.decomposed.dto.BulkParticipantsDto;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBulkBoxDecomposed;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.wizard.bulk.WizardBulkAssignParticipants;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.wizard.bulk.configurator.BulkUpdateParticipantsSubTabsConfigurator;
import com.dradenor.suite.modules.rating.services.impl.bulkactions.BulkEvaUpdateParticipantsActionServiceImpl;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessage;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;

import java.util.List;

/**
 * Form panel for bulk action assign participants.
 * */
public class WizardBulkEvaAssignParticipantsFormPanel extends WizardBulkAssignParticipants {


    /**
     * The bulk action processor passed in here supplies the service that validation later casts to
     * the EVA participants service.
     */
    public WizardBulkEvaAssignParticipantsFormPanel(TranslatableLabel title,
                                                    BulkUpdateParticipantsSubTabsConfigurator configurator,
                                                    Class domainObjectClass, Class<IDomainObject> entityDomainObjectClass,
                                                    IBulkActionProcessor bulkActionProcessor) {
        super(title, configurator, domainObjectClass, entityDomainObjectClass, bulkActionProcessor);
    }

    /**
     * Runs the parent checks first, then adds EVA-specific warnings about the selected objects to
     * the same list.
     */
    @Override
    protected void validateBulkSelection(BulkParticipantsDto dto, List<FeedbackMessage> warnings) {
        // Parent warnings come first in the list because the parent runs before the EVA check. The
        // EVA service reads the bulk objects from this panel's object, not from the dto argument.
        super.validateBulkSelection(dto, warnings);
        ((BulkEvaUpdateParticipantsActionServiceImpl) getBulkActionProcessor().getBulkActionService()).validateInputObjects(getObject().getBulkObjects(), warnings);
    }

    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {

        // Every button, Cancel included, goes to the parent first. The check below inspects
        // whichever subtab is selected once the parent returns.
        super.onBeforeToolbarButtonClick(toolbarButton);
        // Going forward from the participants box checks that deleted participants still exist;
        // this runs after the parent handling.
        if(toolbarButton instanceof NextToolbarButton && getSubTabContainer().getSelectedSubTab() instanceof NewParticipantsBulkBoxDecomposed){
            ((NewParticipantsBulkBoxDecomposed) getSubTabContainer().getSelectedSubTab()).getParticipantBulkStoreService().validateDeletedParticipantExists();
        }
    }
}
