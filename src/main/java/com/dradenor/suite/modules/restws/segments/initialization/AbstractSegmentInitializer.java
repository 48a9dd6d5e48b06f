/*
 * Spring-driven template for loading segment definitions. init first calls the subclass hook for
 * the main application context. It then looks for a configuration directory, loads every *.xml in
 * it into a child context whose parent is the main context, and hands that child context to the
 * second hook. The path and the context must both be set before init runs, and failures while
 * loading the custom part are logged, not rethrown.
 */
package com.dradenor.suite.modules.restws.segments.initialization;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.io.File;
import java.io.IOException;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.Resource;

public abstract class AbstractSegmentInitializer implements ApplicationContextAware {

    /**
     * Created per instance from the runtime class, so log lines carry the concrete subclass name.
     */
    protected Logger logger = Log.getLogger(this.getClass());

    private static final String SEGMENT_CONFIG_FILE_MASK = "*.xml";
    private String configurationFilePath;
    private ApplicationContext applicationContext;

    public void init() {
        // Runs outside the try block, so anything this hook throws reaches the caller of init.
        // Errors in the custom part below are only logged.
        initializeItemsFromDefaultContext(applicationContext);
        try {
            Resource configDirectory = applicationContext.getResource(configurationFilePath);
            // Both the directory check and the child-context build are skipped when the resource
            // is missing or is not a directory. A warning is logged instead.
            if (isValidSegmentsConfigDirectory(configDirectory)) {
                ClassPathXmlApplicationContext context = createSubContext();
                initializeItemsFromCustomContext(context);
            } else {
                logger.warn("Segments config directory is invalid. Directory name: " + configurationFilePath);
            }
        }
        catch (InfrastructureException e) {
            logger.error("Custom segments were not configured. Can not load business types.", e);
        }
        catch (BeansException e) {
            logger.error("Custom segments were not configured. Configuration file was not loaded.", e);
        }
        catch (SecurityException e) {
            logger.error("Custom segments were not configured.", e);
        }
        catch (IOException e) {
            logger.error("Custom segments were not configured.", e);
        }
    }

    protected abstract void initializeItemsFromCustomContext(ApplicationContext applicationContext);

    protected abstract void initializeItemsFromDefaultContext(ApplicationContext applicationContext);

    /**
     * Resource.getFile throws IOException when the resource cannot be resolved to a file-system
     * file, and init catches and logs that exception.
     */
    private boolean isValidSegmentsConfigDirectory(Resource configDirectory) throws IOException {
        return configDirectory.exists() && configDirectory.getFile().isDirectory();
    }

    private ClassPathXmlApplicationContext createSubContext() {
        StringBuilder sb = new StringBuilder(configurationFilePath)
                    .append(File.separator)
                    .append(SEGMENT_CONFIG_FILE_MASK);
        // The main context is passed as parent, so beans in the custom files can refer to beans
        // already defined there.
        return new ClassPathXmlApplicationContext(new String[] {sb.toString()}, applicationContext);
    }

    public void setConfigurationFilePath(String configurationFilePath) {
        // Turns escaped colons into plain ones, for example "file\:/opt/segments" into
        // "file:/opt/segments". A null path is kept as null.
        this.configurationFilePath = configurationFilePath == null ? configurationFilePath :
                configurationFilePath.replace("\\:", ":");
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}
