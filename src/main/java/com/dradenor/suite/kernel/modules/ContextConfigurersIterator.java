package com.dradenor.suite.kernel.modules;

import com.dradenor.suite.common.modules.IConfigurer;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.Collection;

import org.springframework.context.ApplicationContext;

/**
 * Class iterates through context (through current application modules configuration), found configurers with given interface and applyes given processor.
 */
public class ContextConfigurersIterator<CONFIGURER extends IConfigurer> {
    /**
     * Shared by all instances regardless of the type parameter.
     */
    private static Logger logger = Log.getLogger(ContextConfigurersIterator.class.getName());

    private ApplicationContext context;
    /**
     * The raw constructor parameter is stored here without checking that it matches CONFIGURER.
     */
    private final Class<CONFIGURER> configurerInterface;

    public ContextConfigurersIterator(ApplicationContext context, Class configurerInterface) {
        this.context = context;
        this.configurerInterface = configurerInterface;
    }

    /**
     * Method iterates through given application context and search for all configurers with given interface. For each configurer finded given processor is applied.
     *
     * @param processor
     */
    public void iterate(IConfigurerProcessor<CONFIGURER> processor) {
        // Every bean in the context implementing the interface is included. Beans are processed in
        // the order the context returns them, and an exception from the processor stops the
        // iteration.
        Collection<CONFIGURER> configurers = context.getBeansOfType(configurerInterface).values();
        for (CONFIGURER configurer : configurers) {
            logger.info("Processisng configurer {}  started...", configurer.getClass());
            processor.processConfigurer(configurer);
            logger.info("Processisng configurer {}  finished...", configurer.getClass());

        }
    }
}
