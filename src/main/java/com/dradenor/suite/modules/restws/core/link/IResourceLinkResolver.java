package com.dradenor.suite.modules.restws.core.link;

import com.dradenor.suite.modules.restws.core.resources.ResourceContext;

import java.util.List;

/**
 * Interface that presents public API for resource link resolver - classes that are responsible for link enrichment
 * in the results of request to Rest API.
 *
 */
public interface IResourceLinkResolver {

    /**
     * Main method of link resolver. It does it's main work - resolves links for received from API DTO
     *
     * @param resourceId  Resource DTO identifier
     * @param resourceDto Resource DTO for which we should resolve links
     * @param resourceContext  Resource DTO resolution context
     * @return List of resolved links
     */
    public List<ResourceLink> resolveLinks(String resourceId, IResourceLinkAware resourceDto, ResourceContext resourceContext);

    /**
     * Returns list of DTO classes for which current link resolver supports links.
     *
     * @return List of DTO classes for which current link resolver supports links
     */
    public List<Class<IResourceLinkAware>> getSupportedDtoClasses();
}
