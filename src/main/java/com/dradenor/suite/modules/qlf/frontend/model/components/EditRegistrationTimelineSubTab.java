/*
 * Builds an editing version of the registration timeline. It wraps the inherited timeline controls
 * in a single-column layout and adds a finish button underneath. Clicking the button completes the
 * wizard manage action without any deadline check.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardManageActionFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

public class EditRegistrationTimelineSubTab extends QLFRegistrationTimeLineSubTab {

    protected EditRegistrationTimelineSubTab(TranslatableLabel title) {
        super(title);
        // Content is built only after the form panel is initialized; building the container calls
        // getFormPanel() through getTaskButton().
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_AFTER_FORM_PANEL_INITIALIZATION);
    }

    @Override
    protected void initControlContainer() {
        // The parent must build its container first, because getControlContainer() below has to
        // return that container before the wrapper replaces it.
        super.initControlContainer();
        CMAutoControlsContainer<CMControl> container = new CSingleColumnLayoutImpl();
        // The raw cast assumes the parent's container is a CMAutoControlsContainer; any other type
        // fails with ClassCastException.
        container.addControl((CMAutoControlsContainer) getControlContainer());
        setControlContainer(container);

        CMExtensibleControlsChapter<CMControl> applyChapter = new CExtensibleControlsChapterImpl();
        container.addControl(applyChapter);
        // The apply chapter is added to the wrapper after the original container, so it appears
        // below the timeline.
        initApplyChapter(applyChapter);
    }

    private void initApplyChapter(CMExtensibleControlsChapter<CMControl> container) {
        CTaskButtonImpl finishButton = new CTaskButtonImpl();
        finishButton.setObjectToModel(getTaskButton());
        finishButton.setLabel(new TranslatableLabel("qlf.edit.timeline.registration.button.label"));
        container.addControl(finishButton, CMChapter.ControlViewMode.INVERTED);
    }
    private TaskButton getTaskButton() {
        // Finishes the manage action only when the form panel is a WizardManageActionFormPanel;
        // otherwise a click does nothing.
        TaskButton taskButton = new TaskButton("qlf.edit.timeline.button", new ICommand() {
            @Override
            public void execute() {
                IDomainObjectFormPanel formPanel = getFormPanel();
                if (formPanel instanceof  WizardManageActionFormPanel) {
                    ((WizardManageActionFormPanel) formPanel).finishManageAction();
                }
            }
        }, true, getFormPanel());
        taskButton.setIcon(TaskIcon.START_RESUME);
        return taskButton;
    }
}
