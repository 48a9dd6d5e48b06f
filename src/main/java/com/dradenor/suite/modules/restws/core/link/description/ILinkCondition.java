package com.dradenor.suite.modules.restws.core.link.description;

import com.dradenor.suite.modules.restws.core.link.IResourceLinkAware;
import com.dradenor.suite.modules.restws.core.resources.ResourceContext;

/**
 * Decides for each DTO and context whether a described link is included.
 */
public interface ILinkCondition
{
    /**
     * Checks condition for link inclusion in link collection
     * @param resourceDto
     * @param resourceContext
     * @return true  => link for resourceDto must be added to [_links] collection
     * false => link - skip.
     */
    public boolean checkCondition(final IResourceLinkAware resourceDto, final ResourceContext resourceContext);

}
