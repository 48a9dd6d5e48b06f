/*
 * Runs EVA hard-fact generation as a background job and turns the outcome into a message and
 * status pair. The configurer must be a hard-fact configurer that carries an EVA parameter, and
 * the two ids on that parameter choose which service call runs. Exceptions returned by the service
 * are joined into the message with status FAIL. An exception thrown during the run is logged, and
 * its stack trace is returned with status FAIL.
 */
package com.dradenor.suite.modules.rating.services.impl.job;

import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.hardfact.services.impl.HardFactGenerationJobParamtersConfigurer;
import com.dradenor.suite.modules.rating.services.impl.EVAHardFactGenerationServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.job.configur.EVAHardFactGenerationParameter;
import com.dradenor.suite.modules.scheduler.domain.BackgroundActionJob;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;

import java.util.Collection;
import java.util.Collections;

public class EVAHardFactGenerationJob extends BackgroundActionJob
{
	private static Logger logger = Log.getLogger(EVAHardFactGenerationJob.class);

	private EVAHardFactGenerationServiceImpl evaHardFactGenerationService;

	
	public Pair<String, String> backgroundExecuteInternal(IJobParametersConfigurer parametersConfigurer)
	{
		// Both casts sit outside the try block, so a configurer or parameter of another type
		// propagates a ClassCastException instead of being reported as FAIL.
		HardFactGenerationJobParamtersConfigurer configurer = (HardFactGenerationJobParamtersConfigurer)parametersConfigurer;
		EVAHardFactGenerationParameter parameter = (EVAHardFactGenerationParameter)configurer.getHardFactGenerationParameter();
		
		// Starts empty, so when both ids or neither are set, no service runs and the job reports
		// OK.
		Collection<Exception> hardfactGenerationExceptions = Collections.emptyList();

		try
		{
			// Only a rating id set means the hard facts for that rating are created.
			if ((parameter.getGeneratorId() == null) && (parameter.getRatingId() != null))
			{
				hardfactGenerationExceptions = evaHardFactGenerationService.createHardfacts(parameter.getRatingId());
			}
			// Only a generator id set means past hard facts for that generator are created.
			if ((parameter.getGeneratorId() != null) && (parameter.getRatingId() == null))
			{
				hardfactGenerationExceptions = evaHardFactGenerationService.createPastHardFacts(parameter.getGeneratorId());
			}

			if (hardfactGenerationExceptions.isEmpty())
			{
				return new Pair<String, String>("Job is completed", "OK");
			}
			else
			{
				StringBuffer resultMessage = new StringBuffer();
				for (Exception exception : hardfactGenerationExceptions)
				{
					// Each message is followed by a comma and a space, so messages "a" and "b"
					// give "a, b, ".
					resultMessage.append(exception.getMessage() + ", ");
				}

				return new Pair<String, String>(resultMessage.toString(), "FAIL");
			}
		}
		catch (Exception e)
		{
			logger.warn("EVAHardFactGenerationJob error", e);
			return new Pair<String, String>(getStackTrace(e), "FAIL");
		}

	}

	/**
	 * Returns null, so this job reports no progress percentage.
	 */
	public Integer getProgressPercentage()
	{
		return null;
	}

	public EVAHardFactGenerationServiceImpl getEvaHardFactGenerationService()
	{
		return evaHardFactGenerationService;
	}

	public void setEvaHardFactGenerationService(EVAHardFactGenerationServiceImpl evaHardFactGenerationService)
	{
		this.evaHardFactGenerationService = evaHardFactGenerationService;
	}

}
