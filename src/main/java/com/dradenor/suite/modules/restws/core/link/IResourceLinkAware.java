package com.dradenor.suite.modules.restws.core.link;

import java.util.List;

/**
 * Interface for resource DTO objects that declaring that they can provide link services.
 */
public interface IResourceLinkAware {
    /**
     * Resolvers fill this list with the links they generate for the DTO.
     */
    public void setLinks(List<ResourceLink> links);

    public List<ResourceLink> getLinks();
}
