/*
 * Carries the inputs of one hard fact generation run: an inquiry reference and a generator id.
 */
package com.dradenor.suite.modules.qlf.services.hardfact.generator;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.hardfact.services.IHardFactGenerationParameter;

/**
 * Either field may be null. The job skips the step whose value is missing, so setting only one
 * value runs only that step.
 */
public class HardFactGenerationParameter implements IHardFactGenerationParameter {
	IdClassPair inquiry;
	Long generatorId;
	
	
	public HardFactGenerationParameter(IdClassPair inquiry, Long generatorId) {
		super();
		this.inquiry = inquiry;
		this.generatorId = generatorId;
	}

	public IdClassPair getInquiry() {
		return inquiry;
	}
	public void setInquiry(IdClassPair inquiry) {
		this.inquiry = inquiry;
	}
	public Long getGeneratorId() {
		return generatorId;
	}
	public void setGeneratorId(Long generatorId) {
		this.generatorId = generatorId;
	}	
}
