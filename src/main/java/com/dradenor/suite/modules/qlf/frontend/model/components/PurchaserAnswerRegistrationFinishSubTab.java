/*
 * Final step of the purchaser answer registration wizard: shows a finish message and a task button
 * whose command calls finish() on the owning wizard form panel.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardPurchaserAnswerRegistrationFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

/**
 * Sub tab to display final message and process confirmation button.
 * 
 * 
 */
public class PurchaserAnswerRegistrationFinishSubTab extends AbstractWizardFinishSubTab<DomainObject> {

    /**
     * Creates sub tab.
     */
    public PurchaserAnswerRegistrationFinishSubTab() {
        // The default title, chapter label and message come from fixed translation keys.
        super(new TranslatableLabel("wizard.qlf.reg.answer.finish.title"), new TranslatableLabel("wizard.qlf.reg.answer.finish.chapter.label"), new TranslatableLabel("wizard.qlf.reg.answer.finish.label"));
    }

    /**
     * Creates sub tab.
     * 
     * @param title
     *            sub tab title
     */
    protected PurchaserAnswerRegistrationFinishSubTab(TranslatableLabel title) {
        // Lets subclasses pass only a title to the parent constructor.
        super(title);
    }

    /** {@inheritDoc} */
    @Override
    public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {

        CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();

        CTaskButtonImpl finishButton = new CTaskButtonImpl();
        // The command casts the form panel through Object to
        // WizardPurchaserAnswerRegistrationFormPanel, so this sub tab must sit in that wizard; in
        // any other panel a click throws ClassCastException.
        finishButton.setObjectToModel(new TaskButton("wizard.qlf.answer.finishButton.title", new ICommand() {

            @Override
            public void execute() {
                ((WizardPurchaserAnswerRegistrationFormPanel) (Object) getFormPanel()).finish();
            }
        }, false, getFormPanel()).setIcon(TaskIcon.START_RESUME));
        // The label shown with the button uses a key separate from the button's title key.
        finishButton.setLabel(new TranslatableLabel("subtab.qlf.reg.answer.finishButton.label"));

        // The button is placed in inverted view mode, and the chapter is appended to the sub tab's
        // own control container.
        chapter.addControl(finishButton, CMChapter.ControlViewMode.INVERTED);
        ((CMAutoControlsContainer)getControlContainer()).addControl(chapter);
    }
}
