/*
 * Identifies an address by up to three optional values bound straight from the fields and written
 * in propOrder sequence; a null value writes no element.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type.key;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Address;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addressKey", propOrder = {"dataSourceAppId", "externalId", "internalId"})
@XmlSeeAlso({Address.class})
public class AddressKey extends BusinessObjectKey {

    protected String dataSourceAppId;
    protected String externalId;
    // Boxed so that an unset id stays null and is left out of the XML.
    protected Long internalId;

    public String getDataSourceAppId() {
        return dataSourceAppId;
    }

    public void setDataSourceAppId(String value) {
        this.dataSourceAppId = value;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String value) {
        this.externalId = value;
    }

    public Long getInternalId() {
        return internalId;
    }

    public void setInternalId(Long value) {
        this.internalId = value;
    }

}
