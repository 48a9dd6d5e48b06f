package com.dradenor.suite.modules.restws.core.link;

import com.dradenor.suite.modules.restws.core.resources.ResourceContext;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

/***************************************************************************************************************************
 * Abstract link list preprocessor class. Base class for all preprocessors which are applicable only for certain DTO class and or resource DTO ID.
 * Defines 2 basic condition for applying link list preprocessor: appropriate DTO class and appropriate resource DTO ID (has higher priority).
 **************************************************************************************************************************/
public abstract class AbstractLinkListPreprocessor {
    /**
     * Null means the preprocessor accepts any DTO class. A non-null value must equal the DTO's
     * runtime class exactly, so subclasses do not match.
     */
    private Class<IResourceLinkAware> dtoClass;

    /**
     * Null means any resource ID is accepted. When set, it must equal the requested resource ID.
     */
    private String resourceId;

    /***************************************************************************************************************************
     * Returns {@code true} if current preprocessor is applicable. The method defines 2 basic condition for applying link
     * list preprocessor: appropriate DTO class and appropriate resource DTO ID (has higher priority).
     *
     * @param resourceDto    Resource DTO for which we should resolve links
     * @param resourceId     Resource DTO identifier
     * @param resourceContext Resource DTO resolution context
     * @return TRUE if current preprocessor is applicable
     */
    public boolean isApplicable(IResourceLinkAware resourceDto, String resourceId, ResourceContext resourceContext) {
        // Both set conditions must hold; an unset condition is skipped. If the DTO class is set
        // and resourceDto is null, this throws a NullPointerException. getClass() never returns
        // null, so that check has no effect.
        if ((this.resourceId != null && !this.resourceId.equals(resourceId)) || (dtoClass != null && (resourceDto.getClass() == null || !dtoClass.equals(resourceDto.getClass())))) {
            return false;
        }
        return true;
    }

    /***************************************************************************************************************************
     * Preprocesses original link list by certain business logic which is specific for every concrete preprocessor
     *
     * @param resourceDto     Resource DTO for which we should resolve links
     * @param resourceId      Resource DTO identifier
     * @param resourceContext  Resource DTO resolution context
     * @param originalLinkList List of link types we should preprocess
     * @return Preprocessed list of link types for resolution
     */
    public abstract List<String> processLinkList(IResourceLinkAware resourceDto, String resourceId, ResourceContext resourceContext, List<String> originalLinkList);

    public Class<IResourceLinkAware> getDtoClass() {
        return dtoClass;
    }

    /**
     * Spring requires this property to be injected, even though isApplicable also handles null.
     */
    @Required
    public void setDtoClass(Class<IResourceLinkAware> dtoClass) {
        this.dtoClass = dtoClass;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
