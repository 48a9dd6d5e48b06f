/*
 * Holds the unused-answer utility that UnusedAnswerDeleteJob calls on each run; the field is
 * setter-injected and stays null until it is set.
 */
package com.dradenor.suite.modules.qlf.jobs;

import com.dradenor.suite.modules.qlf.services.utils.answer.UnusedAnswerUtil;
import com.dradenor.suite.modules.scheduler.domain.configuration.BaseJobParametersConfigurer;

public class UnusedAnswerDeleteParametersConfigurer extends BaseJobParametersConfigurer{

	private UnusedAnswerUtil unusedAnswerUtil;

	public UnusedAnswerUtil getUnusedAnswerUtil() {
		return unusedAnswerUtil;
	}

	public void setUnusedAnswerUtil(UnusedAnswerUtil unusedAnswerUtil) {
		this.unusedAnswerUtil = unusedAnswerUtil;
	}
}
