/*
 * JAXB root element hardfact-type that adds a free-text description and a nested ScopeDefinition
 * to the fields inherited from HardFactTypeSearch. Both are plain properties with no checks, so
 * either may be null.
 */
package com.dradenor.suite.modules.restws.hardfact.dto;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "hardfact-type")
@XmlType(name = "hardfact-type", namespace = "http://dradenor.com/suite/restws")
public class HardFactType extends HardFactTypeSearch {

    @XmlElement(name = "description")
    private String description;

    /**
     * Nested element whose own content is laid out by the bindings of ScopeDefinition.
     */
    @XmlElement(name = "scopeDefinition")
    private ScopeDefinition scopeDefinition;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ScopeDefinition getScopeDefinition() {
        return scopeDefinition;
    }

    public void setScopeDefinition(ScopeDefinition scopeDefinition) {
        this.scopeDefinition = scopeDefinition;
    }
}
