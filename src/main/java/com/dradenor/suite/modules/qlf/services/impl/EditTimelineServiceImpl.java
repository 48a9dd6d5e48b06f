/*
 * Handles the Edit_Timeline workflow task. The inquiry's deadlines are loaded once from the
 * workflow facade, with Approve_Assessment left out, and the cached list is what gets edited. On
 * finishing, that list is saved back before the inquiry is saved and the task completed.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.services.IMultiStepTaskService;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.services.interfaces.ManageActionService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class EditTimelineServiceImpl extends QLFBaseTaskService<BaseInquiry> implements ManageActionService, IMultiStepTaskService<BaseInquiry> {

	/**
	 * Null means not yet loaded; getTaskDueDates fills it and then keeps returning the same list,
	 * so changes made to that list are what finishManageAction saves.
	 */
	List<ITaskDeadLine> dueDates = null;

	@Override
	@Transactional
	public void finishManageAction() {
		if (getTaskDueDates() != null) {
			getWorkflowFacadeService().saveDeadLines(this.getDomainObject().toIdClassPair(), getTaskDueDates());
		}

		saveOrUpdate(this.getDomainObject());

		finishTask(getWorkflowTask(), null);
	}

	@Override
	public String getTaskName() {
		return "Edit_Timeline";
	}

	@Override
	public List<String> draftSave() {
		// No draft state is kept; an empty list is returned.
		return new ArrayList<String>();
	}

	public List<ITaskDeadLine> getTaskDueDates() {
		if (dueDates == null) {
			dueDates = new ArrayList<ITaskDeadLine>();
			List<ITaskDeadLine> deadlines = getWorkflowFacadeService().getDeadLines(this.getDomainObject().toIdClassPair());
			for (ITaskDeadLine contextDueDate : deadlines) {
				// Approve_Assessment deadlines stay out of the editable list and are never passed
				// to saveDeadLines.
				if (!contextDueDate.getTaskName().equals("Approve_Assessment")) {
					dueDates.add(contextDueDate);
				}
			}
		}
		return dueDates;
	}
}
