/*
 * Builds the last page of a wizard: a chapter holding one finish button and, when comments are
 * allowed, a comment text area under it. The button's title, label and icon come from the
 * four-argument constructor. Clicking the button hands control to the form panel's processFinish,
 * but only when that panel is a WizardProcessFinishFormPanel. The typed comment is stored in this
 * sub-tab's own field.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.manageactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.manageactions.WizardProcessFinishFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

import org.apache.wicket.model.IModel;
import org.apache.wicket.validation.validator.StringValidator;

public class ApplyButtonSubTab extends AbstractWizardFinishSubTab<DomainObject> {

	protected String finishButtonTitle;
	protected String finishButtonLabel;
	protected TaskIcon finishButtonIcon;

	/**
	 * The comment area is built only when this flag is true, and it is read at the moment
	 * initFinishButtonsContent runs.
	 */
	private boolean allowComment;

	/**
	 * Holds whatever the user types into the comment area, through the anonymous model below. It
	 * stays null until the user types.
	 */
	private String comment;

	public ApplyButtonSubTab(String tabTitleKey, String finishButtonTitle, String finishButtonLabel, TaskIcon finishButtonIcon) {
		super(new TranslatableLabel(tabTitleKey));
		this.finishButtonTitle = finishButtonTitle;
		this.finishButtonLabel = finishButtonLabel;
		this.finishButtonIcon = finishButtonIcon;
	}

	/**
	 * With this constructor the title, label and icon fields stay null until something else
	 * assigns them.
	 */
	public ApplyButtonSubTab(){
	}

	@Override
	public void initFinishButtonsContent(CMAutoControlsContainer<CMControl> controlsContainer) {

		CMExtensibleControlsChapter<CMControl> chapter = new CExtensibleControlsChapterImpl();
		controlsContainer.addControl(chapter);

		CTaskButtonImpl finishButton = new CTaskButtonImpl();
			finishButton.setObjectToModel(new TaskButton(finishButtonTitle, new ICommand() {
				@Override
				public void execute() {
					// The type check makes the button do nothing on any other kind of form panel,
					// instead of failing on a cast.
					if (getFormPanel() instanceof WizardProcessFinishFormPanel) {
						((WizardProcessFinishFormPanel) getFormPanel()).processFinish();
					}
				}
				}, true, getFormPanel()).setIcon(finishButtonIcon));
		finishButton.setLabel(new TranslatableLabel(finishButtonLabel));
		chapter.addControl(finishButton, CMChapter.ControlViewMode.INVERTED);

		if (allowComment) {
			CTextArea<String> commentArea = new CTextAreaImpl();
				commentArea.setLabelKey("wizard.subtab.abortSubTab.commentArea");
				// Input longer than 1000 characters fails validation, so it never reaches the
				// comment field.
				commentArea.addValidators(StringValidator.maximumLength(1000));
					commentArea.setModel(new IModel<String>() {
						@Override
						public String getObject() {
							return comment;
						}
						@Override
						public void setObject(String object) {
							ApplyButtonSubTab.this.comment = object;
						}
						@Override
						public void detach() {
							// nothing to detach
						}
					});

			chapter.addControl(commentArea);
		}
	}

}
