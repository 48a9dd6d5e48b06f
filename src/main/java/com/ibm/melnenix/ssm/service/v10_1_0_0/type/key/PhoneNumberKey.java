package com.ibm.melnenix.ssm.service.v10_1_0_0.type.key;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.PhoneNumber;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means the fields, not the accessors, carry the XML binding.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({
    // Naming PhoneNumber here lets JAXB recognise that subclass wherever a PhoneNumberKey is
    // expected.
    PhoneNumber.class
})
@XmlType(name = "phoneNumberKey", propOrder = {
    "dataSourceAppId",
    "internalId"
}
)
public class PhoneNumberKey
    extends BusinessObjectKey
{

    protected String dataSourceAppId;
    // Kept nullable so an unset id is omitted, matching an optional element.
    protected Long internalId;

    /**
     * Gets the value of the dataSourceAppId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDataSourceAppId() {
        return dataSourceAppId;
    }

    /**
     * Sets the value of the dataSourceAppId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDataSourceAppId(String value) {
        this.dataSourceAppId = value;
    }

    /**
     * Gets the value of the internalId property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getInternalId() {
        return internalId;
    }

    /**
     * Sets the value of the internalId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setInternalId(Long value) {
        this.internalId = value;
    }

}
