/*
 * EntityValue subtype written as the region element inside EntityAnswerValue; its constructors
 * only pass their arguments on to EntityValue.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answer;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "region-value", namespace = "http://vendor.example/suite/restws")
public class RegionValue extends EntityValue {

    public RegionValue() {
    }

    public RegionValue(String value) {
        super(value);
    }

    public RegionValue(String resourceId, String value) {
        super(resourceId, value);
    }

}
