/*
 * Segment reference with title, owning module, a main pillar and further pillars, written as XML
 * elements on top of the inherited entity fields.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Segment key attributes: title, module and the pillars it is built on.
 */
@XmlType(name = "segment-key-attr", namespace = "http://dradenor.com/suite/restws")
public class SegmentKeyAttr extends EntityRestObject {
    @XmlElement(name = "title")
    private String title;

    @XmlElement
    private String module;

    @XmlElement
    private String pillar;

    /**
     * Each extra pillar is a pillar element inside an additionalPillars wrapper; without nillable,
     * a null list omits the wrapper while an empty list writes it empty.
     */
    @XmlElementWrapper(name = "additionalPillars")
    @XmlElement(name = "pillar")
    private List<String> additionalPillars;

    /**
     * Title is the only value with a getter.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setPillar(String pillar) {
        this.pillar = pillar;
    }

    public void setAdditionalPillars(List<String> additionalPillars) {
        this.additionalPillars = additionalPillars;
    }
}
