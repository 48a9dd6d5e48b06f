/*
 * Builds the list of hypermedia links for one DTO under one resource id. At startup, init() loads
 * every DtoLinksList bean into maps keyed by resource id and DTO class, and collects the link
 * filter beans. For each call, resolveLinks() runs a fixed sequence: it looks up a copy of the
 * matching link-id list, lets the first registered preprocessor rewrite it, appends pagination
 * ids, and passes the list through every filter. It then turns each remaining id into a
 * ResourceLink. The lookup maps and filter list are fields of the base class and are shared by all
 * calls after init().
 */
package com.dradenor.suite.modules.restws.core.link;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.RestConstants;
import com.dradenor.suite.modules.restws.core.dto.IPaginationListAware;
import com.dradenor.suite.modules.restws.core.link.description.ResourceLinkDescription;
import com.dradenor.suite.modules.restws.core.link.filter.ILinkListFilter;
import com.dradenor.suite.modules.restws.core.link.generator.ILinkGenerator;
import com.dradenor.suite.modules.restws.core.resources.ResourceContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import javax.annotation.PostConstruct;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.springframework.stereotype.Component;

@Component
public class StandartResourceLinkResolver extends BaseResourceLinkResolver
{
    private static Logger log = Log.getLogger(StandartResourceLinkResolver.class);

    public StandartResourceLinkResolver()
    {
    }

    /**
     * @see com.dradenor.suite.modules.restws.core.link.BaseResourceLinkResolver#resolveLinks(java.lang.String,
     *      com.dradenor.suite.modules.restws.core.link.IResourceLinkAware,
     *      com.dradenor.suite.modules.restws.core.resources.ResourceContext)
     */
    @Override
    public List<ResourceLink> resolveLinks(String resourceId,
                                           IResourceLinkAware resourceDto,
                                           ResourceContext resourceContext)
    {
        // The result is never null; when no link-id list applies, the caller gets an empty list.
        List<ResourceLink> resourceLinks = new ArrayList<ResourceLink>();

        // The list comes from clone(), so preprocessors and filters change that result rather than
        // the object held in the lookup maps.
        DtoLinksList supportedLinks = findSupportedDtoLinks(resourceId, resourceDto.getClass());
        // Skipped when the DTO has no DtoLinksList for this resource.
        if (supportedLinks != null)
            runLinkListPreProcessors(supportedLinks, resourceId, resourceDto, resourceContext);

        // Pagination ids are added after the preprocessor and before the filters, so filters can
        // still remove "_prevPage" or "_nextPage". A paginated DTO gets a list even if no
        // DtoLinksList was configured for it.
        if (IPaginationListAware.class.isAssignableFrom(resourceDto.getClass()))
            supportedLinks =  addingPaginationLinks(supportedLinks, (IPaginationListAware)resourceDto);

        if (supportedLinks != null)
        {
            // Filtering replaces the supported ids in place; the loop below reads the filtered
            // list.
            filterLinks(supportedLinks, resourceId, resourceDto, resourceContext);
            if (CollectionUtils.isNotEmpty(supportedLinks.getSupportedLinks()))
            {
                for (String linkId : supportedLinks.getSupportedLinks())
                {
                    // A null from createResourceLink drops that id quietly, so one id that cannot
                    // be built does not stop the others.
                    ResourceLink resourceLink = createResourceLink(linkId, resourceId, resourceDto, resourceContext, null);
                    if (resourceLink != null)
                        resourceLinks.add(resourceLink);
                }
                return resourceLinks;
            }
        }

        return resourceLinks;
    }

    @Override
    protected ResourceLink generateLinkByGenerator(IResourceLinkAware resourceDto,
                                                   ResourceContext resourceContext,
                                                   ResourceLinkDescription resourceLinkDescription,
                                                   Map<String, String> extraParameters)
    {
        // The generator is chosen by the description and receives no extra parameters, so the link
        // depends only on the DTO, the description and the context.
        ILinkGenerator linkGenerator = linkGeneratorRegistry.getLinkGenerator(resourceLinkDescription);
        return linkGenerator.generateLink(resourceDto, resourceLinkDescription, resourceContext);
    }

