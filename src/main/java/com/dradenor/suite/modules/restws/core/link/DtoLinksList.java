/*
 * Holds one set of link names supported for a DTO class, a resource identifier, or both, as
 * BaseResourceLinkResolver keeps in maps keyed by resource identifier and by DTO class. Clone
 * gives a copy whose link list can be changed without touching the original.
 */
package com.dradenor.suite.modules.restws.core.link;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;

import java.util.ArrayList;
import java.util.List;

/***************************************************************************************************************************
 * Supported link list on a certain DTO class or certain Rest resource DTO identifier or on both.
 **************************************************************************************************************************/
public class DtoLinksList implements Cloneable {
    private Class<IResourceLinkAware> dtoClass;

    private String resourceId;

    private List<String> supportedLinks;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public Class<IResourceLinkAware> getDtoClass() {
        return dtoClass;
    }

    public void setDtoClass(Class<IResourceLinkAware> dtoClass) {
        this.dtoClass = dtoClass;
    }

    /**
     * Lazily creates an empty list when none is set, so callers never get null. The returned list
     * is this object's own field, so adding to it changes this object.
     */
    public List<String> getSupportedLinks() {
        if (supportedLinks == null) {
            supportedLinks = new ArrayList<String>();
        }
        return supportedLinks;
    }

    /**
     * The given list is stored as is, so later changes by the caller show up here.
     */
    public void setSupportedLinks(List<String> supportedLinks) {
        this.supportedLinks = supportedLinks;
    }

    /***************************************************************************************************************************
     * Creates copy of current information about supported links
     *
     * @return Copy of current object
     * @see Object#clone()
     **************************************************************************************************************************/
    @Override
    protected Object clone() {
        try {
            // super.clone already copies every field by reference, so only the link list needs a
            // new object.
            DtoLinksList copy = (DtoLinksList) super.clone();
            copy.dtoClass = this.dtoClass;
            copy.resourceId = this.resourceId;
            // A null list stays null in the copy. Otherwise the copy gets its own ArrayList with
            // the same names, so editing one object's links leaves the other's unchanged.
            if (this.supportedLinks != null) {
                ArrayList<String> supportedLinksCopy = new ArrayList<String>();
                supportedLinksCopy.addAll(this.supportedLinks);
                copy.supportedLinks = supportedLinksCopy;
            }
            return copy;
        } catch (CloneNotSupportedException ex) {
            // CloneNotSupportedException cannot occur because the class implements Cloneable.
            // Since clone declares no throws clause, it is rethrown wrapped in
            // InfrastructureException.
            throw new InfrastructureException(ex);
        }

    }
}
