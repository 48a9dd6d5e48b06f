package com.dradenor.suite.modules.restws.core.link;

import com.dradenor.suite.modules.restws.core.resources.ResourceContext;

import java.util.ArrayList;
import java.util.List;

/***************************************************************************************************************************
 * Simple link list preprocessor class. Returns predefined link list.
 **************************************************************************************************************************/
public class ChildLinkListPreprocessor extends AbstractLinkListPreprocessor {
    /**
     * This must be set before processLinkList is called, or that method throws a
     * NullPointerException.
     */
    private List<String> supportedLinks;


    /***************************************************************************************************************************
     * Returns {@code true} if current preprocessor is applicable. The method defines 2 basic condition for applying link
     * list preprocessor: resource DTO is not the root DTO of resource resolution context and from AbstractLinkListPreprocessor
     * appropriate DTO class and appropriate resource DTO ID (has higher priority).
     *
     * @param resourceDto    Resource DTO for which we should resolve links
     * @param resourceId     Resource DTO identifier
     * @param resourceContext Resource DTO resolution context
     * @return TRUE if current preprocessor is applicable
     */
    @Override
    public boolean isApplicable(IResourceLinkAware resourceDto, String resourceId, ResourceContext resourceContext) {
        // The parent's class and ID checks run first. Matching then also requires that this DTO is
        // not the context's root DTO. The comparison is by identity, so an equal but separate root
        // copy still counts as a child.
        if (super.isApplicable(resourceDto, resourceId, resourceContext) && resourceDto != resourceContext.getRootDto()) {
            return true;
        }
        return false;
    }

    /***************************************************************************************************************************
     * Returns predefined link list
     *
     * @param resourceDto      Resource DTO for which we should resolve links
     * @param resourceId       Resource DTO identifier
     * @param resourceContext   Resource DTO resolution context
     * @param originalLinkList List of link types we should preprocess
     * @return preprocessed list of link types for resolution
     */
    @Override
    public List<String> processLinkList(IResourceLinkAware resourceDto, String resourceId, ResourceContext resourceContext, List<String> originalLinkList) {
        // The original list is ignored and each call gets a fresh copy, so callers can change the
        // result without touching the configured list.
        return new ArrayList<String>(supportedLinks);
    }

    public void setSupportedLinks(List<String> supportedLinks) {
        this.supportedLinks = supportedLinks;
    }
}
