/*
 * Abstract JAXB data object for one segment table row. It holds a main pillar, optional additional
 * pillars, links, a resource id, a code and column cells, and concrete row classes extend it.
 */
package com.dradenor.suite.modules.restws.segments.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.link.IResourceLinkAware;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "segment-table-row", namespace = "http://suite.example/suite/segments")
@XmlTransient
public abstract class SegmentTableRow extends AbstractRestObject implements IResourceLinkAware {

    /**
     * JAXB picks the element name from the runtime class of the pillar: a SupplierPillar is
     * written as "supplier", a RegionPillar as "region", and so on.
     */
    @XmlElements(value = {
            @XmlElement(name = "supplier", type = SupplierPillar.class),
            @XmlElement(name = "organization", type = OrganizationPillar.class),
            @XmlElement(name = "category", type = CategoryPillar.class),
            @XmlElement(name = "region", type = RegionPillar.class)
    })
    private SegmentPillar segmentPillar;

    /**
     * These pillars are written inside a "pillars" wrapper, each named by its class like the main
     * pillar. nillable lets null entries appear as xsi:nil elements.
     */
    @XmlElementWrapper(name = "pillars")
    @XmlElements(value = {
            @XmlElement(name = "supplier", type = SupplierPillar.class, nillable = true),
            @XmlElement(name = "organization", type = OrganizationPillar.class, nillable = true),
            @XmlElement(name = "category", type = CategoryPillar.class, nillable = true),
            @XmlElement(name = "region", type = RegionPillar.class, nillable = true)
    })
    private List<SegmentPillar> additionalPillars;

    @XmlElements(value = {
            @XmlElement(name = "link")
    })
    private List<ResourceLink> links;

    /**
     * Stored on its own, unlike SegmentPillar, where the resource id is the same as id.
     */
    private String resourceId;

    /**
     * Protected so that subclasses can read and fill the cells directly.
     */
    protected List<ColumnCell> columnCells;

    private String code;

    public SegmentPillar getSegmentPillar() {
        return segmentPillar;
    }

    public void setSegmentPillar(SegmentPillar segmentPillar) {
        this.segmentPillar = segmentPillar;
    }


    public List<ColumnCell> getColumnCells() {
        return columnCells;
    }

    /**
     * Takes a raw List and stores it as given, so its elements are not checked against ColumnCell
     * here.
     */
    public void setColumnCells(List columnCells) {
        this.columnCells = columnCells;
    }

    @Override
    public List<ResourceLink> getLinks() {
        return links;
    }

    @Override
    public void setLinks(List<ResourceLink> links) {
        this.links = links;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Gives the same value as getCode, which keeps the slmCode accessor name that SegmentPillar
     * also has.
     */
    public String getSlmCode() {
        return getCode();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<SegmentPillar> getAdditionalPillars() {
        return additionalPillars;
    }

    public void setAdditionalPillars(List<SegmentPillar> additionalPillars) {
        this.additionalPillars = additionalPillars;
    }
}
