/*
 * Supplies the last wizard step for starting a process. The public constructor fixes its title,
 * headline and label as translation keys. initFinishButtonsContent places one task button inside a
 * new extensible chapter. Clicking the button asks the enclosing form panel to finish the process,
 * but only when that panel is a WizardProcessFinishFormPanel.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.modules.sti.frontend.model.mainframe.content.formpanel.wf.manageactions.WizardProcessFinishFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

public class StiInitiateStrategicImportanceFinishSubTab extends AbstractWizardFinishSubTab<DomainObject> {

    public StiInitiateStrategicImportanceFinishSubTab() {
        super(new TranslatableLabel("wizard.sti.initiate.subtab.finish.title"),
                new TranslatableLabel("wizard.sti.initiate.subtab.finish.headline"),
                new TranslatableLabel("wizard.sti.initiate.subtab.finish.label"));
    }

    /**
     * Passes only a title, so the headline and label are whatever the one-argument superclass
     * constructor leaves them as; subclasses use this to reuse the button layout under another
     * title.
     */
    protected StiInitiateStrategicImportanceFinishSubTab(TranslatableLabel title) {
        super(title);
    }

    @Override
    public void initFinishButtonsContent(CMAutoControlsContainer container) {
        CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();
        // The chapter joins the container before it receives the button, so the button ends up
        // nested one level below the container.
        container.addControl((CMControl) chapter);

        final CTaskButtonImpl finishButton = new CTaskButtonImpl();
        finishButton
                .setObjectToModel(new TaskButton("wizard.sti.initiate.subtab.finish.button.title", new ICommand() {

                    @Override
                    public void execute() {
                        // The type check guards the cast: with any other form panel the click does
                        // nothing. processFinish is always called with null here.
                        if (getFormPanel() instanceof WizardProcessFinishFormPanel) {
                            ((WizardProcessFinishFormPanel) getFormPanel()).processFinish(null);
                        }
                    }
                }, false, getFormPanel()).setIcon(TaskIcon.START_RESUME));
        finishButton.setLabel(new TranslatableLabel("wizard.sti.initiate.subtab.finish.button.label"));
        // The button is added in INVERTED view mode and is the only control in the chapter.
        chapter.addControl(finishButton, CMChapter.ControlViewMode.INVERTED);
    }
}
