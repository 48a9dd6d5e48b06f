/*
 * Final wizard step that offers one finish button and, optionally, a required comment field for
 * concluding an option task. initFinishButtonsContent builds a chapter holding the button and adds
 * it to the tab's control container. If a comment label key was given, it then appends the comment
 * area to the same chapter. Pressing the button asks a CompleteOptionFormPanel to complete the
 * option. Any returned messages become feedback errors followed by a ValidationBusinessException,
 * which stops the finish. The comment field reads and writes the comment held by the form panel's
 * OptionTaskService.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.wizard;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel.CompleteOptionFormPanel;
import com.dradenor.suite.modules.meacontrolling.services.OptionTaskService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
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
import org.apache.wicket.validation.validator.StringValidator;

public class MctConcludeSingleActionSubTab extends AbstractWizardFinishSubTab<DomainObject> {
	
	/**
	 * The title is a plain key passed to TaskButton, while the label key is wrapped in a
	 * TranslatableLabel when the button is built.
	 */
	protected String	finishButtonTitle;
	protected String	finishButtonLabel;
	protected TaskIcon	finishButtonIcon;
	private String		commentLabelKey;
	/**
	 * Stays false unless the seven-argument constructor receives a non-null comment label key.
	 */
	private boolean		isShowComment	= false;

	public MctConcludeSingleActionSubTab(final String tabTitleKey,
										 final String tabChapterBoldKey,
										 final String tabLabelKey,
										 final String finishButtonTitle,
										 final String finishButtonLabel,
										 final TaskIcon finishButtonIcon) {
		super(new TranslatableLabel(tabTitleKey), new TranslatableLabel(tabChapterBoldKey), new TranslatableLabel(tabLabelKey));
		this.finishButtonTitle = finishButtonTitle;
		this.finishButtonLabel = finishButtonLabel;
		this.finishButtonIcon =finishButtonIcon;
	}
	
	/**
	 * Passing null as commentLabelKey gives the same tab as the six-argument constructor, without
	 * a comment field.
	 */
	public MctConcludeSingleActionSubTab(final String tabTitleKey,
										 final String tabChapterBoldKey,
										 final String tabLabelKey,
										 final String finishButtonTitle,
										 final String finishButtonLabel,
										 final TaskIcon finishButtonIcon,
										 final String commentLabelKey) {
		this(tabTitleKey, tabChapterBoldKey, tabLabelKey, finishButtonTitle, finishButtonLabel, finishButtonIcon);
		if (commentLabelKey!=null) {
			isShowComment = true;
		}
		this.commentLabelKey = commentLabelKey;
	}
	
	@Override
	public void initFinishButtonsContent(final CMAutoControlsContainer controlsContainer) {
		CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();
		CTaskButtonImpl finishButton = new CTaskButtonImpl();
		finishButton.setObjectToModel(new TaskButton(finishButtonTitle, new ICommand() {
			@Override
			public void execute() {
				// With any other form panel type the button does nothing and raises no error.
				if (getFormPanel() instanceof CompleteOptionFormPanel) {
					List<String> errorMessages = ((CompleteOptionFormPanel) getFormPanel()).copmpleteOption();
					checkErrors(errorMessages);
				}
			}
		}, true, getFormPanel()).setIcon(finishButtonIcon));
		finishButton.setLabel(new TranslatableLabel(finishButtonLabel));
		chapter.addControl(finishButton, CMChapter.ControlViewMode.INVERTED);
		((CMAutoControlsContainer) getControlContainer()).addControl(chapter);
		// The comment area is added after the chapter is already in the container, so it joins the
		// same chapter after the button.
		if (isShowComment) {
			installCommentTextArea(chapter);
		}
	}

	private void installCommentTextArea(CMExtensibleControlsChapter chapter) {
		CTextArea<String> commentAreaField = new CTextAreaImpl();
		commentAreaField.setLabelKey(commentLabelKey);
		// Required and limited to 1000 characters, so the field fails validation when empty or
		// longer.
		commentAreaField.setRequired(true);
		commentAreaField.addValidators(StringValidator.maximumLength(1000));
		// The model holds no value itself; every read and write goes to the task service, so the
		// comment lives there.
		commentAreaField.setModel(new Model<String>() {
			@Override
			public String getObject() {
				return getTaskServiceFromModalPanel().getTaskComment();
			}

			@Override
			public void setObject(final String reason) {
				getTaskServiceFromModalPanel().setTaskComment(reason);
			}

		});
		chapter.addControl(commentAreaField);
	}

	private OptionTaskService getTaskServiceFromModalPanel() {
		// Throws ClassCastException unless the form panel is a WorkflowWizardDomainObjectFormPanel
		// whose task service is an OptionTaskService.
		WorkflowWizardDomainObjectFormPanel formPanel = (WorkflowWizardDomainObjectFormPanel) getFormPanel();
		return (OptionTaskService) formPanel.getTaskService();
	}
	
	private void checkErrors(List<String> errorMessages) {
		if (!errorMessages.isEmpty()) {
			for (String error : errorMessages) {
				FeedbackReporter.INSTANCE.error(new TranslatableLabel(error));
			}
			// Every message has already been reported individually, so the exception is thrown
			// with an empty label.
			throw new ValidationBusinessException(new TranslatableLabel());
		}
	}
}