    /**
     * Filters run in the iteration order of the bean map. Each filter gets the previous filter's
     * output. The list is written back only when at least one filter exists.
     */
    private void filterLinks(DtoLinksList supportedLinks,
                             String resourceId,
                             IResourceLinkAware resourceDto,
                             ResourceContext resourceContext)
    {
        List<String> links = supportedLinks.getSupportedLinks();
        if (CollectionUtils.isNotEmpty(linkFilters))
        {
            for (ILinkListFilter linkFilter : linkFilters)
            {
                // Once a filter leaves nothing, the remaining filters are skipped, because there
                // is nothing left for them to act on.
                if (CollectionUtils.isEmpty(links))
                    break;

                links = linkFilter.applyFilter(links, resourceDto, resourceContext);
            }
            supportedLinks.setSupportedLinks(links);
        }
    }

    /**
     * Reuses the given list or creates one when the DTO has no configured links. The ids added
     * here must exist as link descriptions for createResourceLink to resolve them.
     */
    private DtoLinksList addingPaginationLinks(DtoLinksList dtoLinksList, IPaginationListAware entityList)
    {
        DtoLinksList linksList = (dtoLinksList == null) ? new DtoLinksList() : dtoLinksList;

        if (isNotFirstPage(entityList.getCurrentPage()))
            linksList.getSupportedLinks().add("_prevPage");

        if (entityList.hasNextPage())
            linksList.getSupportedLinks().add("_nextPage");

        return linksList;
    }


    /**
     * Page numbers start at 1, so both 1 and any value of 0 or below count as the first page. For
     * example, 1 and -3 give false, while 2 gives true and adds "_prevPage".
     */
    private boolean isNotFirstPage(int currentPage)
    {
        if (currentPage == 1 || currentPage <=0)
        {
            return false;
        }
        return true;
    }

    /**
     * A list registered for this exact resource id takes priority over one registered with no
     * resource id. For example, if the map for "orders" has no entry for the DTO class, the
     * default map is tried next. Keys are exact runtime classes, so a subclass of a registered DTO
     * class does not match.
     */
    private DtoLinksList findSupportedDtoLinks(final String resourceId,
                                               final Class<? extends IResourceLinkAware> resourceDtoClass)
    {
        DtoLinksList result = null;
        Map<Class<? extends IResourceLinkAware>, DtoLinksList> classDtoLinksListMap = dtoLinksListMap.get(resourceId);
    	if (MapUtils.isNotEmpty(classDtoLinksListMap))
    	{
    		if (classDtoLinksListMap.get(resourceDtoClass) != null)
    		{
    			result = (DtoLinksList)classDtoLinksListMap.get(resourceDtoClass).clone();
            }
    	}

        if (result == null && defaultDtoLinksListMap != null)
        {
            if (defaultDtoLinksListMap.get(resourceDtoClass) != null)
                result = (DtoLinksList)defaultDtoLinksListMap.get(resourceDtoClass).clone();
        }
        return result;
    }

    private void runLinkListPreProcessors(DtoLinksList supportedLinks,
                                          String resourceId,
                                          IResourceLinkAware resourceDto,
                                          ResourceContext resourceContext)
    {
        // Only the first preprocessor returned by the registry is applied. Any others in the list
        // are ignored.
        List<AbstractLinkListPreprocessor> linkPreprocessors = resourceLinkDescriptionRegistry.findLinkPreprocessor(resourceId, resourceDto, resourceContext);
        if (CollectionUtils.isNotEmpty(linkPreprocessors))
        {
            AbstractLinkListPreprocessor linkListPreprocessor = linkPreprocessors.get(0);
            List<String> newLinksList = linkListPreprocessor.processLinkList(resourceDto, resourceId, resourceContext, supportedLinks.getSupportedLinks());
            supportedLinks.setSupportedLinks(newLinksList);
        }
    }


    /**
     * initLinks must run before printConfigurationWarnings, which reads the maps it fills.
     */
    @PostConstruct
    private void init()
    {
        initLinks();
        initLinkFilters();
        printConfigurationWarnings();
    }

