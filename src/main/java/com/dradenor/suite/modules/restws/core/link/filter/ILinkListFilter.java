package com.dradenor.suite.modules.restws.core.link.filter;

import com.dradenor.suite.modules.restws.core.link.IResourceLinkAware;
import com.dradenor.suite.modules.restws.core.resources.ResourceContext;

import java.util.List;

/**
 * Interface for link post-filters used inside
 * {@link com.dradenor.suite.modules.restws.core.link.twoplace.impl.DefaultLinkService}
 */
public interface ILinkListFilter {

    /**
     * Filter or modify list of links for link-aware object;
     * 
     * @param links
     *            List of links (link ids) generated for some {@link IResourceLinkAware} object
     * @param resourceDto
     *            Source dto object
     * @param resourceContext
     *            Resource context for current request
     * @return Filtered list of links
     */
    List<String> applyFilter(List<String> links, IResourceLinkAware resourceDto, ResourceContext resourceContext);
}
