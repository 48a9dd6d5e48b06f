/*
 * Adds a popup toolbar button to a container form that offers one entry per configured bulk action
 * start item. Picking an entry runs an init wizard processor on a start domain object prefilled
 * from the form's current container. The popup entries are built lazily on the first
 * getPopupButtons call, and isEnabled depends on that list, so a button with no configured items
 * stays disabled.
 */
package com.dradenor.suite.modules.container.frontend.model.mainframe.content.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitProcessor;
import com.dradenor.suite.modules.container.BulkActionContainerUtil;
import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.modules.container.dto.bulkaction.AbstractBulkActionContainerConfigItem;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PopupToolbarButton;

import java.util.List;

public class BulkActionContainerToolbarButton extends PopupToolbarButton {

    /**
     * Label key passed to the superclass together with the bulk action icon.
     */
    private static final String TOOLBAR_BUTTON_CONTAINER_BULK_CREATE_ACTION = "toolbar.button.container.bulk.create.action";
    private NewBasicEntityFormPanel<Container> formPanel;
    private BulkActionContainerUtil bulkActionContainerUtil;

    public BulkActionContainerToolbarButton(NewBasicEntityFormPanel<Container> formPanel, BulkActionContainerUtil bulkActionContainerUtil) {
        super(TOOLBAR_BUTTON_CONTAINER_BULK_CREATE_ACTION, IToolbarButton.ToolbarIcon.BULK_ACTION);
        this.formPanel = formPanel;
        this.bulkActionContainerUtil = bulkActionContainerUtil;
    }

    @Override
    public List<IToolbarButton> getPopupButtons() {
        // Entries are built only while the inherited list is empty, so repeated calls (isEnabled
        // also calls this) add no duplicates; if the util returns no items, the list stays empty
        // and the loop runs again on each call.
        if (super.getPopupButtons().isEmpty()) {
            for (final AbstractBulkActionContainerConfigItem containerConfiguration : bulkActionContainerUtil.getBulkActionStartItems()) {
                // The loop variable is final so each anonymous command captures its own
                // configuration item and opens the wizard for that item.
                StartButton newButton = new StartButton(containerConfiguration.getLabel(), new ICommand() {

                    @Override
                    public void execute() {
                        openInitBulkActionWizard(containerConfiguration);
                    }
                });
                addPopupButton(newButton);
            }
        }
        return super.getPopupButtons();
    }

    @Override
    public boolean isEnabled() {
        // Calling getPopupButtons here also builds the entries, so enabling needs both the
        // inherited enabled state and at least one configured item.
        if (super.isEnabled() && !getPopupButtons().isEmpty()) {
            return true;
        }
        return false;
    }

    private void openInitBulkActionWizard(AbstractBulkActionContainerConfigItem containerConfiguration) {
        // Items without a form panel do nothing: the processor is created from the form panel's
        // factory for its main frame, but process is never called.
        InitProcessor initWizardProcessor = getFormPanel().getProcessorFactory().createInitWizardProcessor(getFormPanel().getMainFrame());
        if (containerConfiguration.getFormPanel() != null) {
            // The form's current container goes through prefillFromContainer, the result becomes
            // the item's start domain object, and that object is opened in the item's form panel.
            initWizardProcessor.process(containerConfiguration
                    .createBulkActionStartDomainObject(
                            bulkActionContainerUtil.prefillFromContainer(getFormPanel().getObject())),
                    containerConfiguration.getFormPanel());
        }
    }

    private NewBasicEntityFormPanel<Container> getFormPanel() {
        return formPanel;
    }

    /**
     * Plain popup entry built from a label, a null icon and the command to run.
     */
    private static class StartButton extends AbstractToolbarButton {

        protected StartButton(String label, ICommand command) {
            super(label, null, command);
        }

    }

}
