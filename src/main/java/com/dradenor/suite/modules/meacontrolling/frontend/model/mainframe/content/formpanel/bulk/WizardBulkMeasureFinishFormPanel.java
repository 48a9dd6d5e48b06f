/*
 * Sets up the wizard step that finishes a bulk selection of measures. onInit makes sure the panel
 * holds a measure, creating an empty one when none is given. Before the Next button acts, the
 * panel checks that the bulk selection is not empty. It then asks the bulk finish service for each
 * selected measure's manage task and reports an error for each measure that has none. getContainer
 * builds a sub-tab container that refreshes the toolbar on every tab click and steers the selected
 * tab to one in EDIT mode.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel.bulk;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.workflow.task.IOpenWorkflowTask;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.services.bulk.MctBulkFinishServiceImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessage;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;
import com.dradenor.suite.view.model.components.subtab.SubTabContainer;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;

import java.util.ArrayList;
import java.util.List;

public class WizardBulkMeasureFinishFormPanel extends WizardBulkMeasure<MctMeasure> {

    public WizardBulkMeasureFinishFormPanel() {
    }

    public WizardBulkMeasureFinishFormPanel(TranslatableLabel title) {
        super(title);
    }

    @Override
    public void onInit(MctMeasure object) {
        // A null argument is replaced by a fresh empty MctMeasure, so setObject is never called
        // with null here.
        if (object != null) {
            setObject(object);
        } else {
            MctMeasure domainObject = new MctMeasure();
            setObject(domainObject);
        }
    }

    public void onBeforeToolbarButtonClick(IToolbarButton buttonModel) {

        if (buttonModel instanceof NextToolbarButton) {
            // An empty selection fails at once with its own label, before any per-measure lookup
            // runs.
            if (getBulkActionProcessor().getBulkObjects().size() == 0) {
                throw new ValidationBusinessException(new TranslatableLabel("bulk.measure.finish.exception.emptyCollection"));
            }

            List<FeedbackMessage> errors = new ArrayList<>();
            for (Object measObj : getBulkActionProcessor().getBulkObjects()) {
                // Both casts require that the processor's service is an MctBulkFinishServiceImpl
                // and that every bulk object is an MctMeasure; anything else ends in a
                // ClassCastException.
                IOpenWorkflowTask manageTask = ((MctBulkFinishServiceImpl) getBulkActionProcessor().getBulkActionService()).getManageMeasureTask((MctMeasure) measObj);
                if (manageTask == null) {
                    // The measure's name is put into the message, so the user sees which measure
                    // blocks the step; with three measures selected and one lacking a task,
                    // exactly one message is added.
                    errors.add(new FeedbackMessage(new TranslatableLabel("validation.exception.bulkAction.berforNextStepCheck").setSubstitutor(new SimpleSubstitutor(((MctMeasure) measObj).getName())), FeedbackMessage.Level.ERROR));
                }
            }
            // Every collected message is reported before the single throw, so one click lists all
            // failing measures; the exception's empty label carries no text of its own.
            if (errors.size() > 0) {
                for (FeedbackMessage error : errors) {
                    FeedbackReporter.INSTANCE.message(error);
                }
                throw new ValidationBusinessException(new TranslatableLabel());
            }
        }
    }

    protected IMSubTabContainer getContainer() {
        IMSubTabContainer container = new SubTabContainer() {
            @Override
            public void onClickSubTab(IMSubTab subTabModel) {
                super.onClickSubTab(subTabModel);
                // The toolbar is rebuilt after each tab switch so its buttons match the newly
                // selected tab.
                WizardBulkMeasureFinishFormPanel.this.initToolbarButtons();
            }

            @Override
            public IMSubTab getSelectedSubTab() {
                IMSubTab selectedSubTab = super.getSelectedSubTab();
                if (selectedSubTab == null) {
                    return null;
                }
                // A selected tab that is not in EDIT mode is swapped for the first EDIT-mode tab
                // in getSubTabs order; if no tab is in EDIT mode, the selected tab is returned
                // unchanged, and a null selection stays null.
                if (!selectedSubTab.getBoxMode().equals(BoxMode.EDIT)) {
                    for (IMSubTab subTab : getSubTabs()) {
                        // find first opened subtab
                        if (subTab.getBoxMode().equals(BoxMode.EDIT)) {
                            return subTab;
                        }

                    }
                }

                return selectedSubTab;
            }
        };
        return container;
    }

}
