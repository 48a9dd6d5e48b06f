/*
 * Wraps business rules for JAXB as a business-rules-resource root whose rules wrapper holds one
 * rule element per entry. getEntities and setEntities expose that same list, by reference, to the
 * EntityList contract, and a null list marshals as a nil wrapper.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "business-rules-resource")
@XmlType(name = "business-rule-list", namespace = "http://dradenor.com/suite/segments")
public class BusinessRuleList extends EntityList<BusinessRule> {

    @XmlElementWrapper(name = "rules", nillable=true)
    @XmlElement(name = "rule")
    private List<BusinessRule> rules;


    @Override
    public List<BusinessRule> getEntities() {
        return rules;
    }

    @Override
    public void setEntities(List<BusinessRule> entities) {
        this.rules = entities;
    }
}
