/*
 * Holds the two optional ids that choose the hard fact generation mode; HardFactGenerationJob
 * expects exactly one of them to be non-null, using an assessment id alone or a generator id
 * alone.
 */
package com.dradenor.suite.modules.ris.business.hardfact;

import com.dradenor.suite.modules.hardfact.services.IHardFactGenerationParameter;

public class HardFactGenerationParameter implements
		IHardFactGenerationParameter {

	private Long generatorId;
	private Long assessmentId;

	/**
	 * Either argument may be null; nothing here checks that only one is set.
	 */
	public HardFactGenerationParameter(Long generatorId, Long assessmentId) {
		this.generatorId = generatorId;
		this.assessmentId = assessmentId;
	}

	public Long getGeneratorId() {
		return generatorId;
	}

	public void setGeneratorId(Long generatorId) {
		this.generatorId = generatorId;
	}

	public Long getAssessmentId() {
		return assessmentId;
	}

	public void setAssessmentId(Long assessmentId) {
		this.assessmentId = assessmentId;
	}

}
