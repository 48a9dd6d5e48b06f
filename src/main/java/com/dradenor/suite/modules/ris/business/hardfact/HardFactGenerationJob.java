/*
 * Background job that runs hard fact generation for either one assessment or one generator and
 * reports a message and status pair. Its parameter configurer must be the hard fact one, since it
 * is cast without a check. Exceptions returned by the generator service are joined into the
 * message with status FAIL, while a thrown exception is logged and its stack trace returned as the
 * message.
 */
package com.dradenor.suite.modules.ris.business.hardfact;

import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.hardfact.services.impl.HardFactGenerationJobParamtersConfigurer;
import com.dradenor.suite.modules.scheduler.domain.BackgroundActionJob;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;

import java.util.Collection;
import java.util.Collections;

import org.springframework.beans.factory.annotation.Required;

public class HardFactGenerationJob extends BackgroundActionJob {

	private static Logger logger = Log.getLogger(HardFactGenerationJob.class);
	private IRiskHardFactGeneratorService hardFactGeneratorService;

	@Override
	public Pair<String, String> backgroundExecuteInternal(
			IJobParametersConfigurer jobParameters) {
		HardFactGenerationJobParamtersConfigurer hardFactGenerationJobParamtersConfigurer = (HardFactGenerationJobParamtersConfigurer) jobParameters;
		HardFactGenerationParameter parameter = (HardFactGenerationParameter) hardFactGenerationJobParamtersConfigurer
				.getHardFactGenerationParameter();

		// Stays empty when neither branch below matches, for example both ids null or both set,
		// and the job then reports OK.
		Collection<Exception> hardfactGenerationExceptions = Collections.emptyList();
		try {
			// Exactly one id decides the mode: only an assessment id runs createHardfacts, only a
			// generator id runs createPastHardFacts.
			if ((parameter.getGeneratorId() == null)
					&& (parameter.getAssessmentId() != null)) {
				hardfactGenerationExceptions = hardFactGeneratorService
						.createHardfacts(parameter.getAssessmentId());
			} else if ((parameter.getGeneratorId() != null)
					&& (parameter.getAssessmentId() == null)) {
				hardfactGenerationExceptions = hardFactGeneratorService
						.createPastHardFacts(parameter.getGeneratorId());
			} 

			if (hardfactGenerationExceptions.isEmpty()) {
				return new Pair<String, String>("Job is completed", "OK");
			} else {
				StringBuffer resultMessage = new StringBuffer();
				for (Exception exception : hardfactGenerationExceptions) {
					// Each message gets a trailing separator, so messages "a" and "b" give "a, b,
					// ".
					resultMessage.append(exception.getMessage() + ", ");
				}

				return new Pair<String, String>(resultMessage.toString(),
						"FAIL");
			}
		} catch (Exception e) {
			logger.warn("HardFactGenerationJob error", e);
			// The message is the stack trace text built by the inherited getStackTrace.
			return new Pair<String, String>(getStackTrace(e), "FAIL");
		}

	}

	@Override
	public Integer getProgressPercentage() {
		// No progress is reported for this job.
		return null;
	}

	@Required
	public void setHardFactGeneratorService(
			IRiskHardFactGeneratorService hardFactGeneratorService) {
		this.hardFactGeneratorService = hardFactGeneratorService;
	}

}
