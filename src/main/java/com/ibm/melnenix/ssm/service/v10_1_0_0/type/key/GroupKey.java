/*
 * Concrete group key that adds remoteId and uuid; JAXB writes the inherited internalId and name
 * first, then these two.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type.key;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "groupKey", propOrder = {"remoteId", "uuid"})
@XmlSeeAlso({
    // Lets a full Group object stand where a GroupKey is expected.
    Group.class
})
public class GroupKey extends AdfGroupKey {

    // A field added here also needs an entry in propOrder, or JAXB rejects the class.
    protected String remoteId;
    protected String uuid;

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String value) {
        this.remoteId = value;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String value) {
        this.uuid = value;
    }

}
