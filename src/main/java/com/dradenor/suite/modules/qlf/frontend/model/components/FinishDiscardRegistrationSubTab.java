/*
 * Builds the last step of the wizard that declines a registration: a chapter holding a decline
 * button and a required comment box. The button command and the comment model each cast
 * getFormPanel() to WizardClearRegistrationFormPanel only when they run, so both depend on the sub
 * tab sitting inside that panel. The comment entered here is stored on the panel's object, where
 * it is in place when decline() runs.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardClearRegistrationFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;

import org.apache.wicket.model.Model;

public class FinishDiscardRegistrationSubTab extends AbstractWizardFinishSubTab<DomainObject> {
    /**
     * Passes the title, chapter label and finish label keys of the decline step to the base class;
     * the two-argument public constructor builds on this one.
     */
    public FinishDiscardRegistrationSubTab() {
        super(new TranslatableLabel("wizard.qlf.clear.decline.registration.finish.title"),
                new TranslatableLabel("wizard.qlf.clear.decline.registration.finish.chapter.label"),
                new TranslatableLabel("wizard.qlf.clear.decline.registration.finish.label"));
    }

    protected FinishDiscardRegistrationSubTab(TranslatableLabel title) {
        super(title);
    }

    public FinishDiscardRegistrationSubTab(IMSubTabContainer subTabContainer, Registration registration) {
        this();

        // Container and registration are set after the labels, so the sub tab starts with its
        // standard texts and is then bound to the given registration.
        setSubTabContainer(subTabContainer);
        setObject(registration);
    }

    @Override
    public void initFinishButtonsContent(CMAutoControlsContainer controls) {
        CMExtensibleControlsChapter approveChapter = new CExtensibleControlsChapterImpl();

        // Registration abort button
        CTaskButtonImpl abortButton = new CTaskButtonImpl();
        // The command looks up the form panel only when clicked, so decline() runs on whatever
        // panel holds the sub tab at that moment.
        abortButton.setObjectToModel(new TaskButton("wizard.qlf.clear.registration.decline.finishButton.title", new ICommand() {
            @Override
            public void execute() {
                ((WizardClearRegistrationFormPanel) (Object) getFormPanel()).decline();
            }
        }, true, getFormPanel()).setIcon(TaskIcon.ABORT));
        abortButton.setLabel(new TranslatableLabel("subtab.qlf.clear.registration.decline.finishButton.label"));
        approveChapter.addControl((CMControl) abortButton, CMChapter.ControlViewMode.INVERTED);

        // Comment area.
        CTextArea commentArea = new CTextAreaImpl();

        commentArea.setLabelKey("wizard.discardRegistration.FinishDiscardRegistrationSubTab.commentArea");
        // The model keeps no value of its own and reads and writes straight through to the panel's
        // object, so the box always shows the task comment stored there.
        commentArea.setModel(new Model<String>() {
            @Override
            public String getObject() {
                return ((WizardClearRegistrationFormPanel) (Object) getFormPanel()).getObject().getTaskComment();
            }

            @Override
            public void setObject(String comment) {
                // Null, empty or blank input is dropped and the earlier comment stays; for
                // example, clearing the box to "  " does not erase a comment set before.
                if (StringUtil.notNullOrBlank(comment)) {
                    ((WizardClearRegistrationFormPanel) (Object) getFormPanel()).getObject().setTaskComment(comment);
                }
            }
        });
        // Flagged as required for the form's validation of this step.
        commentArea.setRequired(true);
        approveChapter.addControl(commentArea);

        ((CMAutoControlsContainer)getControlContainer()).addControl(approveChapter);
    }
}
