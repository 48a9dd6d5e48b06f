package com.dradenor.suite.kernel.services;

import com.dradenor.suite.kernel.workflow.domain.IncompleteWorkflowObject;

import java.util.Collection;
import java.util.Date;

/**
 * Keeps a system log of workflow process objects that did not complete, for an administrator to
 * review, mark and delete.
 */
public interface IncompleteWorkflowObjectService {

	/**
	 * Save a record of type IncompleteWorkflowObject in the system log
	 * 
	 * @param processInstanceId
	 * @param className
	 * @return IncompleteWorkflowObject
	 */
	IncompleteWorkflowObject save(String processInstanceId, String className);

	/**
	 * Looks up one logged object by its UUID.
	 */
	IncompleteWorkflowObject getTaskByUUID(final String UUID);

	/**
	 * Get a collection of IncompleteWorkflowObjects that were created on or after the given date
	 * 
	 * @param createdOnOrAfterDate
	 * @return Collection<IncompleteWorkflowObject>
	 */
	Collection<IncompleteWorkflowObject> findTasksOlderThan(final Date createdOnOrAfterDate);

	/**
	 * Get a collection of IncompleteWorkflowObject's that have already been processed by the admin
	 * 
	 * @return Collection<IncompleteWorkflowObject>
	 */
	Collection<IncompleteWorkflowObject> findTasksAlreadyProcessed();

	/**
	 * Delete a IncompleteWorkflowObject with the given UUID from the system log
	 * 
	 * @param processInstanceId
	 */
	boolean deleteTask(final String processInstanceId);

	/**
	 * mark IncompleteWorkflowObject as alredy used by administrator
	 * 
	 * @param UUID
	 */
	void markAsUsed(String UUID);
}
