/*
 * Time statuses that a current-task filter compares against.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.workflow;

public enum CurrentTaskTimestatus {
	OVERDUE, 
	INTIME;
}
