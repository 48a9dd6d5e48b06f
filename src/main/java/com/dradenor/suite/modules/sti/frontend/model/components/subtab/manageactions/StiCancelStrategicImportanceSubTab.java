/*
 * Builds the cancel form for a strategic importance: a bold headline, an explanatory text, and a
 * chapter holding a confirm task button and a required reason text area limited to 1000
 * characters. The text area writes straight into the comment field through an inline model. The
 * button's command reads that same field at click time and passes it to processFinish on the form
 * panel. That call happens only when the form panel is a WizardProcessFinishFormPanel.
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
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;

public class StiCancelStrategicImportanceSubTab extends AbstractDomainObjectSubTab<StrategicImportance> {

    /**
     * Reason typed by the user. It is written by the text area model and read by the apply button
     * command, and stays null until the model receives a value.
     */
    private String comment;

    public StiCancelStrategicImportanceSubTab(final TranslatableLabel caption) {
        super(caption);
    }

    public StiCancelStrategicImportanceSubTab() {
    }

    @Override
    protected void initControlContainer() {
        // The container is registered with setControlContainer first, and every later control is
        // added to it or to the chapter nested inside it.
        final CMAutoControlsContainer<CMControl> controlsContainer = new CTransparentLayoutImpl();
        setControlContainer(controlsContainer);

        final CLabel headlineLabel = new CBoldLabelImpl();
        headlineLabel.setLabel(new TranslatableLabel("wizard.sti.cancel.sti.headline"));
        controlsContainer.addControl(headlineLabel);
        // An empty label with no text set, placed between the headline and the task text. A second
        // one follows the text.
        controlsContainer.addControl(new CLabelImpl());

        final CText taskText = new CTextImpl();
        taskText.setObjectToModel(new TranslatableLabel("wizard.sti.cancel.sti.label"));
        controlsContainer.addControl(taskText);
        controlsContainer.addControl(new CLabelImpl());

        final CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();
        controlsContainer.addControl(chapter);

        final CTaskButtonImpl applyButton = new CTaskButtonImpl();
        // getFormPanel() is read twice: once now, as the button's fourth argument, and again
        // inside the command each time it runs.
        applyButton.setObjectToModel(new TaskButton("wizard.sti.cancel.sti.apply.button.title", new ICommand() {
            @Override
            public void execute() {
                // On any other panel type, including null, the click does nothing and the typed
                // reason is not used.
                if (getFormPanel() instanceof WizardProcessFinishFormPanel) {
                    ((WizardProcessFinishFormPanel) getFormPanel()).processFinish(comment);
                }
            }
        }, true, getFormPanel()).setIcon(TaskIcon.ABORT));
        applyButton.setLabel(new TranslatableLabel("wizard.sti.cancel.sti.apply.button.label"));
        // The button is added to the chapter in INVERTED view mode before the text area, so it
        // precedes the text area in the chapter.
        chapter.addControl(applyButton, CMChapter.ControlViewMode.INVERTED);

        final CTextArea commentTextArea = new CTextAreaImpl();
        commentTextArea.setLabelKey("wizard.sti.cancel.sti.reason");
        // Wicket's StringValidator.maximumLength(1000) rejects input longer than 1000 characters,
        // so a 1001-character reason fails validation.
        commentTextArea.addValidators(new IValidator[] { StringValidator.maximumLength(1000) });
        // The model keeps no value of its own; getObject and setObject go straight to the
        // enclosing comment field, and detach has nothing to release.
        commentTextArea.setModel(new IModel<String>() {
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
        chapter.addControl(commentTextArea);
        // Marks the reason as required, so empty input fails Wicket's required check.
        commentTextArea.setRequired(true);
    }

}
