package com.dradenor.suite.modules.restws.core.link.generator;

import com.dradenor.suite.modules.restws.core.link.ResourceLink;
import com.dradenor.suite.modules.restws.core.link.description.ResourceLinkDescription;
import com.dradenor.suite.modules.restws.core.resources.ResourceContext;

import java.util.Map;

/**
 * Link generator is used to create concrete links for {@link ResourceDto} objects. The main feature of any implementation
 * of this interface that it must use {@link ResourceLinkDescription} as a source description and produce one or more
 * instances of the link for every {@link ResourceLinkDescription} in list of resource description for single RESTful
 * resource. This interface and implementation of this interface list of
 * {@link ResourceLinkDescription} are main RESTful resource linking mechanism implementation basis.<br/>
 * Link generator should be defined as Spring-bean to be used by the
 * {@link com.dradenor.suite.modules.restws.core.link.resources.ResourceService}. Instances of
 * {@link ILinkGenerator} used/stored by {@link com.dradenor.suite.modules.restws.core.link.resources.ResourceService}.
 */
public interface ILinkGenerator {

    /**
     * Create {@link ResourceLink} instance. Method create resource and let's
     * generate resource-link.
     * 
     * @param dtoObject
     *            Source DTO object for link generation
     * @param linkDescription
     *            Description of resource and link which must be generated for
     *            provided dto-object
     * @param resourceContext
     *            Current resource context
     * @return {@link ResourceLink} instance
     */
    ResourceLink generateLink(Object dtoObject, ResourceLinkDescription linkDescription,
            ResourceContext resourceContext);

    /**
     * Create {@link ResourceLink} instance. Method create resource and let's
     * generate resource-link.
     * 
     * @param dtoObject
     *            Source DTO object for link generation
     * @param linkDescription
     *            Description of resource and link which must be generated for
     *            provided dto-object
     * @param resourceContext
     *            Current resource context
     * @param extraParameters
     *            map with extra-parameters which can be used in most of the
     *            url-templates (userId, locale, timeZone, etc).<br/>
     *            NOTE map can contains doubles, if in result url path some
     *            parameter presents it must be replaced with the value from
     *            source dto not from the map. The idea of map to allow pass
     *            additional parameters needed to generate url for link
     *            (sorting, locale, timezone, etc).
     * 
     * @return {@link ResourceLink} instance
     */
    ResourceLink generateLink(Object dtoObject, ResourceLinkDescription linkDescription,
            ResourceContext resourceContext, Map<String, String> extraParameters);
}
