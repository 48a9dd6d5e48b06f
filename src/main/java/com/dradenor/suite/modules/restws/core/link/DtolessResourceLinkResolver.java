package com.dradenor.suite.modules.restws.core.link;

import com.dradenor.suite.modules.restws.core.link.description.ResourceLinkDescription;
import com.dradenor.suite.modules.restws.core.link.generator.ILinkGenerator;
import com.dradenor.suite.modules.restws.core.link.generator.StandartLinkGenerator;
import com.dradenor.suite.modules.restws.core.resources.ResourceContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.stereotype.Component;

/**
 * Resolver of links that resolves link not binded to DTO or resource. Resolution of links ot supported in  this resolver
 */
@Component
public class DtolessResourceLinkResolver extends BaseResourceLinkResolver {


    /**
     * Resolve links for DTO less link uses to generate links from direct link descriptions without DTO connection
     * @param resourceId-Identifier of resource to which new resource should be attached
     * @param linkRel- Type of new resource that is connected with current resource
     * @param parameters - Custom link parameters, uses as template parameters in direct link description
     * @return List of resolved links
     */
    public List<ResourceLink> resolveLinks(String resourceId, String linkRel, Map<String, String> parameters) {
        // The result has either one link or none; it is never null.
        List<ResourceLink> resourceLinks = new ArrayList<ResourceLink>();

        // There is no DTO, and an empty context is used, so the lookup depends only on the link
        // ID, the resource ID, and the custom parameters.
        ResourceLink resourceLink = createResourceLink(linkRel, resourceId, null, new ResourceContext(), parameters);
        if (resourceLink != null) {
            resourceLinks.add(resourceLink);
        }

        return resourceLinks;
    }

    /**
     * Generates link for DTO less resource resolver. Only {@link StandartLinkGenerator} is used to generate the link,
     * for other link generators no link is generated
     *
     * @param resourceDto              resource DTO obtained after resource resolution in result of request to the API
     * @param resourceContext               resource DTO resolution context
     * @param resourceLinkDescription describes how exactly we should generate current link
     * @param extraParameters              In case of repeated link and list clients should provide sub link name, which is enclosed
     *                                 in resource object node and sub object index in case of link of list object
     * @return Generated resource link
     */
    @Override
    protected ResourceLink generateLinkByGenerator(IResourceLinkAware resourceDto, ResourceContext resourceContext, ResourceLinkDescription resourceLinkDescription, Map<String, String> extraParameters) {
        ILinkGenerator linkGenerator = linkGeneratorRegistry.getLinkGenerator(resourceLinkDescription);
        // Only a StandartLinkGenerator is accepted here; every other generator type gives null.
        // Direct descriptions get StandartDirectLinkGenerator, so they pass only if that type is a
        // StandartLinkGenerator.
        if (linkGenerator instanceof StandartLinkGenerator) {
            return linkGenerator.generateLink(resourceDto, resourceLinkDescription, resourceContext, extraParameters);
        } else {
            return null;
        }
    }

    @Override
    public List<ResourceLink> resolveLinks(String resourceId, IResourceLinkAware resourceDto, ResourceContext resourceContext) {
        // This resolver supports only the map-parameter overload of resolveLinks. The DTO-based
        // overload always throws.
        throw new NotImplementedException();
    }
}
