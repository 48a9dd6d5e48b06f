/*
 * BusinessObjectKey subclass whose only own element is name, written after the inherited key
 * elements in the order propOrder gives.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type.key;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Names the data source (application) a business object comes from.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataSourceKey", propOrder = {"name"})
public class DataSourceKey extends BusinessObjectKey {

    // Null by default, and then omitted from the XML.
    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
