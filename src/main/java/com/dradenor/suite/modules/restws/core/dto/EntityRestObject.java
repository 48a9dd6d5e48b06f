package com.dradenor.suite.modules.restws.core.dto;

import com.dradenor.suite.modules.restws.core.link.IResourceLinkAware;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Base of single REST entities that carry an id and their own links.
 */
@SuppressWarnings("nls")
@XmlType(name = "entity-rest-object", namespace = "http://vendor.example/suite/restws")
public abstract class EntityRestObject
    extends AbstractRestObject
    implements IResourceLinkAware
{
    /**
     * id of the item
     */
    @XmlElement
    private String resourceId;

    /**
     * links of resource
     */
    @XmlElements(@XmlElement(name = "link"))
    private List<ResourceLink> links = new LinkedList<ResourceLink>();

    /**
     * get Resource Id
     * 
     * @return {@link String}
     */
    public String getResourceId()
    {
        // Written as an element named after the field, since no name is given.
        return this.resourceId;
    }

    /**
     * set Resource Id
     * 
     * @param resourceId - {@link String}
     */
    public void setResourceId( String resourceId )
    {
        this.resourceId = resourceId;
    }

    /**
     * get Links
     * 
     * @return {@link List}<{@link ResourceLink}>
     */
    @Override
    public List<ResourceLink> getLinks()
    {
        // Empty by default, never null unless setLinks was given null.
        return this.links;
    }

    /**
     * set Links
     * 
     * @param links - {@link List}<{@link ResourceLink}>
     */
    @Override
    public void setLinks( List<ResourceLink> links )
    {
        // Keeps the caller's list itself; no copy is made.
        this.links = links;
    }

}
