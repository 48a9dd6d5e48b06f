/*
 * Search-list entry of a hard fact type, adding only its code and title, each as an XML element,
 * to the inherited entity fields.
 */
package com.dradenor.suite.modules.restws.hardfact.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Hard fact type as listed by the search.
 */
@XmlType(name = "hardfact-type-search", namespace = "http://dradenor.com/suite/restws")
public class HardFactTypeSearch extends EntityRestObject {
    @XmlElement
    private String slmCode;

    @XmlElement
    private String title;
}
