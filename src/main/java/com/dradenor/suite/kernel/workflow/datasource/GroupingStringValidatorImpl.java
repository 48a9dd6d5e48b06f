/*
 * Parses a comma-separated list of workflow.task pairs into task names and distinct workflow
 * names, and rejects a repeated workflow or a wildcard mixed with named workflows.
 */
package com.dradenor.suite.kernel.workflow.datasource;

import com.dradenor.suite.common.exception.infrastructure.InitializationException;
import com.dradenor.suite.common.translation.TranslatableLabel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupingStringValidatorImpl implements GroupingStringValidator {
	public GroupingStringValidatorImpl(){
		
	}
	/**
	 * Field initializers run before this body, so the collections exist when validation starts.
	 */
	public GroupingStringValidatorImpl(String taskNameGroupExpression){
		validateInputString(taskNameGroupExpression);
	}
	/**
	 * The wildcard may repeat across pairs but must then be the only workflow name.
	 */
	public static final String ANY_WORKFLOW = "*";
	
	public List<String> taskNames = new ArrayList<String>();

	public Set<String> workflowNames = new HashSet<String>();
	
	@Override
	public List<String> getTaskNames() {
		return taskNames;
	}
	
	@Override
	public List<String> getWorkflowNames() {
		// Returns a fresh copy in HashSet order, unlike getTaskNames, which returns the live list.
		return new ArrayList<String>(workflowNames);
	}

	// Expression is a comma-separated list of "workflow.task" tuples
	@Override
	public void validateInputString(String taskNameGroupExpression) {
		for (String workflowNameTaskNameTuple : taskNameGroupExpression.split(",")) {
			String workflow = workflowNameTaskNameTuple.split("\\.")[0];
			// For "a.x,a.y" the second add of a fails and throws; for "*.x,*.y" it passes and
			// leaves tasks [x, y].
			if (!workflowNames.add(workflow) && !ANY_WORKFLOW.equals(workflow)) {
				throw new InitializationException(new TranslatableLabel("Only unique workflow type allowed. Check your context configuring.", false));
			}
			taskNames.add(workflowNameTaskNameTuple.split("\\.")[1]);
		}
		if (workflowNames.size() > 1 && workflowNames.contains(ANY_WORKFLOW)) {
			throw new InitializationException(new TranslatableLabel("Any workflow symbol allows only by one group. Check your context configuring.", false));
		}
	}
}
