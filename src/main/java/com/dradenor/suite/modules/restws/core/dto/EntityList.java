package com.dradenor.suite.modules.restws.core.dto;

import com.dradenor.suite.modules.restws.core.link.IResourceLinkAware;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * @param <RO> - {@link AbstractRestObject}
 */
@SuppressWarnings("nls")
@XmlType(name = "entity-list", namespace = "http://vendor.example/suite/restws")
public abstract class EntityList<RO extends AbstractRestObject>
    extends AbstractRestObject
    implements IResourceLinkAware, IPaginationListAware
{
    /**
     * current page
     */
    @XmlAttribute(name = "current-page")
    private Integer currentPage;

    /**
     * has next page
     */
    private boolean hasNextPage;

    /**
     * current page size
     */
    @XmlAttribute(name = "page-size")
    private Integer pageSize;

    /**
     * links of resource
     */
    @XmlElements(@XmlElement(name = "link"))
    private List<ResourceLink> links = new LinkedList<ResourceLink>();

    /**
     * get Current Page
     * 
     * @return {@link Integer}
     */
    @Override
    public Integer getCurrentPage()
    {
        // Null unless set, in which case the current-page attribute is left out of the XML.
        return this.currentPage;
    }

    /**
     * set Current Page
     * 
     * @param currentPage - {@link Integer}
     */
    @Override
    public void setCurrentPage( Integer currentPage )
    {
        this.currentPage = currentPage;
    }

    /**
     * has Next Page
     * 
     * @return boolean
     */
    @Override
    public boolean hasNextPage()
    {
        // Has no XML annotation and the base class maps no unannotated members, so this flag is
        // never marshalled; it is read in code only.
        return this.hasNextPage;
    }

    /**
     * set Has Next Page
     * 
     * @param hasNextPage - boolean
     */
    @Override
    public void setHasNextPage( boolean hasNextPage )
    {
        this.hasNextPage = hasNextPage;
    }

    /**
     * get Page Size
     * 
     * @return {@link Integer}
     */
    @Override
    public Integer getPageSize()
    {
        return this.pageSize;
    }

    /**
     * set Page Size
     * 
     * @param pageSize - {@link Integer}
     */
    @Override
    public void setPageSize( Integer pageSize )
    {
        // Stored as given; zero or negative sizes are not checked here.
        this.pageSize = pageSize;
    }

    /**
     * get Links
     * 
     * @return {@link List}<{@link ResourceLink}>
     */
    @Override
    public List<ResourceLink> getLinks()
    {
        // Starts as an empty list, so callers may add links without a null check, unless setLinks
        // put null in.
        return this.links;
    }

    /**
     * set Links
     * 
     * @param resourceLinks - {@link List}<{@link ResourceLink}>
     */
    @Override
    public void setLinks( List<ResourceLink> resourceLinks )
    {
        // Keeps the caller's list itself, so later changes to that list show up here; null is
        // accepted.
        this.links = resourceLinks;
    }

    /**
     * get Entities
     * 
     * @return {@link List}<RO>
     */
    public abstract List<RO> getEntities();

    /**
     * set Entities
     * 
     * @param entities - {@link List}<RO>
     */
    public abstract void setEntities( List<RO> entities );

}
