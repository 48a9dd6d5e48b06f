/*
 * REST transfer object that adds one title field to EntityRestObject. Because the field is
 * nillable, a null title is written as an explicit nil element instead of being left out of the
 * XML.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Base of the short scorecard form, carrying only a title.
 */
@XmlType(name = "sti-scorecard-simple-key-attr", namespace = StiRestConstants.REST_NAMESPACE_STI)
public class StiScorecardSimpleKeyAttr extends EntityRestObject {

    @XmlElement(nillable = true)
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
