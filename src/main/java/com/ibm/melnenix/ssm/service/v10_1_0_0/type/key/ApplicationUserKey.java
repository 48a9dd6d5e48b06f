/*
 * Abstract base holding three string identifiers shared by ContactKey, UserKey and
 * ApplicationUser; since it can't be instantiated, XML in its place must name a concrete subtype
 * through xsi:type.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type.key;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.ApplicationUser;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "applicationUserKey", propOrder = {"internalId", "remoteId", "uuid"})
@XmlSeeAlso({
    ContactKey.class,
    UserKey.class,
    ApplicationUser.class
})
public abstract class ApplicationUserKey extends BusinessObjectKey {

    // Unlike the Long internalId of the other keys, this one is a String.
    protected String internalId;
    protected String remoteId;
    protected String uuid;

    public String getInternalId() {
        return internalId;
    }

    public void setInternalId(String value) {
        this.internalId = value;
    }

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
