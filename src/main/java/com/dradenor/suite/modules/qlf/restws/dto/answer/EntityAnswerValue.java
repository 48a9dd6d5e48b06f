/*
 * Holds an answer that refers to another entity: one EntityValue whose subclass decides how it
 * appears in XML.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answer;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "entity-answer-value", namespace = "http://vendor.example/suite/restws")
public class EntityAnswerValue extends AbstractRestObject {

    /**
     * The element name follows the runtime subclass: SupplierValue as supplier, RegionValue as
     * region, OrganizationValue as organization, MaterialGroupValue as category and PersonValue as
     * person. On reading, the name maps back to the class.
     */
    @XmlElements({
            @XmlElement(name = "supplier", type = SupplierValue.class),
            @XmlElement(name = "region", type = RegionValue.class),
            @XmlElement(name = "organization", type = OrganizationValue.class),
            @XmlElement(name = "category", type = MaterialGroupValue.class),
            @XmlElement(name = "person", type = PersonValue.class) })
    EntityValue entityValue;

    public EntityValue getEntityValue() {
        return entityValue;
    }

    public void setEntityValue(EntityValue entityValue) {
        this.entityValue = entityValue;
    }

    public EntityAnswerValue(EntityValue entityValue) {
        this.entityValue = entityValue;
    }

    public EntityAnswerValue() {
    }

}
