/*
 * Supplies AssessmentGenerationJob with the template service, the generator and the clock that it
 * reads at the start of each run; the job casts its configurer to this type. The service and the
 * generator are setter-injected fields and stay null until they are set.
 */
package com.dradenor.suite.modules.qlf.jobs;

import com.dradenor.suite.modules.qlf.frontend.util.generators.StatelessAssessmentGenerator;
import com.dradenor.suite.modules.qlf.services.impl.PeriodicTemplateServiceImpl;
import com.dradenor.suite.modules.scheduler.domain.configuration.BaseJobParametersConfigurer;

import java.util.Date;

/**
 * Intended to configure work of {@link AssessmentGenerationJob}
 * 
 *
 */
public class AssessmentGenerationParametersConfigurer extends BaseJobParametersConfigurer{

	private StatelessAssessmentGenerator generator;

	private PeriodicTemplateServiceImpl periodicTemplateService;

	public PeriodicTemplateServiceImpl getPeriodicTemplateService() {
		return periodicTemplateService;
	}

	public void setPeriodicTemplateService (PeriodicTemplateServiceImpl periodicTemplateService) {
		this.periodicTemplateService = periodicTemplateService;
	}

	public StatelessAssessmentGenerator getGenerator() {
		return generator;
	}

	public void setGenerator(StatelessAssessmentGenerator generator) {
		this.generator = generator;
	}

	/**
	 * @return - current date
	 */
	public Date getCurrentDate() {
		// Returns the clock time at the moment of the call; the job reads it once per run.
		return new Date();
	}
}
