package com.dradenor.suite.log;

import com.dradenor.suite.common.util.CommonUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.springframework.util.Log4jConfigurer;

/**
 * Singleton that loads the log4j configuration from a system property or from a custom properties
 * file.
 */
public class LoggingConfiguration {

    /** The Constant SYSTEM_PROPERTY_NAME. */
    public static final String SYSTEM_PROPERTY_NAME = "srm.custom.properties";

    /** The Constant LOG4J_CONFIG_PROPERTY_NAME. */
    public static final String LOG4J_CONFIG_PROPERTY_NAME = "log4j.config.file";

    /** The Constant LOG4J_CONFIG_START_PROPERTY_NAME. */
    public static final String LOG4J_CONFIG_START_PROPERTY_NAME = "log4j.start.config.file";

    /** The inited. */
    private Boolean inited = false;

    /** The instance. */
    private static final LoggingConfiguration instance = new LoggingConfiguration();

    /**
     * Instantiates a new logging configuration.
     */
    private LoggingConfiguration() {
    }

    /**
     * Gets the single instance of LoggingConfiguration.
     * 
     * @return single instance of LoggingConfiguration
     */
    public static LoggingConfiguration instance() {
        return instance;
    }

    /**
     * Initializes the logging configuration unless it is already initialized.
     */
    public void init() {
        // Only init skips on the flag; refresh always reconfigures.
        if (inited) {
            return;
        }
        refresh(SYSTEM_PROPERTY_NAME, LOG4J_CONFIG_PROPERTY_NAME);
    }

    /**
     * Refresh.
     * 
     * @param srmConfigPathPropertyName
     *            the srm config path property name
     * @param property
     *            the property
     *  
     */
    public void refresh(String srmConfigPathPropertyName, String property) {
        // Locks on the Boolean value, and the assignment below swaps the object, so calls before
        // and after the first refresh use different monitors.
        synchronized (inited) {
            try {
                // A system property wins over the custom properties file.
                String log4jConfigPath = CommonUtil.getSystemProperty(property);
                log4jConfigPath = (log4jConfigPath != null) ? log4jConfigPath : getConfigLocation(
                    srmConfigPathPropertyName, property);

                if (log4jConfigPath == null) {
                    // Thrown before shutdown, so the current logging setup stays active when no
                    // path is found.
                    throw new IllegalStateException("Property '" + property + "' not defined");
                }
                // Shuts down and resets before initializing so appenders from the last setup do
                // not stay attached.
                Log4jConfigurer.shutdownLogging();
                LogManager.getLoggerRepository().resetConfiguration();
                Log4jConfigurer.initLogging(log4jConfigPath);
            }
            catch (FileNotFoundException ex) {
                // Only a missing file is turned into an IllegalArgumentException; other failures
                // pass out unchanged.
                throw new IllegalArgumentException("Invalid log4j.properties location: " + ex.getMessage());
            }
            // Set only after a successful setup, so a failed refresh leaves init free to try
            // again.
            inited = true;
        }
    }

    /**
     * Gets the config location from the Custom properties file.
     *
     *
     * @param srmConfigPathPropertyName            the srm config path property name
     * @param property            the property
     * @return the config location
     */
    private String getConfigLocation(String srmConfigPathPropertyName, String property) {
        // The named system property holds the path of a properties file that lists the log4j
        // location.
        String srmConfigPath = CommonUtil.getSystemProperty(srmConfigPathPropertyName);

        if (srmConfigPath != null) {
            Properties properties = new Properties();
            FileInputStream imStream;
            try {
                imStream = null;
                try {
                    imStream = new FileInputStream(srmConfigPath);
                    properties.load(imStream);
                } finally {
                    if (imStream != null) {
                        imStream.close();
                    }
                }
                return properties.getProperty(property);

            }
            catch (IOException e) {
                throw new IllegalArgumentException(String.format("Could not read the %s file: %s", SYSTEM_PROPERTY_NAME,
                    e.getMessage()));
            }
        }
        // No properties path found, so the caller throws IllegalStateException.
        return null;
    }
}
