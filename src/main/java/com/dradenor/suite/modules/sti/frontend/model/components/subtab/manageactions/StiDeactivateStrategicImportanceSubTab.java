/*
 * Builds the deactivation form for a strategic importance. It has the same layout as
 * StiCancelStrategicImportanceSubTab but uses the deactivate translation keys: headline,
 * explanatory text, then a chapter with a confirm task button and a required reason text area
 * limited to 1000 characters. The text area's inline model stores input in the comment field. The
 * button's command later reads that field and forwards it to processFinish on the form panel. The
 * forwarding happens only when the panel is a WizardProcessFinishFormPanel.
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

public class StiDeactivateStrategicImportanceSubTab extends AbstractDomainObjectSubTab<StrategicImportance> {

    /**
     * Deactivation reason shared between the text area model, which writes it, and the apply
     * command, which reads it. It is null until the model is set.
     */
    private String comment;

    public StiDeactivateStrategicImportanceSubTab(final TranslatableLabel caption) {
        super(caption);
    }

    public StiDeactivateStrategicImportanceSubTab() {
    }

    @Override
    protected void initControlContainer() {
        // The layout is installed as this sub tab's control container before anything is added, so
        // the controls below land in it.
        final CMAutoControlsContainer<CMControl> controlsContainer = new CTransparentLayoutImpl();
        setControlContainer(controlsContainer);

        final CLabel headlineLabel = new CBoldLabelImpl();
        headlineLabel.setLabel(new TranslatableLabel("wizard.sti.deactivate.sti.headline"));
        controlsContainer.addControl(headlineLabel);
        // An empty label with no text set, placed after the headline. Another sits after the task
        // text.
        controlsContainer.addControl(new CLabelImpl());

        final CText taskText = new CTextImpl();
        taskText.setObjectToModel(new TranslatableLabel("wizard.sti.deactivate.sti.label"));
        controlsContainer.addControl(taskText);
        controlsContainer.addControl(new CLabelImpl());

        final CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();
        controlsContainer.addControl(chapter);

        // The task button uses the ABORT icon. Its title and label keys are separate translation
        // keys.
        final CTaskButtonImpl applyButton = new CTaskButtonImpl();
        applyButton
                .setObjectToModel(new TaskButton("wizard.sti.deactivate.sti.apply.button.title",
                        new ICommand() {
                            @Override
                            public void execute() {
                                // The panel type is checked when the button is clicked, not when
                                // it is built. On any other panel type, including null, nothing
                                // happens and the comment is dropped.
                                if (getFormPanel() instanceof WizardProcessFinishFormPanel) {
                                    ((WizardProcessFinishFormPanel) getFormPanel()).processFinish(comment);
                                }
                            }
                        }, true, getFormPanel()).setIcon(TaskIcon.ABORT));
        applyButton.setLabel(new TranslatableLabel("wizard.sti.deactivate.sti.apply.button.label"));
        // INVERTED view mode is passed for the button only. The text area is added later with the
        // default overload.
        chapter.addControl(applyButton, CMChapter.ControlViewMode.INVERTED);

        final CTextArea commentTextArea = new CTextAreaImpl();
        commentTextArea.setLabelKey("wizard.sti.deactivate.sti.reason");
        // Wicket's StringValidator.maximumLength(1000) makes any reason over 1000 characters fail
        // validation.
        commentTextArea.addValidators(new IValidator[] { StringValidator.maximumLength(1000) });
        // The anonymous model delegates to the enclosing comment field instead of holding a copy.
        // detach is empty because there is nothing to release.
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
        // Required flag: an empty reason fails Wicket's required validation.
        commentTextArea.setRequired(true);
    }
}
