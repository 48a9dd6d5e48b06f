/*
 * Identifies an attachment by the key of the object it belongs to, an internal id and a name,
 * written in that order.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type.key;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.AttachmentDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attachmentKey", propOrder = {"businessObject", "internalId", "name"})
@XmlSeeAlso({
    // AttachmentDescriptor is registered to substitute for this key.
    AttachmentDescriptor.class
})
public class AttachmentKey extends BusinessObjectKey {

    // Typed as the abstract base, so any registered key subtype may go here, and it is marshalled
    // with an xsi:type naming its class.
    protected BusinessObjectKey businessObject;
    protected Long internalId;
    protected String name;

    public BusinessObjectKey getBusinessObject() {
        return businessObject;
    }

    public void setBusinessObject(BusinessObjectKey value) {
        this.businessObject = value;
    }

    public Long getInternalId() {
        return internalId;
    }

    public void setInternalId(Long value) {
        this.internalId = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
