package com.dradenor.suite.modules.scheduler;

import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurerFactory;

/**
 * Should build a job parameter configuration provider object. See: {@link IJobParametersConfigurerFactory} javadoc
 */
public abstract class AbstractJobParametersConfigurerFactory implements IJobParametersConfigurerFactory {

	/**
	 * Kept abstract so each subclass decides which configurer a job receives; this class adds no
	 * shared behaviour.
	 */
	@Override
	public abstract IJobParametersConfigurer createParametersConfigurer();

}
