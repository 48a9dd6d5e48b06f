/*
 * EntityValue subtype that appears as the category element inside EntityAnswerValue; its
 * constructors only pass their arguments on to EntityValue.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answer;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "category-value", namespace = "http://vendor.example/suite/restws")
public class MaterialGroupValue extends EntityValue {

    public MaterialGroupValue(String value) {
        super(value);
    }

    public MaterialGroupValue(String resourceId, String value) {
        super(resourceId, value);
    }

    public MaterialGroupValue() {
    }
}
