/*
 * JAXB type for one segment of an area column, marshalled with title, description, icon and form
 * elements. The copy constructor lets a configured segment serve as a template: a processor fills
 * a fresh instance while the configured one keeps its values. placeHolder carries no XmlElement
 * annotation, unlike the other four fields.
 */
package com.dradenor.suite.modules.restws.areas.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;
import com.dradenor.suite.modules.restws.segments.SegmentForm;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Segment of an area column: defined in the area configuration by its resource id, and filled with
 * title, description, icon and form by the segment processors.
 */
@XmlType(name = "area-segment", namespace = "http://dradenor.com/suite/restws")
public class Segment extends EntityRestObject {

    @XmlElement
    private String title;

    @XmlElement
    private String description;

    @XmlElement
    private String icon;

    @XmlElement
    private SegmentForm form;

    /**
     * Set in the area configuration for a segment that only holds a place (title and description, no
     * form); null counts as false.
     */
    private Boolean placeHolder;

    public Segment() {
    }

    /**
     * Copies the definition so that a processor can fill the copy without changing the configured
     * segment; links are not copied.
     */
    public Segment(Segment source) {
        // The resource id goes through the setter because the field belongs to EntityRestObject.
        setResourceId(source.getResourceId());
        this.title = source.title;
        this.description = source.description;
        this.icon = source.icon;
        // The form reference is shared, not copied. Changes made to the form through the copy also
        // reach the configured segment.
        this.form = source.form;
        this.placeHolder = source.placeHolder;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns the wrapper as it is stored, so unboxing the result directly throws
     * NullPointerException when the value was never set.
     */
    public Boolean isPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(Boolean placeHolder) {
        this.placeHolder = placeHolder;
    }

    public SegmentForm getForm() {
        return form;
    }

    public void setForm(SegmentForm form) {
        this.form = form;
    }
}
