package com.dradenor.suite.modules.restws.core.link;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.link.description.ResourceLinkDescription;
import com.dradenor.suite.modules.restws.core.link.filter.ILinkListFilter;
import com.dradenor.suite.modules.restws.core.resources.ResourceContext;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/***************************************************************************************************************************
 * <p/>
 * Base class for resource link resolvers
 * ************************************************************************************************************************/

public abstract class BaseResourceLinkResolver implements IResourceLinkResolver, ApplicationContextAware {

    /**
     * This logger is never used in this class.
     */
    private static Logger log = Log.getLogger(BaseResourceLinkResolver.class);

    @Autowired
    ResourceLinkDescriptionRegistry resourceLinkDescriptionRegistry;

    @Autowired
    LinkGeneratorRegistry linkGeneratorRegistry;

    ApplicationContext applicationContext;
    /**
     * These fields are declared but not read or written here; subclasses in the same package may
     * use them.
     */
    Map<String, Map<Class<? extends IResourceLinkAware>, DtoLinksList>> dtoLinksListMap = null;
    Map<Class<? extends IResourceLinkAware>, DtoLinksList> defaultDtoLinksListMap = null;
    List<ILinkListFilter> linkFilters = null;

    @Override
    public List<Class<IResourceLinkAware>> getSupportedDtoClasses() {
        // By default the resolver declares no DTO classes. Subclasses that support specific
        // classes override this.
        return Collections.<Class<IResourceLinkAware>>emptyList();
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /***************************************************************************************************************************
     * Creates resource link by link identifier. Checks that resource link description exists for appropriate link and
     * resource and that the link fits its link condition, then generates resource link via appropriate link generator
     *
     * @param linkId       Current resource link
     * @param resourceId   Resource DTO identifier
     * @param resourceDto  resource DTO obtained after resource resolution in result of request to the API
     * @param resourceContext  Resource DTO resolution context
     * @param extraParameters In case of repeated link and list clients should provide sub link name, which is enclosed in resource
     *     object node and sub object index in case of link of list object
     * @return Created resource link or null if resource link should not be created
     */
    protected ResourceLink createResourceLink(String linkId, String resourceId, IResourceLinkAware resourceDto, ResourceContext resourceContext, Map<String, String> extraParameters) {
        // The DTO class is passed as null when there is no DTO, so the registry can look up by
        // link and resource ID alone.
        ResourceLinkDescription resourceLinkDescription = resourceLinkDescriptionRegistry.getResourceLinkDescription(linkId, resourceId, resourceDto != null ? resourceDto.getClass() : null);
        // A link is produced only when a description exists and its condition, if any, passes.
        // Otherwise the result is null, not an exception.
        if (resourceLinkDescription != null && isLinkFitToCondition(resourceDto, resourceLinkDescription, resourceContext)) {
            return generateLinkByGenerator(resourceDto, resourceContext, resourceLinkDescription, extraParameters);
        }
        return null;
    }

    /***************************************************************************************************************************
     * Generates link for resource request by appropriate link generator
     *
     * @param resourceDto              resource DTO obtained after resource resolution in result of request to the API
     * @param resourceContext               resource DTO resolution context
     * @param resourceLinkDescription describes how exactly we should generate current link
     * @param extraParameters              In case of repeated link and list clients should provide sub link name, which is enclosed
     *                                 in resource object node and sub object index in case of link of list object
     * @return Generated resource link
     */
    protected abstract ResourceLink generateLinkByGenerator(IResourceLinkAware resourceDto, ResourceContext resourceContext, ResourceLinkDescription resourceLinkDescription, Map<String, String> extraParameters);

    /***************************************************************************************************************************
     * Checks if link fit to link condition from link generator description if link condition exists
     *
     * @param resourceDto              resource DTO obtained after resource resolution in result of request to the API
     * @param resourceLinkDescription Describes how exactly we should generate current link
     * @param resourceContext               Resource DTO resolution context
     * @return True if link fit to link condition from link generator description
     */
    private boolean isLinkFitToCondition(IResourceLinkAware resourceDto, ResourceLinkDescription resourceLinkDescription, ResourceContext resourceContext) {
        // getLinkCondition() is called twice, so it is assumed to return the same object both
        // times.
        if (resourceLinkDescription.getLinkCondition() != null) {
            return resourceLinkDescription.getLinkCondition().checkCondition(resourceDto, resourceContext);
        } else {
            // A description without a condition always matches.
            return true;
        }
    }
}
