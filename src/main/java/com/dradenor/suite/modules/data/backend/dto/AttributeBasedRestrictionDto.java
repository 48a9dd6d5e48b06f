/*
 * Carries the attribute-based variant of a restriction: an attribute name, a comparison value as
 * text and a Condition operator from the datasource filter package.
 */
package com.dradenor.suite.modules.data.backend.dto;

import com.dradenor.suite.datasource.filter.Condition;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "attributeBasedRestriction")
public class AttributeBasedRestrictionDto extends RestrictionDto {

    private String attribute;
    /**
     * Stored as a string whatever the attribute's type; nothing here converts it or checks it
     * against the operator.
     */
    private String value;
    private Condition operator;

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Condition getOperator() {
        return operator;
    }

    public void setOperator(Condition operator) {
        this.operator = operator;
    }
}
