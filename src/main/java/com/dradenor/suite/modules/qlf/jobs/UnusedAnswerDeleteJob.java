/*
 * Runs the scheduled deletion of unused answers by handing the work to the utility held by its
 * configurer, which must be an UnusedAnswerDeleteParametersConfigurer.
 */
package com.dradenor.suite.modules.qlf.jobs;

import com.dradenor.suite.modules.scheduler.domain.SystemJob;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;

public class UnusedAnswerDeleteJob extends SystemJob {

	@Override
	public void executeInternal(IJobParametersConfigurer parametersConfigurer) {

		((UnusedAnswerDeleteParametersConfigurer) parametersConfigurer).getUnusedAnswerUtil().jobDeleteAnswer();

	}
}
