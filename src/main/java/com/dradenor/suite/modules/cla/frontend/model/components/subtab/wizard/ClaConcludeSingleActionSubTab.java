/*
 * Builds the final wizard step that concludes a classification with one action. The step has a
 * task button that runs the form panel's completion and reports any errors, and a required comment
 * area. Before building these controls, initFinishButtonsContent loads every property of the sub
 * tab's object. It then creates a chapter, attaches that chapter to the sub tab's control
 * container, and adds the button and the comment area to it. The comment area's model has no value
 * of its own: it reads and writes the task comment on the form panel's object.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab.wizard;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.frontend.model.mainframe.content.formpanel.IClaCompleteOptionFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;

import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;

public class ClaConcludeSingleActionSubTab extends AbstractWizardFinishSubTab<ClaClassification> {

    /**
     * Button and comment settings used by initFinishButtonsContent; only the seven-argument
     * constructor sets them, and the other constructors leave them null.
     */
    protected String finishButtonTitle;
    protected String finishButtonLabel;
    protected TaskIcon finishButtonIcon;
    protected String commentLabelKey;

    public ClaConcludeSingleActionSubTab(final String tabTitleKey, final String tabChapterBoldKey,
            final String tabLabelKey, final String finishButtonTitle, final String finishButtonLabel,
            final TaskIcon finishButtonIcon, final String commentLabelKey) {

        super(new TranslatableLabel(tabTitleKey), //
                new TranslatableLabel(tabChapterBoldKey), new TranslatableLabel(tabLabelKey));

        this.finishButtonTitle = finishButtonTitle;
        this.finishButtonLabel = finishButtonLabel;
        this.finishButtonIcon = finishButtonIcon;
        this.commentLabelKey = commentLabelKey;
    }

    public ClaConcludeSingleActionSubTab() {
        super();
    }

    protected ClaConcludeSingleActionSubTab(final TranslatableLabel title) {
        super(title);
    }

    @Override
    protected void initMainAreaContent(final CMAutoControlsContainer<CMControl> container) {
        super.initMainAreaContent(container);
    }

    public void initFinishButtonsContent(final CMAutoControlsContainer controlsContainer) {

        // Gets the Loader registered for ClaClassification from the form panel's service register
        // and fills in every property of the sub tab's object before any control reads from it.
        final Loader<ClaClassification> loader = getFormPanel().getNServiceRegister().getService(ClaClassification.class,
                Loader.class);
        loader.loadAllProperties(getObject());

        final CMExtensibleControlsChapter chapter1 = new CExtensibleControlsChapterImpl();

        final CTaskButtonImpl finishButton = new CTaskButtonImpl();
        // The button's command does anything only when the form panel implements
        // IClaCompleteOptionFormPanel; any other panel makes the click a no-op, and the messages
        // returned by the completion go to checkErrors.
        finishButton.setObjectToModel(
                new TaskButton(this.finishButtonTitle, new ICommand() {

                    @Override
                    public void execute() {

                        if (getFormPanel() instanceof IClaCompleteOptionFormPanel) {
                            final List<String> errorMessages = ((IClaCompleteOptionFormPanel) getFormPanel())
                                    .copmpleteOption();

                            checkErrors(errorMessages);
                        }
                    }
                }, true, getFormPanel()).setIcon(this.finishButtonIcon));

        // The button title is passed to TaskButton as it stands, while the visible label is
        // wrapped as a translation key.
        finishButton.setLabel(new TranslatableLabel(this.finishButtonLabel));
        chapter1.addControl(finishButton, CMChapter.ControlViewMode.INVERTED);

        ((CMAutoControlsContainer<CMControl>) getControlContainer()).addControl((CMControl) chapter1);

        final CTextArea<String> comment = (CTextArea<String>) new CTextAreaImpl();
        // Input longer than 1000 characters fails validation, and because the field is required an
        // empty comment fails as well.
        comment.addValidators(new IValidator[] { new StringValidator.MaximumLengthValidator(1000) });
        comment.setRequired(true);
        comment.setLabelKey(this.commentLabelKey);

        // The model stores nothing itself: getObject reads the task comment through getComment,
        // and setObject writes straight to the form panel's object.
        comment.setModel(new Model<String>() {

            public String getComment() {
                return getFormPanel().getObject().getTaskComment();
            }

            @Override
            public void setObject(final String object) {
                // Null or blank input is not written, so clearing the field leaves the comment
                // already stored on the object unchanged.
                if (StringUtil.notNullOrBlank(object)) {
                    getFormPanel().getObject().setTaskComment(object);
                }
            }

            @Override
            public String getObject() {
                return getComment();
            }
        });

        chapter1.addControl((CMControl) comment);
    }

    /**
     * Returns quietly on an empty list. Otherwise it reports each message to FeedbackReporter as a
     * translation key and then throws, so two messages give two feedback errors and a single
     * exception that ends the command.
     */
    private void checkErrors(final List<String> errorMessages) {

        if (!errorMessages.isEmpty()) {

            for (final String error : errorMessages) {
                FeedbackReporter.INSTANCE.error(new TranslatableLabel(error));
            }

            throw new ValidationBusinessException(new TranslatableLabel());
        }
    }

}
