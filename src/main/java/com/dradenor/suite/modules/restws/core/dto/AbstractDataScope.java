/*
 * Adds a list of region keys to the supplier, category and organization lists inherited from
 * AbstractShortDataScope for JAXB mapping. Subclasses inherit both the XML layout and the plain
 * getter and setter access.
 */
package com.dradenor.suite.modules.restws.core.dto;

import com.dradenor.suite.modules.restws.md.region.dto.BaseKeyAttrRegion;
import com.dradenor.suite.modules.restws.md.region.dto.KeyAttrCountry;
import com.dradenor.suite.modules.restws.md.region.dto.KeyAttrRegion;
import com.dradenor.suite.modules.restws.md.region.dto.KeyAttrState;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Inside the regions wrapper, each entry is named after its runtime class: KeyAttrRegion as
 * region, KeyAttrCountry as country and KeyAttrState as state.
 */
@SuppressWarnings("nls")
@XmlType(name = "abstract-data-scope", namespace = "http://vendor.example/suite/restws")
public abstract class AbstractDataScope
    extends AbstractShortDataScope
{
    /**
     * List of regions
     */
    @XmlElementWrapper(name = "regions", nillable = true)
    @XmlElements(
    { @XmlElement(name = "region", type = KeyAttrRegion.class), @XmlElement(name = "country", type = KeyAttrCountry.class),
     @XmlElement(name = "state", type = KeyAttrState.class) })
    private List<BaseKeyAttrRegion> regions;

    /**
     * get Regions
     * 
     * @return {@link List}<{@link BaseKeyAttrRegion}>
     */
    public List<BaseKeyAttrRegion> getRegions()
    {
        // Returns the stored list itself, so changes the caller makes show up in the marshalled
        // output.
        return this.regions;
    }

    /**
     * set Regions
     * 
     * @param regions - {@link List}<{@link BaseKeyAttrRegion}>
     */
    public void setRegions( List<BaseKeyAttrRegion> regions )
    {
        // Keeps the given reference as is. A null list is written as a nil regions wrapper,
        // because the wrapper is declared nillable.
        this.regions = regions;
    }
}
