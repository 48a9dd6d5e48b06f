/*
 * Runs hard fact generation as a background job. It reads an inquiry and/or a generator id from
 * the job's configurer and passes each one that is set to the injected generator service. The
 * outcome is reported as a pair: a message or stack trace first, and the status "OK" or "FAIL"
 * second.
 */
package com.dradenor.suite.modules.qlf.services.hardfact.generator;

import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.hardfact.services.impl.HardFactGenerationJobParamtersConfigurer;
import com.dradenor.suite.modules.scheduler.domain.BackgroundActionJob;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;

import org.springframework.beans.factory.annotation.Required;

/**
 * Job for generation of hardfacts for configured objects.
 */
public class HardFactGenerationJob extends BackgroundActionJob {
    private HardFactGeneratorService hardFactGeneratorService;
    private static Logger logger = Log
            .getLogger(HardFactGenerationJob.class);

    @Override
    public Pair<String, String> backgroundExecuteInternal(IJobParametersConfigurer configurer) {
        // These casts run before the try block, so a configurer of another type throws instead of
        // producing a FAIL result.
        HardFactGenerationJobParamtersConfigurer parameters = (HardFactGenerationJobParamtersConfigurer) configurer;
        HardFactGenerationParameter hardFactGenerationParameter = (HardFactGenerationParameter)parameters.getHardFactGenerationParameter();
        try {
        	// The two steps are independent: a parameter with both values set runs the inquiry
        	// generation first and then the past generation, and a parameter with neither set
        	// still reports OK.
        	if (hardFactGenerationParameter.getInquiry()!=null) {
        		hardFactGeneratorService.createHardFacts(hardFactGenerationParameter.getInquiry());
        	}
        	if (hardFactGenerationParameter.getGeneratorId()!=null) {
        		hardFactGeneratorService.createPastHardFacts(hardFactGenerationParameter.getGeneratorId());
        	}
            return new Pair("Job is completed", "OK");
        } catch (Exception e) {
            logger.error("HardFactGenerationJob error", e);
            return new Pair(getStackTrace(e), "FAIL");
        }
    }

    @Override
    public Integer getProgressPercentage() {
        // Returning null means this job reports no progress while it runs.
        return null;
    }
    
    @Required
    public void setHardFactGeneratorService(HardFactGeneratorService hardFactGeneratorService) {
    	this.hardFactGeneratorService = hardFactGeneratorService;
    }
}
