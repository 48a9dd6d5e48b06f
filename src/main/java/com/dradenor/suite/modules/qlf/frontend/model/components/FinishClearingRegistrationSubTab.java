/*
 * Builds the final step of the wizard that clears a registration. initFinishButtonsContent appends
 * a chapter holding one task button. That button calls accept and then onAfterAccept on the
 * wizard's form panel, holding ClearingSynchronizationLock.lock for the whole time. This keeps the
 * two calls from running at the same time as other code that holds the same lock.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardClearRegistrationFormPanel;
import com.dradenor.suite.modules.qlf.services.vsm.ClearingSynchronizationLock;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;

public class FinishClearingRegistrationSubTab extends AbstractWizardFinishSubTab<DomainObject> {

    public FinishClearingRegistrationSubTab() {
        // Passes the translation keys for the tab title, the chapter label and the finish label.
        super(new TranslatableLabel("wizard.qlf.clear.registration.finish.title"),
                new TranslatableLabel("wizard.qlf.clear.registration.finish.chapter.label"),
                new TranslatableLabel("wizard.qlf.clear.registration.finish.label"));
    }

    /**
     * Takes only a title, leaving the other labels to the parent's one-argument constructor.
     */
    protected FinishClearingRegistrationSubTab(TranslatableLabel title) {
        super(title);
    }

    public FinishClearingRegistrationSubTab(IMSubTabContainer container, Registration object) {
        // Calls the default constructor for the standard labels, then attaches the container and
        // the registration being cleared.
        this();
        setSubTabContainer(container);
        setObject(object);
    }

    /**
     * The chapter is appended to this sub-tab's own control container, which the parent must
     * already have built.
     */
    public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {
        CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();
        CTaskButtonImpl finishButton = new CTaskButtonImpl();
        finishButton.setObjectToModel(new TaskButton("wizard.qlf.clear.registration.finishButton.title", new ICommand() {
            @Override
            public void execute() {
                // The lock is held across both calls, so no other holder of it can run in between.
                ClearingSynchronizationLock.lock.lock();
                // Casting through Object lets the form panel be cast to
                // WizardClearRegistrationFormPanel whatever its declared type. A different runtime
                // type throws ClassCastException.
                try {
                    ((WizardClearRegistrationFormPanel) (Object) getFormPanel()).accept();
                    ((WizardClearRegistrationFormPanel) (Object) getFormPanel()).onAfterAccept();
                } finally {
                    // Unlocking in finally releases the lock even if accept or onAfterAccept
                    // throws. If accept throws, onAfterAccept is skipped.
                    ClearingSynchronizationLock.lock.unlock();
                }
            }
        }, false, getFormPanel()).setIcon(TaskIcon.START_RESUME));
        finishButton.setLabel(new TranslatableLabel("subtab.qlf.clear.registration.finishButton.label"));
        chapter.addControl(finishButton, CMChapter.ControlViewMode.INVERTED);
        ((CMAutoControlsContainer) getControlContainer()).addControl(chapter);
    }
}
