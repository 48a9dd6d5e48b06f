/*
 * Resolves location strings to Spring resources through an injected loader.
 */
package com.dradenor.suite.kernel.workflow.diagram.services;

import org.springframework.context.ResourceLoaderAware;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;

/**
 * Class encapsulate spring ResourceLoader. It was implemented to inject resource loader.
 */
public class WorkflowDiagramResourceLoader implements ResourceLoaderAware {

    private ResourceLoader resourceLoader;

    @Override
    public void setResourceLoader(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    /**
     * Usable only after Spring has called setResourceLoader during bean initialisation; before
     * that the loader field is null.
     */
    public Resource loadResource(String resourceLocation) {
        return resourceLoader.getResource(resourceLocation);
    }
}
