/*
 * Reads and writes due-date records for workflow tasks, keyed by a numeric process instance id and
 * a task name. updateTaskDueDate looks up the record through findTaskDueDate, then passes a
 * changed or new record to saveOrUpdate. saveOrUpdate fetches a persister or an updator from the
 * service register by the record's class. Both lookups parse the instance UUID with Long.valueOf,
 * so it must be a decimal long or a NumberFormatException is thrown.
 */
package com.dradenor.suite.kernel.workflow.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.workflow.domain.TaskDueDate;
import com.dradenor.suite.kernel.workflow.services.TaskDueDateService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service implementation
 */
public class TaskDueDateServiceImpl implements TaskDueDateService {

	@Resource(name = "nServiceRegister")
	private NServiceRegister nServiceRegister;

	/**
	 * The DAO for TaskDueDates.
	 */
	protected DAO<TaskDueDate> taskDueDateDao = DAOImpl.createDAO(TaskDueDate.class);

	@Override
	@Transactional(readOnly = true)
	public TaskDueDate findTaskDueDate(String processInstanceUUID, String taskName) {
		List<TaskDueDate> taskDueDates = new ArrayList<TaskDueDate>();
		DetachedCriteria taskCriteria = DetachedCriteria.forClass(TaskDueDate.class);
		taskCriteria.add(Restrictions.eq("processInstanceUUID", Long.valueOf(processInstanceUUID)));
		taskCriteria.add(Restrictions.eq("taskName", taskName));
		// Results come newest id first, and the code below takes the last element, so with ids 7,
		// 5 and 3 it returns the record with id 3.
		taskCriteria.addOrder(Order.desc("id"));
		taskDueDates = taskDueDateDao.findByCriteria(taskCriteria);
		// A null or empty result means no record exists for this instance and task, so null is
		// returned.
		if ((taskDueDates != null) && (taskDueDates.size() > 0)) {
			return taskDueDates.get(taskDueDates.size() - 1);
		}
		return null;
	}

	@Override
	public void updateTaskDueDate(String instanceUUID, String taskName, Date changedDate) {
		TaskDueDate taskDueDate = findTaskDueDate(instanceUUID, taskName);
		// A write happens only when the stored and new dates differ, counting null as a value.
		// Equal dates, or null with no record, leave storage untouched.
		if (((changedDate != null) && (taskDueDate == null))
				|| ((changedDate != null) && (taskDueDate != null) && (!changedDate.equals(taskDueDate.getDueDate())))
				|| ((changedDate == null) && (taskDueDate != null))) {
			// update the existing due date or create a new one
			if (taskDueDate != null) {
				// An existing record gets the new date, even null, rather than being removed.
				taskDueDate.setDueDate(changedDate);
				saveOrUpdate(taskDueDate);
			} else {
				TaskDueDate newAcceptActivityTaskDueDate = new TaskDueDate(Long.valueOf(instanceUUID), taskName, changedDate);
				saveOrUpdate(newAcceptActivityTaskDueDate);
			}
		}
	}

	/**
	 * @see com.dradenor.suite.kernel.workflow.services.TaskDueDateService#saveOrUpdate(com.dradenor.suite
	 *      .kernel.workflow.domain.TaskDueDate)
	 * @param domainObject the Domain Object
	 */
	@Override
	public void saveOrUpdate(TaskDueDate domainObject) {
		// isNew picks insert or update, and each handler is resolved from the record's runtime
		// class.
		if (domainObject.isNew()) {
			Persister persister = nServiceRegister.getService(domainObject.getClass(), Persister.class);
			persister.persist(domainObject);
		} else {
			Updator updator = nServiceRegister.getService(domainObject.getClass(), Updator.class);
			updator.update(domainObject);
		}
	}

}
