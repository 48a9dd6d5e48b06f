/*
 * Lays out the wizard page for aborting a rating. It shows a bold title, an explanatory text, an
 * abort button and a required reason text area. The text area and the button share the private
 * comment field. Typing writes into that field through an anonymous model, and clicking the button
 * passes its current value to the WizardAbortRatingFormPanel's processFinish.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.manageactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardSubTab;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.manageactions.WizardAbortRatingFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.label.CBoldLabelImpl;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.validation.validator.StringValidator;

public class EVAAbortEvaluationSubTab extends AbstractWizardSubTab<Rating> {

	/**
	 * Written by the reason area's model and read by the abort button's command, so the button
	 * sends whatever reason was last accepted into the model.
	 */
	private String comment;

	protected EVAAbortEvaluationSubTab() {
		super(new TranslatableLabel("wizard.ratingAbort.subtab.title"));
	}

	@Override
	protected void initControlContainer() {
		CMTransparentLayout controlsContainer = new CTransparentLayoutImpl();
		setControlContainer(controlsContainer);

		CLabel chapterTitle = new CBoldLabelImpl();
		chapterTitle.setLabel(new TranslatableLabel("wizard.subtab.abortSubTab.chapter.title"));
		controlsContainer.addControl(chapterTitle);

		CText text = new CTextImpl();
		// getObject is overridden to build a new TranslatableLabel each time it is called, so the
		// model never returns a stored object.
		text.setModel(new Model<TranslatableLabel>(){
			public TranslatableLabel getChapterTextLabel() {
				return new TranslatableLabel("wizard.subtab.abortSubTab.chapter.text");
			}

			@Override
			public TranslatableLabel getObject() {
				return getChapterTextLabel();
			}
		});
		controlsContainer.addControl(text);

		CMExtensibleControlsChapter<CMControl> chapter = new CExtensibleControlsChapterImpl();
		controlsContainer.addControl(chapter);

		CTaskButtonImpl abortButton = new CTaskButtonImpl();
		// The command casts the form panel to WizardAbortRatingFormPanel, so this sub-tab only
		// works inside that panel type.
		abortButton.setObjectToModel(new TaskButton("toolbar.button.abort", new ICommand() {
			@Override
			public void execute() {
				((WizardAbortRatingFormPanel) getFormPanel()).processFinish(comment);
			}
		}, true, getFormPanel()).setIcon(TaskIcon.ABORT));
		abortButton.setLabel(new TranslatableLabel("wizard.subtab.abortSubTab.abortButton"));
		chapter.addControl(abortButton, CMChapter.ControlViewMode.INVERTED);

		CTextArea<String> reasonArea = new CTextAreaImpl();
			reasonArea.setLabelKey("wizard.subtab.abortSubTab.cancel.reason");
			// The reason is required and limited to 1000 characters. Input that is empty or too
			// long fails validation and does not reach the comment field.
			reasonArea.addValidators(StringValidator.maximumLength(1000));
			reasonArea.setRequired(true);
			reasonArea.setModel(new IModel<String>() {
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
					// nothing to detach
				}
			});
		chapter.addControl(reasonArea);
	}

}
