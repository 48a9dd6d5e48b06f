/*
 * Identifies an OAuth user token by client id, component id, hostname, internal id and user key,
 * each bound from its field and written in that order.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type.key;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.OAuthUserToken;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "oAuthUserTokenKey", propOrder = {"clientId", "componentId", "hostname", "internalId", "user"})
@XmlSeeAlso({
    // OAuthUserToken is registered so that a full token can replace this key in XML.
    OAuthUserToken.class
})
public class OAuthUserTokenKey extends BusinessObjectKey {

    protected String clientId;
    protected String componentId;
    protected String hostname;
    protected Long internalId;
    // Declared as the abstract ApplicationUserKey, so the value must be a concrete subtype such as
    // ContactKey and goes out with an xsi:type naming it; unmarshalling needs that xsi:type to
    // pick the class.
    protected ApplicationUserKey user;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String value) {
        this.clientId = value;
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String value) {
        this.componentId = value;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String value) {
        this.hostname = value;
    }

    public Long getInternalId() {
        return internalId;
    }

    public void setInternalId(Long value) {
        this.internalId = value;
    }

    public ApplicationUserKey getUser() {
        return user;
    }

    public void setUser(ApplicationUserKey value) {
        this.user = value;
    }

}
