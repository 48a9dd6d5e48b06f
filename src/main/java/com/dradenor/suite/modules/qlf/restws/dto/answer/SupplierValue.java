/*
 * EntityValue subtype written as the supplier element inside EntityAnswerValue; its constructors
 * only pass their arguments on to EntityValue.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answer;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "supplier-value", namespace = "http://vendor.example/suite/restws")
public class SupplierValue extends EntityValue {
    public SupplierValue() {
    }

    public SupplierValue(String value) {
        super(value);
    }

    public SupplierValue(String resourceId, String value) {
        super(resourceId, value);
    }

}
