/*
 * Holds, for each of five scope dimensions, the multiplicity as a plain string element; the values
 * are not checked or restricted here.
 */
package com.dradenor.suite.modules.restws.hardfact.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Multiplicities of a hard fact type scope.
 */
@XmlType(name = "hardfact-scope-definition", namespace = "http://dradenor.com/suite/restws")
public class ScopeDefinition extends AbstractRestObject {
    @XmlElement
    private String supplier;

    @XmlElement
    private String organization;

    @XmlElement
    private String region;

    @XmlElement
    private String category;

    @XmlElement
    private String contract;
}
