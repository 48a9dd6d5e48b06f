/*
 * Displays who reopened a released evaluation and why, as a user selector and a text area bound to
 * a WorkflowReopenWrapper. The wrapper is taken from the task service of the enclosing
 * release-evaluation wizard panel. When the sub tab starts collapsed, its controls are built on
 * the first expansion rather than at construction. The tab is visible only when the wizard
 * supplies a wrapper.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CExternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CUserSingleSelectImpl;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.wf.WizardReleaseEvaluationFormPanel;
import com.dradenor.suite.modules.rating.services.ReleaseEvaluationTaskService;
import com.dradenor.suite.modules.rating.services.impl.task.WorkflowReopenWrapper;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;

import org.apache.wicket.model.PropertyModel;

public class EvaReleaseReopenReasonSubTab extends AbstractBasicEntitySubTab<Rating> {

	private WorkflowReopenWrapper workflowReopenWrapper;

	private Boolean isVisible;

	/**
	 * With isExpanded false, the expand command runs initControlContainer, reapplies the current
	 * box mode so the new controls are rendered in it, and then removes itself. This means the
	 * controls are built at most once.
	 */
	public EvaReleaseReopenReasonSubTab(boolean isExpanded) {
		super();
		setExpanded(isExpanded);
		if (!isExpanded) {
			// Content is built lazily on first expansion
			setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
			setOnExpandCommand(new ICommand() {

				@Override
				public void execute() {
					initControlContainer();
					setBoxMode(getBoxMode());
					setOnExpandCommand(null);
				}

			});
		}
	}

	protected void initControlContainer() {
		CMAutoControlsContainer<CMControl> controlsContainer = new CDoubleColumnsLayoutImpl();
		setControlContainer(controlsContainer);

		CMChapter<CMControl> chapter = new CChapterImpl();
		controlsContainer.addControl(chapter);

		// The wrapper and its account must be non-null here, because the account decides which
		// selector subclass is created.
		CUserSingleSelectImpl reopenedByField = getPersonSingleSelectControl(getWorkflowReopenWrapper().getAccount());
		reopenedByField.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(true);
		reopenedByField.setLabelKey("wizard.subtab.releaseReopenReasonSubTab.reopenedBy");
		// Both controls bind through PropertyModel to the same wrapper instance, so edits are
		// written straight into its account and reason properties.
		reopenedByField.setModel(new PropertyModel<>(getWorkflowReopenWrapper(), "account"));
		chapter.addControl(reopenedByField);

		CTextArea<String> reasonText = new CTextAreaImpl();
		reasonText.setLabelKey("wizard.subtab.releaseReopenReasonSubTab.reason");
		reasonText.setModel(new PropertyModel<>(getWorkflowReopenWrapper(), "reason"));
		chapter.addControl(reasonText);

		controlsContainer.addControl(new CSeparatorImpl());
	}

	@Override
	public boolean isVisible() {

		// The answer is cached after the first call. A wrapper that was absent at that moment
		// keeps the tab hidden afterwards.
		if (isVisible == null) {
			isVisible = getWorkflowReopenWrapper() != null;
		}
		return isVisible;
	}

	public WorkflowReopenWrapper getWorkflowReopenWrapper() {
		// The casts require the form panel to be a WizardReleaseEvaluationFormPanel whose task
		// service is a ReleaseEvaluationTaskService; any other pairing throws ClassCastException.
		// A null result is not cached, so the service is asked again on the next call.
		if (workflowReopenWrapper == null) {
			workflowReopenWrapper = ((ReleaseEvaluationTaskService) ((WizardReleaseEvaluationFormPanel) getFormPanel()).getTaskService())
					.getWorkflowReopenWrapper();
		}
		return workflowReopenWrapper;
	}

	public CUserSingleSelectImpl getPersonSingleSelectControl(Account account) {
		// Internal accounts get the internal-user selector; all other accounts get the
		// external-user one.
		return account.isInternal() ? new CInternalUserSingleSelectImpl() : new CExternalUserSingleSelectImpl();
	}

}
