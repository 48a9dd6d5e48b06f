/*
 * Final wizard step for starting an assessment. It shows one finish button in an extensible
 * chapter, and pressing the button calls finishTask on the wizard's form panel. The titles and
 * labels are fixed translation keys passed to the superclass constructor.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.ris.frontend.formpanel.WizardInitiateAssessmentFormPanel;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

public class InitiateAssessmentFinishSubTab extends AbstractWizardFinishSubTab<IDomainObject> {

    public InitiateAssessmentFinishSubTab() {
        super(new TranslatableLabel("wizard.ris.start.title"), new TranslatableLabel("wizard.ris.start.chapter.label"), new TranslatableLabel("wizard.ris.start.label"));
    }

    @Override
    public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {
        CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();
        controlsContainer.addControl(chapter);

        CTaskButtonImpl finishButton = new CTaskButtonImpl();
        // The cast through Object lets this compile whatever the declared type of getFormPanel()
        // is; at run time, a panel of another type raises ClassCastException.
        finishButton.setObjectToModel((new TaskButton("wizard.ris.start.finishButton.title", new ICommand() {
            @Override
            public void execute() {
                ((WizardInitiateAssessmentFormPanel) (Object) getFormPanel()).finishTask();
            }

        }, false, getFormPanel()).setIcon(TaskIcon.START_RESUME)));
        finishButton.setLabelKey("subtab.ris.start.finishButton.label");

        chapter.addControl(finishButton, CMChapter.ControlViewMode.INVERTED);
    }
}
