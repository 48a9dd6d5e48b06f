/*
 * Caches parsed diagram configurations by resource location, remembering failures as well as
 * successes. The first request for a location loads and unmarshals the resource, and later
 * requests get the cached result. A location that was missing or failed to parse rethrows the same
 * stored exception without another attempt. This class never removes entries.
 */
package com.dradenor.suite.kernel.workflow.diagram.services;

import com.dradenor.suite.kernel.workflow.diagram.configuration.DiagramConfiguration;
import com.dradenor.suite.kernel.workflow.diagram.configuration.DiagramConfigurationMarshaller;
import com.dradenor.suite.kernel.workflow.diagram.exception.DiagramConfigurationNotFoundException;

import java.util.HashMap;

import org.springframework.core.io.Resource;

public class WorkflowDiagramHolder {

    private DiagramConfigurationMarshaller diagramConfigurationMarshaller;

    private WorkflowDiagramResourceLoader resourceLoader;

    private HashMap<String, DiagramConfigurationsWrapper> diagramCache;

    public WorkflowDiagramHolder(DiagramConfigurationMarshaller marshaller, WorkflowDiagramResourceLoader resourceLoader) {
        this.diagramConfigurationMarshaller = marshaller;
        this.resourceLoader = resourceLoader;
        this.diagramCache = new HashMap<String, DiagramConfigurationsWrapper>();
    }

    public DiagramConfiguration getWorkflowDiagramConfiguration(String chartResourceLocation) throws Exception {
        // The lookup and any loading happen while holding the map's lock. Concurrent callers
        // therefore wait, and each location is loaded at most once, but a slow load also blocks
        // requests for other locations.
        synchronized (diagramCache) {
            if (diagramCache.containsKey(chartResourceLocation)) {
                return diagramCache.get(chartResourceLocation).unwrap();
            } else {
                Resource resource = resourceLoader.loadResource(chartResourceLocation);

                DiagramConfigurationsWrapper wrapper;

                if (!resource.exists()) {
                    // A missing resource is cached as a not-found exception, so unwrap throws it
                    // now and on every later request.
                    wrapper = new DiagramConfigurationsWrapper(new DiagramConfigurationNotFoundException());
                } else {
                    wrapper = createWrapperForUnmarshalledResource(resource);
                }
                diagramCache.put(chartResourceLocation, wrapper);
                return wrapper.unwrap();
            }
        }
    }

    private DiagramConfigurationsWrapper createWrapperForUnmarshalledResource(Resource resource) {
        DiagramConfigurationsWrapper wrapper;
        try {
            wrapper = new DiagramConfigurationsWrapper(diagramConfigurationMarshaller.unmarshal(resource.getInputStream()));
        } catch (Exception e) {
            wrapper = new DiagramConfigurationsWrapper(e);
        }
        return wrapper;
    }

    /**
     * Each instance is built with either a configuration or an exception, and unwrap checks the
     * exception first.
     */
    private class DiagramConfigurationsWrapper {

        DiagramConfiguration configurations;

        Exception exception;

        private DiagramConfigurationsWrapper(Exception exception) {
            this.exception = exception;
        }

        private DiagramConfigurationsWrapper(DiagramConfiguration configurations) {
            this.configurations = configurations;
        }

        /**
         * It returns previously saved configuration or throw exception caused exception
         * @return DiagramConfiguration
         * @throws Exception
         */
        public DiagramConfiguration unwrap() throws Exception {
            if (exception != null) {
                throw exception;
            } else {
                return configurations;
            }
        }

    }


}
