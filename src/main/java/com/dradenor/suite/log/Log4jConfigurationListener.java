/*
 * Sets up Log4j when the web application starts and shuts it down when it stops, handing the
 * configuration work to LoggingConfiguration. The name of the custom properties system property
 * comes from a servlet context init parameter and falls back to the default name when blank. The
 * startup configuration property is tried first, and the regular one is used on any failure.
 */
package com.dradenor.suite.log;

import javax.servlet.ServletContextEvent;

import org.springframework.util.Log4jConfigurer;
import org.springframework.web.util.Log4jConfigListener;

/**
 * @see Log4jConfigListener
 *
 */
public class Log4jConfigurationListener extends Log4jConfigListener {

    private static final String CUSTOM_PROPERTY_NAME = "srmCustomPropertiesName";

    /**
     * @see javax.servlet.ServletContextListener#contextInitialized(javax.servlet.ServletContextEvent)
     */
    @Override
    public void contextInitialized(ServletContextEvent event) {
        String customPropertiesName = event.getServletContext().getInitParameter(CUSTOM_PROPERTY_NAME);
        // Null, empty or whitespace-only values, such as "  ", select
        // LoggingConfiguration.SYSTEM_PROPERTY_NAME.
        customPropertiesName = (customPropertiesName == null || customPropertiesName.trim().length() == 0) ? LoggingConfiguration.SYSTEM_PROPERTY_NAME
            : customPropertiesName;
        try {
            LoggingConfiguration
                .instance()
                .refresh(customPropertiesName, LoggingConfiguration.LOG4J_CONFIG_START_PROPERTY_NAME);
        }
        catch (Exception e) {
            // A failure in this second attempt is not caught, so it propagates out of
            // contextInitialized.
            LoggingConfiguration.instance().refresh(customPropertiesName,
                LoggingConfiguration.LOG4J_CONFIG_PROPERTY_NAME);
        }
    }

    /**
     * @see javax.servlet.ServletContextListener#contextDestroyed(javax.servlet.ServletContextEvent)
     */
    @Override
    public void contextDestroyed(ServletContextEvent event) {
        destroy();
    }

    /**
     * Just shutdown Log4j.
     */
    public void destroy() {
        Log4jConfigurer.shutdownLogging();
    }

}
