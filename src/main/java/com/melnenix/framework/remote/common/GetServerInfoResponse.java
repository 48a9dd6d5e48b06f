package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field-bound response wrapper holding one ServerInfo element. propOrder must keep matching the
 * field name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getServerInfo_Response", propOrder = {
    "getServerInfoReturn"
})
public class GetServerInfoResponse {

    // Required and nillable: a null ServerInfo is marshalled as an explicit nil element, and
    // callers may receive null.
    @XmlElement(required = true, nillable = true)
    protected ServerInfo getServerInfoReturn;

    /**
     * Gets the value of the getServerInfoReturn property.
     * 
     * @return
     *     possible object is
     *     {@link ServerInfo }
     *     
     */
    public ServerInfo getGetServerInfoReturn() {
        return getServerInfoReturn;
    }

    /**
     * Sets the value of the getServerInfoReturn property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServerInfo }
     *     
     */
    public void setGetServerInfoReturn(ServerInfo value) {
        this.getServerInfoReturn = value;
    }

}
