/*
 * Builds a wizard sub tab for reactivating a strategic importance. A transparent layout holds a
 * bold headline, spacer labels, an explanatory text and an extensible chapter. The chapter holds a
 * finish task button and a required reason text area. The text area reads and writes the comment
 * field through an anonymous model. The button's command hands that comment to the form panel's
 * processFinish, but only when the form panel is a WizardProcessFinishFormPanel.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.subtab.manageactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.frontend.model.mainframe.content.formpanel.wf.manageactions.WizardProcessFinishFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.label.CBoldLabelImpl;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

import org.apache.wicket.model.IModel;
import org.apache.wicket.validation.validator.StringValidator;

/**
 * Smart sub tab task for the STI reactivation.
 *
 *
 */
public class StiReactivateStrategicImportanceSubTab extends AbstractDomainObjectSubTab<StrategicImportance> {

    /**
     * Reason entered by the user. It is shared by the text area model, which writes it, and the
     * finish command, which reads it. It stays null until the model sets it.
     */
    private String comment;

    /**
     * Constructor with the sub tab title.
     *
     */
    public StiReactivateStrategicImportanceSubTab(TranslatableLabel title) {
        super(title);
    }

    /**
     * Leaves the title unset, unlike the labelled constructor.
     */
    public StiReactivateStrategicImportanceSubTab() {
    }

    /* (non-Javadoc)
     * @see com.dradenor.suite.view.model.components.subtab.SubTab#initControlContainer()
     */
    @Override
    protected void initControlContainer() {

        CMAutoControlsContainer<CMControl> controlsContainer = new CTransparentLayoutImpl();
        setControlContainer(controlsContainer);

        CLabel boldLabel = new CBoldLabelImpl();
        boldLabel.setLabel(new TranslatableLabel("wizard.sti.reactivate.sti.headline"));
        controlsContainer.addControl(boldLabel);

        // An empty label with no text, used here only as vertical spacing between the headline and
        // the explanation.
        controlsContainer.addControl(new CLabelImpl());

        CText text = new CTextImpl();
        text.setObjectToModel(new TranslatableLabel("wizard.sti.reactivate.sti.label"));
        controlsContainer.addControl(text);

        controlsContainer.addControl(new CLabelImpl());

        CMExtensibleControlsChapter controlsChapter = new CExtensibleControlsChapterImpl();
        controlsContainer.addControl(controlsChapter);

        CTaskButtonImpl finishButton = new CTaskButtonImpl();
        // getFormPanel() is evaluated twice: once now, as the button's constructor argument, and
        // again inside execute() each time the button is pressed.
        finishButton.setObjectToModel(new TaskButton("wizard.sti.reactivate.sti.apply.button.title", new ICommand() {

            @Override
            public void execute() {
                // If the form panel is any other type, pressing the button does nothing at all.
                if (getFormPanel() instanceof WizardProcessFinishFormPanel) {
                    ((WizardProcessFinishFormPanel) getFormPanel()).processFinish(comment);
                }
            }
        }, true, getFormPanel()).setIcon(TaskIcon.START_RESUME));
        finishButton.setLabel(new TranslatableLabel("wizard.sti.reactivate.sti.apply.button.label"));
        controlsChapter.addControl(finishButton, CMChapter.ControlViewMode.INVERTED);

        CTextArea commentArea = new CTextAreaImpl();
        commentArea.setLabelKey("wizard.sti.reactivate.sti.reason");
        // Caps the reason at 1000 characters; together with setRequired below, an empty reason is
        // also rejected.
        commentArea.addValidators(StringValidator.maximumLength(1000));
        // Binds the text area straight to the comment field; detach is empty because the model
        // holds nothing that needs releasing.
        commentArea.setModel(new IModel<String>() {

            @Override
            public String getObject() {
                return comment;
            }

            @Override
            public void setObject(String object) {
                comment = object;
            }

            @Override
            public void detach() {
            }
        });
        controlsChapter.addControl(commentArea);
        commentArea.setRequired(true);
    }
}
