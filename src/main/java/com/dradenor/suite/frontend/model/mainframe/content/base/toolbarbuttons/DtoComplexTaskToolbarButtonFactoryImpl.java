/*
 * Builds the toolbar buttons for a wizard form panel from its active box. A next-steps box gets
 * only a close button. A box that handles wizard toolbar buttons gets previous, next, draft-save
 * and cancel buttons, chosen by its position among the visible handler boxes. Each click command
 * first notifies that box's handler. Previous and next then move EDIT mode to a neighbouring box.
 * Draft save puts the editing box back into EDIT. Next and draft save also mark the entity's grid
 * panel out of date.
 */
package com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.formpanel.IDtoWizardToolbarButtonHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDtoDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.DtoBaseWizardDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.INextStepsWizardBox;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IClassicWizardNextStepFormPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.command.IBoxButtonCommand;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.DraftSaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PreviousToolbarButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class DtoComplexTaskToolbarButtonFactoryImpl extends DtoAbstractToolbarButtonFactoryImpl {

    @Override
    public <T extends DtoBaseWizardDomainObjectFormPanel> Collection<IMToolbarButton> createToolbarButton(T formPanel) {
        assert formPanel != null;

        IMSubTab activeBox = getActiveBox(formPanel);
        // The handler is the active box itself when it implements the handler interface, else
        // null; in the branch that builds step buttons it is never null.
        IDtoWizardToolbarButtonHandler handler = (activeBox instanceof IDtoWizardToolbarButtonHandler ? (IDtoWizardToolbarButtonHandler) activeBox : null);

        // This test comes first, so a box that is both a next-steps box and a handler gets only
        // the close button.
        if (activeBox instanceof INextStepsWizardBox) {
            return Arrays.asList(createCloseToolbarButton(formPanel));
        } else if (activeBox instanceof IDtoWizardToolbarButtonHandler) {

            // Collects every sub tab implementing the handler interface into a new list, keeping
            // container order.
            List stepableBoxes_ = new ArrayList(CollectionUtils.select(formPanel.getSubTabContainer().getSubTabs(), new Predicate() {

                @Override
                public boolean evaluate(Object object) {
                    return object instanceof IDtoWizardToolbarButtonHandler;
                }
            }));

            // filter invisible boxes
            List stepableBoxes = new ArrayList();
            // Only visible handler boxes count when placing the active box, so a hidden trailing
            // step does not produce a next button on the last visible one.
            for (Object entry : stepableBoxes_) {
                if (((IMSubTab) entry).isVisible()) {
                    stepableBoxes.add(entry);
                }
            }

            // With three visible steps A, B, C and B active, the index is 1: previous (1 > 0) and
            // next (1 < 2) are added, cancel is not. If the active box is hidden, the index is -1:
            // no previous and no cancel, and next is added whenever one visible step exists.
            int selectedSubTabIndex = stepableBoxes.indexOf(activeBox);
            Collection<IMToolbarButton> resultToolbarButtons = new ArrayList<>();

            if (selectedSubTabIndex > 0) {
                resultToolbarButtons.add(createPreviousStepToolbarButton(activeBox, handler, formPanel));
            }
            if (selectedSubTabIndex < (stepableBoxes.size() - 1)) {
                resultToolbarButtons.add(createNextStepToolbarButton(activeBox, handler, formPanel));
            }
            // Draft save is offered at every step except on classic next-step panels.
            if (!(formPanel instanceof IClassicWizardNextStepFormPanel)) {
                resultToolbarButtons.add(createDraftSaveToolbarButton(handler, formPanel));
            }
            // Cancel appears only on the first visible step.
            if (selectedSubTabIndex == 0) {
                resultToolbarButtons.add(createCancelToolbarButton(handler, formPanel));
            }
            return resultToolbarButtons;
        }

        // Any other active box yields an empty fixed-size list.
        return Arrays.asList();
    }

    /**
     * Builds a button that notifies the handler, then puts the nearest earlier usable box into
     * EDIT mode.
     */
    public IMToolbarButton createPreviousStepToolbarButton(final IMSubTab subTab, final IDtoWizardToolbarButtonHandler handler, final IDtoDomainObjectFormPanel formPanel) {
        assert subTab != null;
        assert formPanel != null;

        IMToolbarButton previousStepToolbarButton = new PreviousToolbarButton("toolbar.button.previousStep", null, true);
        previousStepToolbarButton.setOnClickCommand(new ICommand() {

            @Override
            public void execute() {
                // The handler is optional; null just skips the callback.
                if (handler != null) {
                    handler.onPrevToolbarButtonClick();
                }
                int currentSubTabIndex = getCurrentSubTabIndex(subTab);
                // Walks back over the container's full sub tab list, not only handler boxes. It
                // takes the first box that is visible and either unlocked or unlockable. If none
                // qualifies, no box mode changes.
                for (int i = currentSubTabIndex - 1; i >= 0; i--) {
                    IMSubTab box = subTab.getSubTabContainer().getSubTabs().get(i);
                    if (box.isVisible() && (!box.isLocked() || box.isUnlockable())) {
                        formPanel.switchBoxMode(box, BoxMode.EDIT);
                        break;
                    }
                }
            }
        });
        // Going back does not process the form on submit; the next button leaves this setting
        // untouched.
        previousStepToolbarButton.setShouldProcessFormOnSubmit(false);
        return previousStepToolbarButton;
    }

    protected IMToolbarButton createNextStepToolbarButton(final IMSubTab subTab, final IDtoWizardToolbarButtonHandler handler, final IDtoDomainObjectFormPanel formPanel) {
        assert subTab != null;
        assert formPanel != null;

        // Classic next-step panels get a plain next label, other panels a save-and-next label.
        IMToolbarButton nextStepToolbarButton = new NextToolbarButton(formPanel instanceof IClassicWizardNextStepFormPanel ? "toolbar.button.nextStep" : "toolbar.button.saveAndNextStep", null, true);
        nextStepToolbarButton.setOnClickCommand(new ICommand() {

            @Override
            public void execute() {
                if (handler != null) {
                    handler.onNextToolbarButtonClick();
                }
                int currentSubTabIndex = getCurrentSubTabIndex(subTab);
                // Same search as for previous but forward. Afterwards the grid for the entity
                // resolved from the panel's entity name is marked out of date, whether or not a
                // box was found.
                for (int i = currentSubTabIndex + 1; i < subTab.getSubTabContainer().getSubTabs().size(); i++) {
                    IMSubTab box = subTab.getSubTabContainer().getSubTabs().get(i);
                    if (box.isVisible() && (!box.isLocked() || box.isUnlockable())) {
                        formPanel.switchBoxMode(box, BoxMode.EDIT);
                        break;
                    }
                }

                // mark grid as out of date
                formPanel.getMainFrame().getTabContainer().markGridPanelOutOfDate(MetadataUtil.getStaticEntityByName(formPanel.getEntityName()));
            }
        });
        return nextStepToolbarButton;
    }

    public IMToolbarButton createDraftSaveToolbarButton(final IDtoWizardToolbarButtonHandler handler, final IDtoDomainObjectFormPanel formPanel) {
        assert formPanel != null;

        IMToolbarButton draftSaveToolbarButton = new DraftSaveToolbarButton(null);
        // The command performs its own mode switch and answers false to isSwitchBoxModeOnClick.
        draftSaveToolbarButton.setOnClickCommand(new IBoxButtonCommand() {

            @Override
            public void execute() {
                if (handler != null) {
                    handler.onDraftSaveToolbarButtonClick();
                }
                // Switches the current editing box into EDIT, so the user stays on the same step
                // after saving.
                formPanel.switchBoxMode(formPanel.getEditingBox(), BoxMode.EDIT);

                // mark grid as out of date
                formPanel.getMainFrame().getTabContainer().markGridPanelOutOfDate(MetadataUtil.getStaticEntityByName(formPanel.getEntityName()));
                // Reports success as an info message not tied to any control, hence the empty
                // control array.
                FeedbackReporter.INSTANCE.info(new TranslatableLabel("wizard.button.draftSave.message.successful"), new CControl[0]);
            }

            @Override
            public boolean isSwitchBoxModeOnClick() {
                return false;
            }
        });
        return draftSaveToolbarButton;
    }

    /**
     * Returns the box's index in its container. A box in VIEW mode is replaced by the first sub
     * tab not in VIEW. For example, with boxes 0 and 1 in VIEW, box 2 in EDIT and box 0 given, the
     * result is 2. If every box is in VIEW, the given box's own index is kept.
     */
    private int getCurrentSubTabIndex(IMSubTab subTab) {
        IMSubTabContainer subTabContainer = subTab.getSubTabContainer();
        int currentIndex = subTabContainer.getSubTabs().indexOf(subTab);
        if (BoxMode.VIEW.equals(subTab.getBoxMode())) {
            IMSubTab firstNonReadOnlySubtab = getFirstNotReadonlySubTab(subTabContainer);
            if (firstNonReadOnlySubtab != null) {
                currentIndex = subTabContainer.getSubTabs().indexOf(firstNonReadOnlySubtab);
            }
        }
        return currentIndex;
    }

    /**
     * Returns the first sub tab in container order whose mode is not VIEW, or null when the list
     * is empty or all are in VIEW.
     */
    private IMSubTab getFirstNotReadonlySubTab(IMSubTabContainer subTabContainer) {
        for (Object entry : subTabContainer.getSubTabs()) {
            IMSubTab subtab = (IMSubTab) entry;
            if (!BoxMode.VIEW.equals(subtab.getBoxMode())) {
                return subtab;
            }
        }
        return null;
    }
}
