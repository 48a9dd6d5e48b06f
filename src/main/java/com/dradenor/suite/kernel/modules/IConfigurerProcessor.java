package com.dradenor.suite.kernel.modules;

/**
 * Class to work with concrete configurer when iterating setup.
 *
 * @param <CONFIGURER>
 */

public interface IConfigurerProcessor<CONFIGURER> {

    /**
     * Method processes the given configurer.
     *
     * @param configurer
     */
    void processConfigurer(CONFIGURER configurer);
}
