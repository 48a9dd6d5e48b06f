/*
 * Declares access to parsed task and workflow names and validation of a grouping expression.
 */
package com.dradenor.suite.kernel.workflow.datasource;

import java.util.List;

public interface GroupingStringValidator {
	
	List<String> getTaskNames();
	
	List<String> getWorkflowNames();
	
	void validateInputString(String taskNameGroupExpression);
}
