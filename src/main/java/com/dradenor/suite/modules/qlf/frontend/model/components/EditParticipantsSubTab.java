/*
 * Builds an editing version of the participants box. The box opens expanded, and a chapter is
 * added with a finish button that completes the wizard manage action. The button label depends on
 * the edited object: an Assessment gets the assessment label, and anything else gets the
 * registration label.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardManageActionFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

public class EditParticipantsSubTab extends NewParticipantsBoxDecomposed {

    public EditParticipantsSubTab() {
        // The box starts expanded, builds its content after the form panel is initialized, and
        // gets a null expand command.
        setExpanded(true);
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_AFTER_FORM_PANEL_INITIALIZATION);
        setOnExpandCommand(null);
    }

    @Override
    protected void initControlContainer() {
        super.initControlContainer();
        CMExtensibleControlsChapter<CMControl> applyChapter = new CExtensibleControlsChapterImpl();
        ((CMAutoControlsContainer) getControlContainer()).addControl(applyChapter);
        initApplyChapter(applyChapter);
    }

    private void initApplyChapter(CMExtensibleControlsChapter<CMControl> container) {
        CTaskButtonImpl finishButton = new CTaskButtonImpl();
        finishButton.setObjectToModel(getTaskButton());
        // The object's type is read once, when the container is built. Any object that is not an
        // Assessment, including null, gets the registration label.
        finishButton.setLabel(getObject() instanceof Assessment
                ? new TranslatableLabel("qlf.edit.participants.assessment.button.label")
                : new TranslatableLabel("qlf.edit.participants.registration.button.label"));
        container.addControl(finishButton, CMChapter.ControlViewMode.INVERTED);
    }

    private TaskButton getTaskButton() {
        // Finishes the manage action only when the form panel is a WizardManageActionFormPanel;
        // otherwise a click does nothing.
        TaskButton taskButton = new TaskButton("qlf.edit.participants.button", new ICommand() {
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
