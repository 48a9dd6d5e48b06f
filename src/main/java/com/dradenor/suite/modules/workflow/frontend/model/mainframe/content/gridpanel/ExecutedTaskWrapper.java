/*
 * Presents an executed workflow task as grid cell values. It turns the end date into a Timestamp,
 * the finisher into an account label or a system label, the duration in days into translated text,
 * and the state into a translated key. Labels held in fields are translated once, when each
 * wrapper is created. The public constructor stores the AccountPresentationUtil used to render the
 * finishing account.
 */
package com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.kernel.workflow.task.IExecutedWorkflowTask;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.sql.Timestamp;
import java.util.Date;

public class ExecutedTaskWrapper extends TaskWrapper<IExecutedWorkflowTask> {
	
	private final String HIDDEN_LABEL = HiddenLabel.getHiddenTranslation();
	/**
	 * Translated while the field is initialised, so each wrapper keeps the text resolved at its
	 * creation.
	 */
	private final String EXECUTED_BY_SYSTEM = new TranslatableLabel(
			"grid.cell.workflow.task.executed.system").getTranslation();
	private AccountPresentationUtil accountPresentationUtil;

	/**
	 * Reached only through the public two-argument constructor.
	 */
	private ExecutedTaskWrapper(IExecutedWorkflowTask workflowTask) {
		super(workflowTask);
	}

	public Timestamp getEndedDate() {
		Date endedDate = getWorkflowTask().getEndedDate();
		// A null end date yields a null cell rather than a Timestamp.
		return (endedDate != null) ? new Timestamp(endedDate.getTime()) : null;
	}

	public String getEndedBy() {
		// This check comes before the account, so system tasks show the system label even when an
		// account is recorded.
		if (getWorkflowTask().isSystemTask()) {
			return EXECUTED_BY_SYSTEM;
		}
		Account endedAccount = getWorkflowTask().getEndedBy();
		// Without an account the cell is null.
		if (endedAccount != null)
			return getAccountPresentationUtil().getAccountAsString(endedAccount);
		return null;
	}

	public String getDuration() {
		int days = getWorkflowTask().getDuration();
		// A value above zero gives, for example, "3 " plus the more-than-one-day text. Zero or a
		// negative value gives the less-than-one-day text.
		if (days > 0)
			return new StringBuilder(String.valueOf(days)).append(" ")
					.append(WicketUtility.getInstance().getTranslation("workflowTask.duration.moreThanOneDay"))
					.toString();
		return WicketUtility.getInstance().getTranslation("workflowTask.duration.lessThanOneDay");
	}

	public String getTaskComment() {
		return getWorkflowTask().getTaskComment();
	}

	/**
	 * Delegates to the base getDeadline, so the result is null unless the task is an
	 * IDeadlineWorkflowTask.
	 */
	public Date getDueDate(){
		return getDeadline();
	}
	
	@Override
	public String getTaskStatus() {
		// The key is the state's class name, a dot, and the state's toString. A state of class
		// a.State whose value prints as DONE gives "a.State.DONE".
		return WicketUtility.getInstance().getTranslation(
				new StringBuilder(getWorkflowTask().getTaskState().getClass()
						.getName()).append(".")
						.append(getWorkflowTask().getTaskState()).toString());
	}

	public AccountPresentationUtil getAccountPresentationUtil() {
		return accountPresentationUtil;
	}

	/**
	 * getEndedBy uses this util for tasks that are not system tasks and have an account.
	 */
	public ExecutedTaskWrapper(IExecutedWorkflowTask workflowTask,
			AccountPresentationUtil accountPresentationUtil) {
		this(workflowTask);
		this.accountPresentationUtil = accountPresentationUtil;
	}
}
