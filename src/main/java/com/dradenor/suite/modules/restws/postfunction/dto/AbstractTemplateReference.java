package com.dradenor.suite.modules.restws.postfunction.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.link.IResourceLinkAware;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * This core DTO holds basic data for all template DTOs and is extended by other
 * concrete template DTOs.
 * 
 */
@XmlType(name = "abstract-template-reference", namespace = "http://dradenor.com/suite/restws")
public abstract class AbstractTemplateReference extends AbstractRestObject
        implements IResourceLinkAware {

    /**
     * Serialized as a required, non-nillable element, so a null code is left out of the XML rather
     * than written with xsi:nil.
     */
    @XmlElement(name = "slmCode", nillable = false)
    private String slmCode;

    @XmlElement(name = "title", nillable = false)
    private String title;

    /**
     * Each entry is written as a repeated "link" element directly under this object, with no
     * wrapping list element.
     */
    @XmlElements(@XmlElement(name = "link"))
    private List<ResourceLink> links = new LinkedList<>();

    /**
     * Kept out of the XML entirely; only used on the server side to build resource links.
     */
    @XmlTransient
    private String resourceId;

    @Override
    public List<ResourceLink> getLinks() {
        return links;
    }

    @Override
    public void setLinks(List<ResourceLink> links) {
        // Replaces the list instance itself; a null here drops the default empty list.
        this.links = links;
    }

    /**
     * @return the slmCode
     */
    public String getSlmCode() {
        return slmCode;
    }

    /**
     * @param slmCode
     *            the slmCode to set
     */
    public void setSlmCode(String slmCode) {
        this.slmCode = slmCode;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the resourceId
     */
    public String getResourceId() {
        return resourceId;
    }

    /**
     * @param resourceId the resourceId to set
     */
    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

   

}
