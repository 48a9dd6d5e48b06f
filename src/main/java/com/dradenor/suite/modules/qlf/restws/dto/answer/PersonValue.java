/*
 * EntityValue subtype written as the person element inside EntityAnswerValue; its constructors
 * only pass their arguments on to EntityValue.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answer;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "person-value", namespace = "http://vendor.example/suite/restws")
public class PersonValue extends EntityValue {

    public PersonValue(String value) {
        super(value);
    }

    public PersonValue(String resourceId, String value) {
        super(resourceId, value);
    }

    public PersonValue() {
    }
}