    private void initLinks()
    {
        // Fresh maps are created on every init. Beans with a null resource id go to the default
        // map; all others are grouped per resource id.
        dtoLinksListMap = new HashMap<String, Map<Class<? extends IResourceLinkAware>, DtoLinksList>>();
        defaultDtoLinksListMap = new HashMap<Class<? extends IResourceLinkAware>, DtoLinksList>();

        Map<String, DtoLinksList> dtoLinksLists = applicationContext.getBeansOfType(DtoLinksList.class);
        if (MapUtils.isNotEmpty(dtoLinksLists))
        {
            for (DtoLinksList dtoLinksList : dtoLinksLists.values())
            {
                String resourceId = dtoLinksList.getResourceId();
                Class<IResourceLinkAware> dtoClass = dtoLinksList.getDtoClass();
                if (resourceId == null)
                {
                    defaultDtoLinksListMap.put(dtoClass, dtoLinksList);
                }
                else
                {
                    Map<Class<? extends IResourceLinkAware>, DtoLinksList> tmpMap = dtoLinksListMap.get(resourceId);
                    if (tmpMap == null) {
                        tmpMap = new HashMap<Class<? extends IResourceLinkAware>, DtoLinksList>();
                        dtoLinksListMap.put(resourceId, tmpMap);
                    }
                    // If two beans share the same resource id and DTO class, the one iterated
                    // later replaces the earlier one.
                    tmpMap.put(dtoClass, dtoLinksList);
                }
            }
        }
    }

    private void initLinkFilters()
    {
        linkFilters = new ArrayList<ILinkListFilter>();
        Map<String, ILinkListFilter> linkFiltersMap = applicationContext.getBeansOfType(ILinkListFilter.class);
        if (MapUtils.isNotEmpty(linkFiltersMap))
        {
            for (ILinkListFilter linkFilter : linkFiltersMap.values())
            {
                linkFilters.add(linkFilter);
            }
        }
    }

  /**
   * Runs only at debug level. It gathers every link id used in any DtoLinksList and compares that
   * set with the ids known to the description registry in both directions. It also lists
   * registered ids that fail RestConstants.LINKID_PATTERN.
   */
  private void printConfigurationWarnings()
  {
      if (log.isDebugEnabled())
      {
          final Set<String> linkIdsExistedInDto = new HashSet<String>();
          Closure collectLinkIds = new Closure()
          {
            public void execute(Object input) {
              DtoLinksList linksList = (DtoLinksList)input;
              List<String> supportedLinks = linksList.getSupportedLinks();
              if (CollectionUtils.isNotEmpty(supportedLinks)) {
                linkIdsExistedInDto.addAll(supportedLinks);
              }
            } };
          Collection<DtoLinksList> defaultDtoLinksList = defaultDtoLinksListMap.values();
          CollectionUtils.forAllDo(defaultDtoLinksList, collectLinkIds);

          Collection<Map<Class<? extends IResourceLinkAware>, DtoLinksList>> tmpCollection = dtoLinksListMap.values();
          for (Map<Class<? extends IResourceLinkAware>, DtoLinksList> specialCasesDtoLinksMap : tmpCollection)
          {
            Collection<DtoLinksList> specialCasesDtoLinksList = specialCasesDtoLinksMap.values();
            CollectionUtils.forAllDo(specialCasesDtoLinksList, collectLinkIds);
          }
          Map<String, Collection<ResourceLinkDescription>> allLinkDescriptions = this.resourceLinkDescriptionRegistry.getAllLinkDescriptions();

          if (MapUtils.isNotEmpty(allLinkDescriptions))
          {
            Set<String> linkIdsRegisterdInSpringXml = allLinkDescriptions.keySet();
            log.debug("Link ids that defined in spring XML but not used in DtoLinksList. Such ids can be redundant or used directly in java code" +
                    CollectionUtils.subtract(linkIdsRegisterdInSpringXml, linkIdsExistedInDto));
            log.debug("Link ids that are NOT defined in spring XML but used in DtoLinksList. " +
                    CollectionUtils.subtract(linkIdsExistedInDto, linkIdsRegisterdInSpringXml));


            Set<String> linkIdsWithWrongNames = new HashSet<String>();
            for (String linkId : linkIdsRegisterdInSpringXml)
            {
              Matcher matcher = RestConstants.LINKID_PATTERN.matcher(linkId);
              if (!matcher.matches())
                linkIdsWithWrongNames.add(linkId);
            }
            // The pattern text in this message is a literal and is not read from LINKID_PATTERN.
            log.debug(String.format("Link ids that defined in spring XML and have wrong names (pattern=%s): %s",
                    "[a-zA-Z0-9_-]+", linkIdsWithWrongNames));
          }
      }
  }
}
