/*
 * Shows the final step after a registration is submitted: either a custom wiki-formatted message
 * or a default translated confirmation text, followed by a close button that logs the user out.
 * setMessage must be called before initControlContainer for the custom message to take effect,
 * because the message is read only when the container is built.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.SimpleTaskButton;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.BaseWorkflowNextStepsSubTab;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.label.text.wiki.CWikiText;
import com.dradenor.suite.view.controls.label.text.wiki.CWikiTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;

public class RegistrationNextStepSubTab extends BaseWorkflowNextStepsSubTab<Registration> {

	/**
	 * Optional wiki-formatted text; when null, the default submitted message is shown instead.
	 */
	private String message;

	public void setMessage(final String message) {
		this.message = message;
	}

	@Override
	public void initControlContainer() {
		final CMAutoControlsContainer<CMControl> notificationLayout = new CTransparentLayoutImpl();
		setControlContainer(notificationLayout);
		if (message != null) {
			final CWikiText wikiTexti = new CWikiTextImpl();
			wikiTexti.setObjectToModel(message);
			// The custom message is read-only so that the user cannot edit it.
			wikiTexti.setState(CControl.ControlState.READONLY);
			notificationLayout.addControl(wikiTexti);
		} else {
			// use standard text
			final CText defaultMessage = new CTextImpl();
			defaultMessage.setObjectToModel(new TranslatableLabel("wizard.selfRegistration.submitted.message"));
			notificationLayout.addControl(defaultMessage);
		}
		// button

		final CMChapter chapter = new CExtensibleControlsChapterImpl();
		notificationLayout.addControl(chapter);
		// An empty label placed ahead of the button in the chapter.
		chapter.addControl(new CLabelImpl());

		// Closing logs the user out instead of returning to a previous page; related grid panels
		// are never marked out of date, since the session ends.
		final SimpleTaskButton closeButton = new SimpleTaskButton("button.close", new ICommand() {

			@Override
			public void execute() {
				ApplicationUtil.logout();
			}
		}, false, getFormPanel()).setIcon(TaskIcon.ABORT).setMarkRelatedGridPanelsAsOutOfDateMoment(SimpleTaskButton.MarkRelatedGridPanelsAsOutOfDateMoment.NEVER);

		final CTaskButtonImpl button = new CTaskButtonImpl();
		button.setObjectToModel(closeButton);

		// The button is added in INVERTED view mode.
		chapter.addControl(button, CMChapter.ControlViewMode.INVERTED);
	}
}
