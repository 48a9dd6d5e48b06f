package com.dradenor.suite.modules.restws.core.link.filter;

import com.dradenor.suite.modules.restws.core.link.IResourceLinkAware;
import com.dradenor.suite.modules.restws.core.resources.ResourceContext;
import com.dradenor.suite.modules.restws.core.util.ResourceUtil;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Default implementation of the link filter which remove prevItem and nextItem
 * links in case when such items are not exists.<br>
 * <br>
 * Check if prevItem/nextItem link <b>presents</b> in the list of links. If prevItem/nextItem link present then link must<br> 
 * be placed for current resourceDto and object representing prevItem/nextItem exists inside database. Otherwise
 * such link must be removed from link list.
 */
public class PrevNextItemLinkFilter extends BaseLinkListFilter {

    /**
     * Property name read from the DTO to locate its neighbours; paired with DO_ID_FIELDNAME on the
     * entity side.
     */
    public static final String DTO_ID_FIELDNAME = "resourceId";

    public static final String DO_ID_FIELDNAME = "id";

    @Autowired
    private ResourceUtil resourceUtil;

    @Override
    public List<String> applyFilter(List<String> links, final IResourceLinkAware resourceDto,
            final ResourceContext resourceContext) {
        // Null or empty lists are returned untouched; otherwise the list is filtered in place, so
        // callers must pass a modifiable list and see the change in their own reference.
        if (CollectionUtils.isNotEmpty(links)) {
            CollectionUtils.filter(links, new Predicate() {

                @Override
                public boolean evaluate(Object object) {
                    String link = (String) object;
                    boolean prevLink = isPrevLink(link), nextLink = isNextLink(link);
                    // Every link other than _prevItem and _nextItem is always kept.
                    if (!prevLink && !nextLink) {
                        return true;
                    }
                    // Item navigation links survive only on the root DTO of the request; on nested
                    // DTOs they are dropped without any database lookup.
                    if (isPlacedOnRoot(resourceDto, resourceContext) == false) {
                        return false;
                    }
                    // The existence check runs once per matching link, so a list holding _prevItem
                    // twice queries twice.
                    return prevLink ? isPrevItemExist(resourceDto, resourceContext) : isNextItemExist(resourceDto,
                            resourceContext);
                }
            });
        }
        return links;
    }

    private boolean isPrevLink(String link) {
        return "_prevItem".equals(link);
    }

    private boolean isNextLink(String link) {
        return "_nextItem".equals(link);
    }

    private boolean isPlacedOnRoot(IResourceLinkAware resourceDto, ResourceContext resourceContext) {
        // Identity comparison, not equals: an equal but distinct copy of the root DTO counts as
        // not placed on root.
        if (resourceDto == resourceContext.getRootDto()) {
            return true;
        }
        return false;
    }

    private boolean isPrevItemExist(IResourceLinkAware resourceDto, ResourceContext resourceContext) {
        return resourceUtil.isPrevItemExist(resourceDto, DTO_ID_FIELDNAME, resourceContext.getEntityClass(),
                DO_ID_FIELDNAME, resourceContext.getFindItemExtraCriterion());
    }

    private boolean isNextItemExist(IResourceLinkAware resourceDto, ResourceContext resourceContext) {
        return resourceUtil.isNextItemExist(resourceDto, DTO_ID_FIELDNAME, resourceContext.getEntityClass(),
                DO_ID_FIELDNAME, resourceContext.getFindItemExtraCriterion());
    }
}
