/*
 * Final wizard step for managing an action on an assessment. It shows a finish button and a
 * required comment area in one chapter. The button's title key, label key and icon and the
 * comment's label key are not fixed in code; they come from setters marked @Required for Spring
 * configuration. The comment area's model reads and writes the comment field directly. When the
 * finish button runs, it passes that field to finishTask on the WizardManageActionFormPanel, so
 * the form panel receives whatever the user last entered.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.frontend.formpanel.WizardManageActionFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

import org.apache.wicket.model.Model;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Required;

public class ManageActionFinishSubTab extends AbstractWizardFinishSubTab<Assessment> {
    private String finishButtonTitleKey;
    private String finishButtonLabelKey;
    private TaskIcon finishButtonIcon;
    private String commentLabelKey;
    /**
     * Text typed into the comment area; shared by the area's model and the finish command.
     */
    private String comment;

    public ManageActionFinishSubTab(TranslatableLabel subTabTitle) {
        super(subTabTitle);
    }

    @Override
    public void initFinishButtonsContent(CMAutoControlsContainer<CMControl> controlsContainer) {
        CMExtensibleControlsChapter<CMControl> chapter = new CExtensibleControlsChapterImpl();
        controlsContainer.addControl(chapter);

        // The button is added before the comment area, so it comes first in the chapter.
        installFinishButton(chapter);
        installCommentTextArea(chapter);
    }

    private void installFinishButton(CMExtensibleControlsChapter<CMControl> container) {
        CTaskButtonImpl finishButton = new CTaskButtonImpl();

        finishButton.setObjectToModel(new TaskButton(finishButtonTitleKey, new ICommand() {
            @Override
            public void execute() {
                ((WizardManageActionFormPanel) getFormPanel()).finishTask(comment);
            }
        }, true, getFormPanel()).setIcon(finishButtonIcon));

        finishButton.setLabelKey(finishButtonLabelKey);

        container.addControl(finishButton, CMChapter.ControlViewMode.INVERTED);
    }

    private void installCommentTextArea(CMExtensibleControlsChapter<CMControl> container) {
        CTextArea<String> commentAreaField = new CTextAreaImpl();

        commentAreaField.setLabelKey(commentLabelKey);
        // The comment is mandatory and limited to 1000 characters.
        commentAreaField.setRequired(true);
        commentAreaField.addValidators(new StringValidator.MaximumLengthValidator(1000));
        // The model is backed by the comment field instead of holding its own copy, so the value
        // it receives is the same value the finish command reads.
        commentAreaField.setModel(new Model<String>() {
            @Override
            public String getObject() {
                return comment;
            }

            @Override
            public void setObject(final String object) {
                comment = object;
            }
        });

        container.addControl(commentAreaField);
    }

    @Required
    public void setFinishButtonTitleKey(String finishButtonTitleKey) {
        this.finishButtonTitleKey = finishButtonTitleKey;
    }

    @Required
    public void setFinishButtonLabelKey(String finishButtonLabelKey) {
        this.finishButtonLabelKey = finishButtonLabelKey;
    }

    @Required
    public void setFinishButtonIcon(TaskIcon finishButtonIcon) {
        this.finishButtonIcon = finishButtonIcon;
    }

    @Required
    public void setCommentLabelKey(String commentLabelKey) {
        this.commentLabelKey = commentLabelKey;
    }
}
