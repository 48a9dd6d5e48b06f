/*
 * Factory whose single method returns an IJobParametersConfigurer for the caller to use.
 */
package com.dradenor.suite.modules.scheduler.domain.configuration;

public interface IJobParametersConfigurerFactory {

    IJobParametersConfigurer createParametersConfigurer();
}
