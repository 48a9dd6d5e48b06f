package com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CExternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CUserSingleSelectImpl;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanResponderContribution;
import com.dradenor.suite.modules.rating.services.WorkflowUtil;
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
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Required;

/**
 * Provides an implementation of the data entry subtab for the reopen reason of a EVA evaluation step.
 */
public class EVAContributionReopenReasonSubTab extends AbstractBasicEntitySubTab<RatingHumanResponderContribution> {

	/** instance for getting the wrapper object */
	private WorkflowUtil workflowUtil;

	/** the reopen wrapper object */
	private WorkflowReopenWrapper workflowReopenWrapper;

	/**
	 * Initializes the panel and sets the command to be executed when the panel is expanded.
	 * 
	 */
	public EVAContributionReopenReasonSubTab() {
		super();
		// Content is built only when the user opens the subtab, not when the tab loads, so the
		// wrapper lookup in initControlContainer is deferred until then.
		setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);

		// The expand command builds the controls once, then clears itself so that later expands do
		// not add a second set.
		setOnExpandCommand(new ICommand() {

			@Override
			public void execute() {
				initControlContainer();
				// Reapplying the current box mode lets the newly created controls take on the
				// display state the subtab already has.
				setBoxMode(getBoxMode());
				setOnExpandCommand(null);
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public void onAfterOpen() {
		// Loads the wrapper before the base open logic runs, because isVisible reads the field
		// directly and stays false until it is set.
		getWorkflowReopenWrapper();
		super.onAfterOpen();
	}

	/**
	 * Builds the controls for the responsible person and the reopen reason.
	 */
	protected void initControlContainer() {
		// The layout and chapter are cast to generic types; the casts assume these implementations
		// accept any CMControl.
		CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer<CMControl>) new CDoubleColumnsLayoutImpl();
		setControlContainer(controlsContainer);

		// create the chapter to be placed to the container
		CMChapter<CMControl> chapter = (CMChapter<CMControl>) new CChapterImpl();
		controlsContainer.addControl(chapter);

		// person selection
		Account account = getWorkflowReopenWrapper().getAccount();
		// The account must not be null here, since the select type is chosen from
		// account.isInternal().
		CUserSingleSelectImpl responsibleField = getPersonSingleSelectControl(account);
		responsibleField.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(true);
		responsibleField.setLabelKey("wizard.evaluation.subtab.reopen.responsible");
		// The field is bound to the wrapper's account property, so the user's choice writes
		// straight back into the wrapper.
		responsibleField.setModel(new PropertyModel<Account>(getWorkflowReopenWrapper(), "account"));
		chapter.addControl(responsibleField);

		CTextArea<String> reasonText = new CTextAreaImpl();
		reasonText.setLabelKey("wizard.evaluation.subtab.reopen.reason");
		reasonText.setModel(new PropertyModel<String>(getWorkflowReopenWrapper(), "reason"));
		// The reason is required and at most 1000 characters long.
		reasonText.addValidators(StringValidator.maximumLength(1000));
		reasonText.setRequired(true);
		chapter.addControl(reasonText);

		controlsContainer.addControl(new CSeparatorImpl());
	}

	/** {@inheritDoc} */
	@Override
	public boolean isVisible() {
		// The subtab is shown only once a wrapper has been obtained, which happens through
		// onAfterOpen or initControlContainer.
		if (workflowReopenWrapper != null) {
			return true;
		}

		return false;
	}

	/** @return the wrapper object for the reopen reason */
	private WorkflowReopenWrapper getWorkflowReopenWrapper() {
		// Caches the first result, so a later change to the edited object does not reload the
		// wrapper.
		if (workflowReopenWrapper == null) {
			workflowReopenWrapper = workflowUtil.getReopenReasonsForCurrentUsers(getObject());
		}

		return workflowReopenWrapper;
	}

	/**
	 * @param account
	 *            the account to get the select control for
	 * @return {@link CUserSingleSelectImpl} control
	 */
	@SuppressWarnings("unchecked")
	public CUserSingleSelectImpl getPersonSingleSelectControl(Account account) {
		// Internal accounts get an internal user select and all other accounts an external one; a
		// null account throws here.
		return account.isInternal() ? new CInternalUserSingleSelectImpl() : new CExternalUserSingleSelectImpl();
	}

	/**
	 * @param workflowUtil
	 *            sets the workflow util to get the reopen reasons
	 */
	@Required
	public void setWorkflowUtil(WorkflowUtil workflowUtil) {
		this.workflowUtil = workflowUtil;
	}

}
