/*
 * Base JAXB data object for one segment pillar, holding an id, a title, a code, resource links and
 * untyped tags and cell values, and extended by the concrete pillar types. Two static helpers
 * split a link list by the rel suffix "-direct_link": one returns the first link whose rel ends
 * with it, the other returns the first link whose rel does not.
 */
package com.dradenor.suite.modules.restws.segments.dto;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.link.IResourceLinkAware;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.collections.CollectionUtils;

@XmlType(name = "segment-pillar", namespace = "http://suite.example/suite/restws")
@XmlTransient
public abstract class SegmentPillar extends AbstractRestObject implements IResourceLinkAware {

    private static Logger log = Log.getLogger(SegmentPillar.class);

    /**
     * Shared by getDirectLink and getResourceLink, which together divide any link list into direct
     * links and all other links.
     */
    private static final String DIRECT_LINK_POSTFIX = "-direct_link";

    public static final String TITLE_FIELD = "title";

    @XmlElement(name="id")
    private String id;

    /**
     * The field is title in Java, but the XML element is "name".
     */
    @XmlElement(name="name")
    private String title;

    @XmlElements(value = {
            @XmlElement(name = "link")
    })
    private List<ResourceLink> links;

    private List<Object> infoTags;

    /**
     * The field is slmCode in Java, but the XML element is "code".
     */
    @XmlElement(name="code")
    private String slmCode;

    private Map<String, String> basePillarCells;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setLinks(List<ResourceLink> resourceLinks) {
        links = resourceLinks;
    }

    public List<Object> getInfoTags() {
        return infoTags;
    }

    public void setInfoTags(List<Object> infoTags) {
        this.infoTags = infoTags;
    }

    @Override
    public List<ResourceLink> getLinks() {
        return links;
    }

    public Map<String, String> getBasePillarCells() {
        return basePillarCells;
    }

    public void setBasePillarCells(Map<String, String> basePillarCells) {
        this.basePillarCells = basePillarCells;
    }

    public void setSlmCode(String slmCode) {
        this.slmCode = slmCode;
    }

    public String getSlmCode() {
        return slmCode;
    }

    /**
     * Walks the list in order and returns the first link whose rel ends with the suffix. For
     * example, rels ["segment", "segment-direct_link"] yield the second link. A null or empty
     * list, or one with no match, logs at debug level and returns null.
     */
    public static ResourceLink getDirectLink(List<ResourceLink> links) {
        if (CollectionUtils.isNotEmpty(links)) {
            for (ResourceLink link : links) {
                if (link.getRel().endsWith(DIRECT_LINK_POSTFIX)) {
                    return link;
                }
            }
        }
        log.debug("Segment has no direct link. Supported links are " + links);
        return null;
    }

    /**
     * The complement of getDirectLink: it returns the first link whose rel does not end with the
     * suffix, so ["segment", "segment-direct_link"] yields the first link. If every link is
     * direct, or the list is null or empty, it returns null.
     */
    public static ResourceLink getResourceLink(List<ResourceLink> links) {
        if (CollectionUtils.isNotEmpty(links)) {
            for (ResourceLink link : links) {
                if (!link.getRel().endsWith(DIRECT_LINK_POSTFIX)) {
                    return link;
                }
            }
        }
        log.debug("Segment has no resource link. Supported links are " + links);
        return null;
    }

    /**
     * Returns the same id field as getId.
     */
    public String getResourceId() {
        return id;
    }
}
