package com.dradenor.suite.common;

import com.dradenor.suite.common.config.ApplicationConfig;
import com.dradenor.suite.common.config.ApplicationMode;
import com.dradenor.suite.common.config.ApplicationVersion;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Convenient class for accessing the application context.
 */
public class App implements ApplicationContextAware {
    private static Logger log = Log.getLogger(App.class);

    /**
     * The double-star pattern matches every file ending in -ctx.xml under any subpackage;
     * classpath*: gathers matches from all jars, not only the first.
     */
    public static final String APPLICATION_XML = "classpath*:/com/dradenor/suite/**/*-ctx.xml";
    /**
     * Test context files are loaded together with the application ones whenever the context is
     * built lazily here.
     */
    public static final String TEST_XML = "classpath*:/com/dradenor/suite/**/*-ctx-test.xml";
    public static final String PROPERTIES_DEFAULT = "com/dradenor/suite/default.properties";
    public static final String PROPERTIES_PRODUCT = "com/dradenor/suite/product.properties";
    public static final String PROPERTIES_TEST = "com/dradenor/suite/test.properties";
    public static final String PROPERTIES_CUSTOM = "srm.custom.properties";
    public static final String MAIN_APPLICATION_CONTEXT_ID = "SRMMainWebApplicationContext";

    private ApplicationVersion version;
    private ApplicationContext context = null;
    private ApplicationConfig config;


    /**
     * Returns the application context for grabbing beans from.
     *
     * @return the app context
     */
    public ApplicationContext getContext() {
        // The check and the assignment are not synchronized, so two threads calling first at the
        // same moment may each build a context.
        if (context == null) {
            // no context injected yet: build one from the classpath definitions
            context =
                    new ClassPathXmlApplicationContext(APPLICATION_XML, TEST_XML);
            ((AbstractApplicationContext) context).registerShutdownHook();
        }

        return context;
    }

    /**
     * Returns the app. context.
     *
     * @param initIoC
     *         whether the context is created when none is set yet
     * @return the app. context.
     */
    public ApplicationContext getContext(boolean initIoC) {
        // With initIoC false this never builds a context and returns null until one is injected or
        // built.
        return (initIoC) ? getContext() : context;
    }

    /**
     * Sets the application configuration.
     *
     * @param config
     *         the application configuration
     */
    @Required
    public void setApplicationConfig(ApplicationConfig config) {
        this.config = config;
    }


    public void setApplicationContext(ApplicationContext applicationContext)
            throws BeansException {
        // An injected context replaces any lazily built one; the replaced context is not closed
        // here.
        this.context = applicationContext;
        log.info("Initializing App...");
    }


    public boolean isReleaseMode() {
        // Throws NullPointerException if no config was set or its mode was set to null.
        return config.getMode().equals(ApplicationMode.RELEASE);
    }


    /**
     * @return the application version
     */
    public ApplicationVersion getVersion() {
        return version;
    }


    /**
     * @param version the application version
     */
    @Required
    public void setVersion(ApplicationVersion version) {
        this.version = version;
    }

    public static boolean isMainApplicationContext(ApplicationContext applicationContext) {
        // Throws NullPointerException if the given context has no id.
        return applicationContext.getId().equals(MAIN_APPLICATION_CONTEXT_ID);
    }
}
