/*
 * EntityValue subtype written as the organization element inside EntityAnswerValue; each
 * constructor only passes its arguments on to EntityValue.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answer;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "organization-value", namespace = "http://vendor.example/suite/restws")
public class OrganizationValue extends EntityValue {

    public OrganizationValue(String value) {
        super(value);
    }

    public OrganizationValue(String resourceId, String value) {
        super(resourceId, value);
    }

    public OrganizationValue() {
    }
}
