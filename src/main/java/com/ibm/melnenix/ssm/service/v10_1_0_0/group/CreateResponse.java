package com.ibm.melnenix.ssm.service.v10_1_0_0.group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 *     Class for the response of the group create operation
 * </p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createResponse", propOrder = {
    "internalId"
})
public class CreateResponse {

    // A primitive long, so an unset id reads as 0 and is still written out.
    protected long internalId;

    public long getInternalId() {
        return internalId;
    }

    // No range check; any long, including 0 or a negative value, is accepted as given.
    public void setInternalId(long value) {
        this.internalId = value;
    }

}
