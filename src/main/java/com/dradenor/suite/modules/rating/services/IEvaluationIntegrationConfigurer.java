/*
 * A configurer that supplies the factory for evaluation integrators.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.common.modules.IConfigurer;

public interface IEvaluationIntegrationConfigurer extends IConfigurer {
	
	public  EvaluationIntegratorFactory getEvaluationIntegratorFactory();
	
	

}
