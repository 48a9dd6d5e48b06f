package com.dradenor.suite.modules.qlf.jobs;

/**
 * Indicates the result status, which can be succeeded or failed
 * 
 *
 */
public enum JobExecutionResultCode {

	/**
	 * generateAssessment logs SUCCEEDED at info level and FAILED at warn level.
	 */
	SUCCEEDED,
	FAILED;
}
